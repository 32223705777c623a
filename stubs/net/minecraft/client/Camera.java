/* Stand-in for Minecraft (1.20.1): Camera, the render camera. A stand-in written from the mod's
 * calls: setup puts it at the viewed entity's eyes, turned as the entity looks, as in first person;
 * it stays at the origin, unturned, until the host sets it up. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    /** setup(level, entity, detached, mirrored, partialTick): first-person eye position. */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        position = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        rotation.rotationYXZ(-entity.m_146908_() * ((float) Math.PI / 180F), entity.m_146909_() * ((float) Math.PI / 180F), 0.0F);
    }

    /** getPosition. */
    public Vec3 m_90583_() {
        return position;
    }

    /** rotation. */
    public Quaternionf m_253121_() {
        return rotation;
    }
}
