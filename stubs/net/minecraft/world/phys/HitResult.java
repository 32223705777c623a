/* Stand-in for Minecraft (1.20.1): HitResult, the outcome of a ray or clip test: where it landed and
 * what kind of thing was hit. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    public abstract Type m_6662_();

    public Vec3 m_82450_() { return f_82445_; }

    public enum Type {
        MISS, BLOCK
    }
}
