/* Stand-in for Minecraft (1.20.1): Tag, a node of NBT data. A stand-in written from the mod's
 * calls, not the game's code. */
package net.minecraft.nbt;

public interface Tag {
    /** copy(): a deep copy. */
    Tag m_6426_();
}
