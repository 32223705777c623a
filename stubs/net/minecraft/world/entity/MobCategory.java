/* Stand-in for Minecraft (1.20.1): MobCategory, the spawn group an entity type belongs to.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    MISC
}
