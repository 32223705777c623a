/* Stand-in for Minecraft (1.20.1): MoverType, what caused an Entity.move call. A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
