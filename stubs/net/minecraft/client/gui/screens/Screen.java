/* Stand-in for Minecraft (1.20.1): Screen, an open GUI screen. A stand-in: the mod only checks
 * whether one is open; the host opens one by setting Minecraft's screen. */
package net.minecraft.client.gui.screens;

public class Screen {
    /** isPauseScreen: an open screen pauses the single-player game by default. */
    public boolean m_7043_() {
        return true;
    }
}
