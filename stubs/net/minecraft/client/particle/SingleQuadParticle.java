/* Stand-in for Minecraft (1.20.1): SingleQuadParticle, a particle drawn as one camera-facing quad.
 * A stand-in written from the mod's calls: render emits the quad's four vertices (turned with the
 * camera and the particle's roll, sized by getQuadSize) into the vertex sink it is given. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    /** quadSize. */
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - cam.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - cam.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - cam.f_82481_);
        Quaternionf rotation = new Quaternionf(camera.m_253121_());
        if (f_107231_ != 0.0F) {
            rotation.rotateZ(f_107204_ + (f_107231_ - f_107204_) * partialTick);
        }
        float size = m_5902_(partialTick);
        Vector3f[] corners = {new Vector3f(-1, -1, 0), new Vector3f(-1, 1, 0), new Vector3f(1, 1, 0), new Vector3f(1, -1, 0)};
        for (Vector3f corner : corners) {
            corner.rotate(rotation).mul(size).add(x, y, z);
        }
        float u0 = m_5970_();
        float u1 = m_5952_();
        float v0 = m_5951_();
        float v1 = m_5950_();
        float[][] uv = {{u1, v1}, {u1, v0}, {u0, v0}, {u0, v1}};
        int light = m_6355_(partialTick);
        for (int i = 0; i < 4; i++) {
            consumer.m_5483_(corners[i].x(), corners[i].y(), corners[i].z()).m_7421_(uv[i][0], uv[i][1])
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    /** getQuadSize. */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    /** getU0. */
    protected abstract float m_5970_();

    /** getU1. */
    protected abstract float m_5952_();

    /** getV0. */
    protected abstract float m_5951_();

    /** getV1. */
    protected abstract float m_5950_();
}
