/* Stand-in for Minecraft (1.20.1): Particle, a client-side visual the particle engine ticks and
 * draws. A stand-in written from the mod's calls: real position, motion, age and lifetime; the base
 * tick ages the particle, applies gravity, moves it freely (no block collision here) and applies
 * friction; a particle past its lifetime removes itself. Drawing goes to the subclass's render. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** xo, yo, zo: the position before this tick. */
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    /** x, y, z. */
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    /** xd, yd, zd: motion per tick. */
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    /** removed. */
    protected boolean f_107220_;
    /** random. */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age. */
    protected int f_107224_;
    /** lifetime. */
    protected int f_107225_;
    /** gravity. */
    protected float f_107226_;
    /** rCol, gCol, bCol, alpha. */
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    /** roll, oRoll. */
    protected float f_107231_;
    protected float f_107204_;
    /** friction. */
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /** tick. */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    /** move. */
    public void m_6257_(double dx, double dy, double dz) {
        f_107212_ += dx;
        f_107213_ += dy;
        f_107214_ += dz;
    }

    /** getLightColor: packed sky and block light; with no light engine here, full sky light. */
    public int m_6355_(float partialTick) {
        return 15 << 20;
    }

    /** render. */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    /** getRenderType. */
    public abstract ParticleRenderType m_7556_();

    /** remove. */
    public void m_107274_() {
        f_107220_ = true;
    }

    /** isAlive. */
    public boolean m_107276_() {
        return !f_107220_;
    }

    /** setParticleSpeed. */
    public void m_172260_(double xd, double yd, double zd) {
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }
}
