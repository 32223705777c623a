/* Stand-in for Forge (47, Minecraft 1.20.1): when a key mapping counts as active: UNIVERSAL always,
 * IN_GAME while playing with no screen open. */
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ == null;
        }
    }
}
