/*
 * The one client particle every Flight effect spawns: an animated strip of sprites that moves
 * along a Course, fades by a Fade rule and is drawn in a Mode. The sprite set holds the strip's
 * frames; a life no longer than the strip plays it once, a longer life loops it. delayTicks delays the
 * particle: it stays hidden and still for that many ticks, then lives its full life. flicker < 0
 * marks a solid, world-lit chip, flicker > 0 a shimmer with that period in ticks, 0 a steady glow.
 * Orbiting courses (POOL, SHELL, COLUMN) place the particle each tick from their centre instead of
 * integrating its velocity; a Jet moves its motes itself through bind.
 */
package com.bk.arts.vfx.flight;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public final class FlightParticle extends TextureSheetParticle {
    /** How the particle moves each tick. */
    public enum Course { NONE, TRAIL, CLOUD, CHIP, FLUTTER, LEAF, FIREBALL, SMOKE, GEYSER, JET, THROWN, POOL, SHELL, BOMB, COLUMN }
    /** NONE keeps full alpha, LATE fades over the last 40% of life, EARLY fades across the whole life. */
    public enum Fade { NONE, LATE, EARLY }
    /** Camera-facing, lying across its axis, two quads along its axis, standing and facing the camera, or a cube. */
    public enum Mode { BILLBOARD, FLAT, CROSS, UPRIGHT, CUBE }

    private static final Matrix4f IDENTITY = new Matrix4f();
    private static final int FULL_BRIGHT = 0xF000F0;

    private final SpriteSet sprites;
    private final int frames;
    private final Fade fade;
    private final Mode mode;
    private final int flicker;
    private final int delay;
    private final float base;
    private Course course;
    private Vec3 axis;
    private float drag;
    private float gravity;
    private float grow;
    private double rest;
    private boolean bound;
    private float anchorU = 0.5f, anchorV = 0.5f;
    private boolean turn = true;
    private float yaw;
    private Vec3 centre;
    private Vec3 shellDir;
    private Flight.Vortex vortex;
    private float ang, radius, height, spin, rise;

    FlightParticle(ClientLevel level, SpriteSet sprites, int frames, Vec3 pos, Vec3 vel, float scale, int life,
                   Course course, Fade fade, Mode mode, Vec3 axis, int flicker, int delayTicks) {
        super(level, pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.sprites = sprites;
        this.frames = Math.max(1, frames);
        this.fade = fade;
        this.mode = mode;
        this.flicker = flicker;
        this.delay = Math.max(0, delayTicks);
        this.base = scale;
        this.course = course;
        this.axis = axis == null || axis.m_82556_() < 1e-8 ? new Vec3(0, 1, 0) : axis.m_82541_();
        this.f_107215_ = vel.f_82479_;
        this.f_107216_ = vel.f_82480_;
        this.f_107217_ = vel.f_82481_;
        this.f_107225_ = life + delay;
        this.f_107663_ = scale * 0.5f;
        this.yaw = (float) (level.f_46441_.m_188500_() * Math.PI * 2);
        this.rest = pos.f_82480_ - 0.25;
        switch (course) {
            case TRAIL -> drag = 0.9f;
            case CLOUD -> drag = 0.92f;
            case CHIP, BOMB -> { drag = 0.98f; gravity = 0.035f; }
            case FLUTTER -> drag = 0.95f;
            case LEAF -> { drag = 0.94f; gravity = 0.002f; }
            case FIREBALL -> { drag = 0.86f; gravity = -0.002f; }
            case SMOKE -> { drag = 0.95f; gravity = -0.001f; }
            case GEYSER -> { drag = 0.94f; gravity = 0.012f; }
            case JET -> drag = 1f;
            default -> drag = 0.98f;
        }
        m_108337_(sprites.m_5819_(0, Math.max(1, this.frames - 1)));
    }

    /** Standing quads: the sprite point (u, v) sits on the spawn point; turn keeps it facing the camera. */
    public void anchor(float u, float v, boolean turn) {
        this.anchorU = u;
        this.anchorV = v;
        this.turn = turn;
    }

    /** Grows by {@code rate} times its spawn size every tick. */
    public void grow(float rate) { this.grow = rate; }

    /** Moves the particle to {@code p}; the owner then carries it instead of its velocity. */
    public void bind(Vec3 p) {
        bound = true;
        f_107212_ = p.f_82479_;
        f_107213_ = p.f_82480_;
        f_107214_ = p.f_82481_;
    }

    /** New axis for CROSS and FLAT quads. */
    public void reaim(Vec3 dir) {
        if (dir.m_82556_() > 1e-8) axis = dir.m_82541_();
    }

    /** Free flight slowed by {@code drag} per tick and pulled down by {@code gravity}. */
    public void thrown(float drag, float gravity) {
        course = Course.THROWN;
        this.drag = drag;
        this.gravity = gravity;
    }

    /** Circles {@code c} from angle {@code ang} at radius {@code r}, {@code spd} blocks per tick, drawing inward. */
    public void pool(Vec3 c, float ang, float r, float spd) {
        course = Course.POOL;
        centre = c;
        this.ang = ang;
        radius = r;
        spin = spd / Math.max(0.1f, r);
    }

    /** Sits on the sphere of radius {@code r} round {@code c} along {@code dir}, slowly turning and gathering in. */
    public void shell(Vec3 c, Vec3 dir, float r) {
        course = Course.SHELL;
        centre = c;
        shellDir = dir;
        radius = r;
        spin = 0.05f;
    }

    /** Rides vortex {@code v} at angle {@code ang}, {@code r} of its spread out and {@code h} up, turning and rising per tick. */
    public void band(float ang, Flight.Vortex v, float r, float h, float turn, float rise) {
        course = Course.COLUMN;
        vortex = v;
        this.ang = ang;
        radius = r;
        height = h;
        spin = turn;
        this.rise = rise;
    }

    /** Rides the rim of vortex {@code v}, climbing its full height over the particle's life. */
    public void column(float ang, Flight.Vortex v) {
        band(ang, v, 1f, 0.1f, v.turn, v.height / Math.max(1, f_107225_ - delay));
    }

    @Override
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        if (f_107224_ <= delay) return;
        int age = f_107224_ - delay;
        int life = Math.max(1, f_107225_ - delay);
        float p = Math.min(1f, age / (float) life);
        switch (course) {
            case POOL -> {
                ang += spin;
                double r = radius * (1 - 0.7 * p);
                place(centre.m_82520_(Math.cos(ang) * r, 0.05 + 0.3 * p, Math.sin(ang) * r));
            }
            case SHELL -> {
                ang += spin;
                double r = radius * (1 - 0.6 * p);
                Vec3 d = shellDir.m_82524_(ang);
                place(centre.m_82549_(d.m_82490_(r)));
            }
            case COLUMN -> {
                ang += spin;
                height += rise;
                double r = radius * vortex.spread();
                place(new Vec3(vortex.x + Math.cos(ang) * r, vortex.floor + height, vortex.z + Math.sin(ang) * r));
            }
            default -> {
                if (course == Course.JET && bound) break;
                f_107215_ *= drag;
                f_107216_ = f_107216_ * drag - gravity;
                f_107217_ *= drag;
                if (course == Course.FLUTTER || course == Course.LEAF) {
                    double sway = Math.sin(age * 0.35 + yaw) * (course == Course.FLUTTER ? 0.03 : 0.015);
                    f_107212_ += Math.cos(yaw) * sway;
                    f_107214_ += Math.sin(yaw) * sway;
                }
                f_107212_ += f_107215_;
                f_107213_ += f_107216_;
                f_107214_ += f_107217_;
                if ((course == Course.CHIP || course == Course.BOMB) && f_107213_ < rest) {
                    // Chips and rocks settle on the level they were thrown from.
                    f_107213_ = rest;
                    f_107215_ = f_107216_ = f_107217_ = 0;
                }
            }
        }
        int frame = frames <= 1 ? 0 : life <= frames ? Math.min(frames - 1, age * frames / life) : age % frames;
        m_108337_(sprites.m_5819_(frame, Math.max(1, frames - 1)));
        float alpha = switch (fade) {
            case NONE -> 1f;
            case LATE -> p < 0.6f ? 1f : (1f - p) / 0.4f;
            case EARLY -> 1f - p;
        };
        if (flicker > 0) alpha *= 0.8f + 0.2f * (float) Math.cos(Math.PI * 2 * age / flicker);
        f_107230_ = Math.max(0f, Math.min(1f, alpha));
        float size = switch (course) {
            case CLOUD, SMOKE -> 1f + 0.6f * p;
            case TRAIL, FIREBALL -> 1f - 0.5f * p;
            default -> 1f;
        };
        f_107663_ = base * 0.5f * (size + grow * age);
    }

    private void place(Vec3 p) {
        f_107212_ = p.f_82479_;
        f_107213_ = p.f_82480_;
        f_107214_ = p.f_82481_;
    }

    @Override
    public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }

    @Override
    public int m_6355_(float pt) { return flicker < 0 ? super.m_6355_(pt) : FULL_BRIGHT; }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float pt) {
        if (f_107224_ <= delay) return;
        if (mode == Mode.BILLBOARD) {
            super.m_5744_(buffer, camera, pt);
            return;
        }
        Vec3 cam = camera.m_90583_();
        Vector3f c = new Vector3f((float) (f_107209_ + (f_107212_ - f_107209_) * pt - cam.f_82479_),
                (float) (f_107210_ + (f_107213_ - f_107210_) * pt - cam.f_82480_),
                (float) (f_107211_ + (f_107214_ - f_107211_) * pt - cam.f_82481_));
        float h = m_5902_(pt);
        int light = m_6355_(pt);
        Vector3f ax = new Vector3f((float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_);
        Vector3f e1 = new Vector3f(Math.abs(ax.y) > 0.95f ? 1 : 0, Math.abs(ax.y) > 0.95f ? 0 : 1, 0).cross(ax).normalize();
        Vector3f e2 = new Vector3f(ax).cross(e1).normalize();
        switch (mode) {
            case FLAT -> quad(buffer, c, e1.mul(h), e2.mul(h), light);
            case CROSS -> {
                quad(buffer, c, new Vector3f(ax).mul(h), new Vector3f(e1).mul(h * 0.5f), light);
                quad(buffer, c, new Vector3f(ax).mul(h), new Vector3f(e2).mul(h * 0.5f), light);
            }
            case UPRIGHT -> {
                float facing = turn ? (float) Math.atan2(-c.z, -c.x) + (float) (Math.PI / 2) : yaw;
                Vector3f right = new Vector3f((float) Math.cos(facing), 0, (float) Math.sin(facing)).mul(h);
                Vector3f up = new Vector3f(0, h, 0);
                // The sprite point (anchorU, anchorV), v counted from the top, lands on the spawn point.
                c.add(new Vector3f(right).mul(1 - 2 * anchorU)).add(new Vector3f(up).mul(2 * anchorV - 1));
                quad(buffer, c, right, up, light);
            }
            case CUBE -> {
                Quaternionf q = new Quaternionf().rotateAxis((f_107224_ + pt) * 0.3f + yaw, ax);
                Vector3f x = q.transform(new Vector3f(h, 0, 0));
                Vector3f y = q.transform(new Vector3f(0, h, 0));
                Vector3f z = q.transform(new Vector3f(0, 0, h));
                for (Vector3f[] face : new Vector3f[][]{{x, y, z}, {y, z, x}, {z, x, y}}) {
                    quad(buffer, new Vector3f(c).add(face[0]), face[1], face[2], light);
                    quad(buffer, new Vector3f(c).sub(face[0]), face[1], face[2], light);
                }
            }
            default -> { }
        }
    }

    /** One quad round {@code c} spanning ±u and ±v, emitted with both windings so either side shows. */
    private void quad(VertexConsumer b, Vector3f c, Vector3f u, Vector3f v, int light) {
        float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
        Vector3f[] corner = {new Vector3f(c).sub(u).sub(v), new Vector3f(c).sub(u).add(v),
                new Vector3f(c).add(u).add(v), new Vector3f(c).add(u).sub(v)};
        float[][] uv = {{u0, v1}, {u0, v0}, {u1, v0}, {u1, v1}};
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 4; i++) {
                int k = side == 0 ? i : 3 - i;
                b.m_252986_(IDENTITY, corner[k].x, corner[k].y, corner[k].z).m_7421_(uv[k][0], uv[k][1])
                        .m_85950_(1f, 1f, 1f, f_107230_).m_85969_(light).m_5752_();
            }
        }
    }
}
