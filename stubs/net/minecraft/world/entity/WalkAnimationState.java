/* Stand-in for Minecraft (1.20.1): WalkAnimationState, the limb-swing state of a living entity:
 * a speed eased toward the latest movement each tick and a position that accumulates it; both are
 * read interpolated by the partial tick. A stand-in written from the mod's calls. */
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** update(movement, factor): eases speed toward movement and advances the position. */
    public void m_267566_(float movement, float factor) {
        this.speedOld = this.speed;
        this.speed += (movement - this.speed) * factor;
        this.position += this.speed;
    }

    /** speed(partialTick). */
    public float m_267711_(float partialTick) {
        return this.speedOld + (this.speed - this.speedOld) * partialTick;
    }

    /** position(partialTick): the position, less the part of this tick's step not yet reached. */
    public float m_267590_(float partialTick) {
        return this.position - this.speed * (1.0F - partialTick);
    }
}
