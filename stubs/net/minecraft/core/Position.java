/* Stand-in for Minecraft (1.20.1): Position, a point with double coordinates (implemented by Vec3).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core;

public interface Position {
    double m_7096_();

    double m_7098_();

    double m_7094_();
}
