/*
 * Builds the client-side particle bursts for a spell's flight, chiefly the impact where a
 * projectile lands. landing first stores the spec's size in the shared SIZE field and snaps the
 * travel direction to a nearby block face with surface. It then hands off to a school-specific
 * routine, or falls through to the generic burst at its end. Each routine builds an orthonormal
 * Frame along the direction, so it can place spray around that axis and throw it back against
 * travel. Heavy impacts end by queuing an Aftermath with FlightFx, and every branch that queues
 * one skips it for light hits.
 */
package com.bk.arts.vfx.flight;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Marked client-only through the Forge distribution marker, because it reads the client Minecraft
 * instance, its level and its player.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {

    /** Size multiplier for the spawn currently being rendered/built. */
    static float SIZE = 1f;

    /**
     * Fixed world up, used as the default reference axis in Frame.along and as the ground normal
     * for floor decals in landing.
     */
    static final Vec3 UP = new Vec3(0, 1, 0);

    /** An orthonormal frame: ex along travel, ey/ez around the tube. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        /**
         * Builds the frame by two cross products: ez from ex and a reference up, then ey from ez
         * and ex, so all three are perpendicular.
         */
        static Frame along(Vec3 dir) {
            // A near-zero direction cannot be normalized, so travel falls back to the world x
            // axis.
            Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            // When travel is within about 18 degrees of vertical, crossing with world up would be
            // nearly degenerate, so world z serves as the reference instead.
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : UP;
            // Example: ex = (1,0,0) with up (0,1,0) gives ez = (0,0,1), and then ey = ez × ex =
            // (0,1,0).
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /**
         * Point on a ring of radius rad perpendicular to travel: ang 0 gives ez*rad, and ang π/2
         * gives ey*rad.
         */
        Vec3 side(double ang, double rad) {
            return ey.m_82490_(Math.sin(ang) * rad).m_82549_(ez.m_82490_(Math.cos(ang) * rad));
        }
    }

    /** Creates and anchors an upright particle. */
    static FlightParticle upright(String art, Vec3 pos, float scale, float phase, float drift, boolean flicker, int life, int tint) {
        // Spawned at rest with no course, fade or extra orientation vector, so only anchor gives
        // the flame its motion.
        FlightParticle flame = spawn(art, pos, Vec3.f_82478_, scale, life, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, FlightParticle.Mode.UPRIGHT, null, 0, tint);
        // spawn may return null, and then nothing is anchored and the caller receives null.
        if (flame != null) flame.anchor(phase, drift, flicker);
        return flame;
    }

    /** Inward normal of the block face hit around the point, or the normalized direction when none is hit. */
    static Vec3 surface(Vec3 origin, Vec3 dir) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player to ray-trace against, or with a near-zero direction, the input
        // comes back exactly as given.
        if (mc.f_91073_ == null || mc.f_91074_ == null || dir.m_82556_() < 1.0E-6) return dir;
        Vec3 d = dir.m_82541_();
        // Probes the travel direction first, then straight down, then straight up, and the first
        // block hit wins.
        for (Vec3 probe : new Vec3[] { d, new Vec3(0, -1, 0), new Vec3(0, 1, 0) }) {
            // Each probe traces a short segment from 0.6 behind the origin to 0.9 ahead of it, so
            // a point sitting just inside or just short of a face still finds it.
            ClipContext ctx = new ClipContext(origin.m_82546_(probe.m_82490_(0.6)), origin.m_82549_(probe.m_82490_(0.9)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_);
            BlockHitResult hit = mc.f_91073_.m_45547_(ctx);
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                Direction f = hit.m_82434_();
                // The hit face points out of the block toward the ray, so negating its step gives
                // a unit vector into the block.
                return new Vec3(-f.m_122429_(), -f.m_122430_(), -f.m_122431_());
            }
        }
        return d;
    }

    static Vec3 sideways(Frame frame, RandomSource rnd, double rm) {
        // a picks the heading around the travel axis; lat stays within ±0.4 radians.
        double a = rnd.m_188500_() * Math.PI * 2;
        // Latitude tilts each direction off the ring around the travel axis.
        double lat = (rnd.m_188500_() - 0.5) * 0.8;
        // Example: at lat 0 the ring part has length rm and the backward part is 0.15*rm; at lat
        // 0.4 the backward part grows to about 0.36*rm.
        return frame.ey.m_82490_(Math.cos(a) * Math.cos(lat) * rm)
                .m_82549_(frame.ez.m_82490_(Math.sin(a) * Math.cos(lat) * rm))
                // A smaller component pointing back against the travel direction.
                .m_82549_(frame.ex.m_82490_(-(0.15 + 0.55 * Math.abs(Math.sin(lat))) * rm));
    }

    private static void lightningContact(FlightSpec s, Vec3 pos, Vec3 dir) {
        // Size is bodyL*0.45 clamped to [0.25, 0.8]; bodyL 1 gives 0.45 and bodyL 2 is capped at
        // 0.8.
        float size = Math.max(0.25f, Math.min(0.8f, s.bodyL() * 0.45f));
        schoolOriented(s, "lightning_crackle", pos, dir, size, FlightParticle.Mode.CROSS, 4, 0);
        schoolOriented(s, "lightning_ring", pos, dir, size * 1.6f, FlightParticle.Mode.FLAT, 7, 1);
        Frame fr = Frame.along(dir);
        // Six sparks thrown sideways at speeds 0.05–0.1, with the final argument alternating 0 and
        // 1.
        for (int i = 0; i < 6; i++) {
            Vec3 sd = sideways(fr, rnd(), 0.05 + rnd().m_188500_() * 0.05);
            schoolSpawn(s, "lightning_spark", pos, sd, 0.2f * vary(),
                    5 + rnd().m_188503_(4), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, i % 2);
        }
    }

    private static void windTrail(FlightSpec s, List<Vec3> path,
                                  Vec3 pos, Vec3 h, boolean light) {
        RandomSource rng = rnd();
        Frame fr = Frame.along(pos);
        // Band across the path, rotated by the spec's tilt within the ey/ez plane; at tilt 0 it
        // lies along ez.
        Vec3 chord = fr.ey.m_82490_(-Math.sin(s.tilt())).m_82549_(fr.ez.m_82490_(Math.cos(s.tilt())));
        // A light trail puts down a single wisp; otherwise at least two.
        int n = light
                ? 1
                : Math.max(2, Math.round(s.trail() * s.tier().n * 1.5f));
        for (int i = 0; i < n; i++) {
            // Weighted toward the start of the path.
            int k = Math.min(path.size() - 2, (int) (Math.pow(rng.m_188500_(), 1.6) * (path.size() - 1)));
            Vec3 at = path.get(k).m_165921_(path.get(k + 1), rng.m_188500_());
            // t runs over [-1, 1) and picks the wisp's place across the band.
            double t = rng.m_188500_() * 2 - 1;
            Vec3 p;
            if (s.figure().curve > 0) {
                // Curved figures bend the band along the travel axis.
                double curve = s.figure().curve;
                double r = Math.sqrt(Math.max(0, 1 - t * t));
                // r traces a half circle over t. At t = 0, below = 13 - 4*curve; at t = ±1, below
                // = 13 - 21*curve. Both are in units of bodyL/32.
                double below = 13 - 20 * curve + 20 * curve * r - (2 + 6 * r) * curve * 0.5;
                p = at.m_82549_(chord.m_82490_(t * 14 * s.bodyL() / 32))
                        .m_82549_(fr.ex.m_82490_(below * s.bodyL() / 32));
            } else {
                // Straight figures spread wisps across the full width rw, half on each side of the
                // path.
                p = at.m_82549_(chord.m_82490_(t * s.rw() * 0.5));
            }
            float g = 0.7f + 0.3f * s.tier().s;
            // Mostly carried along h, fanned slightly across the band, with a tiny upward drift.
            Vec3 push = h.m_82490_(0.24).m_82549_(chord.m_82490_(t * 0.012)).m_82520_(0, 0.001, 0);
            schoolSpawn(s, "wind_wisp", p, push, (0.32f + s.L() * 0.08f) * g * vary(),
                    14 + rng.m_188503_(7), FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
            // Even-numbered wisps also get a slower cloud at 0.65 of the push.
            if (i % 2 == 0) {
                schoolSpawn(s, "wind_cloud", p, push.m_82490_(0.65), (0.5f + s.L() * 0.1f) * g * vary(),
                        18 + rng.m_188503_(7), FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
            }
        }
    }

    private static void windLanding(FlightSpec s, Vec3 pos, Vec3 dir, boolean light) {
        RandomSource rng = rnd();
        Frame fr = Frame.along(dir);
        // Light landings shrink the ring to 0.65; burstScale below 0.35 is raised to 0.35 first.
        float span = Math.max(0.35f, s.burstScale()) * (light ? 0.65f : 1f);
        // Never fewer than six puffs.
        int n = Math.max(6, Math.round((light ? 8 : 16) * s.tier().n));
        for (int i = 0; i < n; i++) {
            // Angles are spread evenly, each jittered by up to half a slot. Example: with n = 16
            // and i = 4, a falls between π/2 and 9π/16.
            double a = Math.PI * 2 * (i + rng.m_188500_() * 0.5) / n;
            Vec3 out = fr.side(a, 1.0);
            Vec3 at = pos.m_82549_(out.m_82490_((0.08 + rng.m_188500_() * 0.12) * span));
            // Puffs start 0.08–0.2 span out and move outward at 0.07–0.14 span, minus a fixed
            // 0.025 span back against travel.
            Vec3 vel = out.m_82490_((0.07 + rng.m_188500_() * 0.07) * span)
                    .m_82546_(fr.ex.m_82490_(0.025 * span));
            // Every third puff is a larger cloud; the last argument cycles 0, 1, 2.
            schoolSpawn(s, i % 3 == 0 ? "wind_cloud" : "wind_puff", at, vel,
                            (0.38f + rng.m_188501_() * 0.26f) * span,
                            16 + rng.m_188503_(9), FlightParticle.Course.CLOUD,
                            FlightParticle.Fade.EARLY, i % 3);
        }
        // One central cloud drifts slowly back against travel.
        schoolSpawn(s, "wind_cloud", pos, fr.ex.m_82490_(-0.015), 0.9f * span,
                20, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
    }

    /**
     * Public entry that always uses variant 0.
     */
    public static void landing(FlightSpec s, Vec3 pos, Vec3 dir, boolean light) {
        landing(s, pos, dir, light, 0);
    }

    static void landing(FlightSpec s, Vec3 pos, Vec3 dir, boolean light, int variant) {
        // Set before any spawn so every particle built during this landing uses this spec's size.
        SIZE = s.size();
        // The direction is replaced by the inward face normal, and the position is then moved 0.05
        // off the surface along it.
        dir = surface(pos, dir);
        pos = pos.m_82546_(dir.m_82490_(0.05));
        // Dispatch order matters: wind (unless it carries fire) and dark return first, then heavy
        // fire and heavy holy, then lightning. Light fire and light holy hits fall through to the
        // generic burst below.
        if (s.school() == School.WIND && !s.fxFire()) {
            windLanding(s, pos, dir, light);
            return;
        }
        if (s.school() == School.DARK) {
            darkLanding(s, pos, light);
            return;
        }
        if (s.isFire() && !light) {
            fireLanding(s, pos, dir, variant);
            FlightFx.add(new Aftermath(s, pos, dir));
            return;
        }
        if (s.isHoly() && !light) {
            holyLanding(s, pos, dir);
            FlightFx.add(new Aftermath(s, pos, dir));
            return;
        }
        if (s.school().art == School.Art.LIGHTNING) {
            if (light) lightningContact(s, pos, dir);
            else {
                lightningStrike(s, pos, dir);
                FlightFx.add(new Aftermath(s, pos, dir));
            }
            return;
        }
        FlightSpec.Tier t = s.tier();
        // Light hits scale by body length; heavy hits use the burst scale.
        float sc = light ? s.bodyL() * 0.45f : s.burstScale();
        // hang stretches the lifetimes of debris, vapor and afterglow; for example, hang 1.5 turns
        // 14 into 21.
        float hang = s.afterOf();
        Frame fr = Frame.along(dir);
        RandomSource rng = rnd();

        // Holy specs that reach this point use their own flare art.
        schoolSpawn(s, s.isHoly() ? "holy_flare" : art(g(s, "flare"), t), pos,
                Vec3.f_82478_, (light ? 1.0f : 0.9f) * sc, 6);

        if (light) {
            for (int i = 0; i < 4; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                // The vertical draw lies in [-0.36, 0.84), so motes lean toward +ey, and their
                // travel-axis part is always backward.
                double y = (rng.m_188500_() - 0.3) * 1.2;
                double rm = 0.05 + rng.m_188500_() * 0.06;
                Vec3 v = fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.6)
                        .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm));
                if (s.isHoly()) {
                    schoolSpawn(s, "holy_mote", pos, v, 0.3f + sc * 0.2f, 12,
                            FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                } else schoolSpawn(s, g(s, "spew"), pos, v, 0.3f + sc * 0.2f, 12);
            }
            // Light hits end here, with no rings, rays, debris or Aftermath.
            return;
        }

        // Two flat rings facing the surface, at 2.4 and 1.6 of sc.
        schoolOriented(s, art(g(s, "ring"), t), pos, dir, 2.4f * sc, FlightParticle.Mode.FLAT, 16, 0);
        schoolOriented(s, art(g(s, "ring"), t), pos, dir, 1.6f * sc, FlightParticle.Mode.FLAT, 16, 3);

        if (s.school().art == School.Art.BLOOD) {
            schoolSpawn(s, art(g(s, "flare"), FlightSpec.Tier.HUGE), pos, Vec3.f_82478_, 2.4f * sc,
                    7, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);

            // Blood hits add chips, flames and rising clouds, with counts scaled by the tier.
            for (int i = 0; i < Math.round(18f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2, y = (rng.m_188500_() - 0.1) * 1.3;
                double rm = (0.12 + rng.m_188500_() * 0.14) * sc;
                schoolSpawn(s, g(s, "trail"), pos, fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.4)
                                .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm)),
                        (0.28f + s.L() * 0.06f) * vary(), 26, FlightParticle.Course.CHIP,
                        FlightParticle.Fade.NONE, 0);
            }
            for (int i = 0; i < Math.round(12f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2, y = (rng.m_188500_() - 0.2) * 1.4;
                double rm = (0.10 + rng.m_188500_() * 0.12) * sc;
                schoolSpawn(s, "blood_flame", pos, fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.4)
                                .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm)),
                        (0.30f + s.L() * 0.05f) * vary(), 14, FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, rng.m_188503_(2));
            }
            for (int i = 0; i < 3 + Math.round(2f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                Vec3 p = pos.m_82549_(fr.side(ang, rng.m_188500_() * 0.6 * sc));
                schoolSpawn(s, g(s, "cloud"), p, fr.side(ang, 0.005).m_82520_(0, 0.012 + rng.m_188500_() * 0.008, 0),
                        (0.9f + 0.4f * sc) * vary(), 24, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE,
                        2 + rng.m_188503_(4));
            }
            // Floor decals are laid just above the ground, facing straight up, only when onFloor
            // reports a floor.
            if (onFloor(pos)) {
                schoolSpawn(s, g(s, "afterglow"), onGround(pos, 0.02), Vec3.f_82478_, 3.2f * sc, 60,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 60, 3);
                schoolOriented(s, art(g(s, "ring"), t), onGround(pos, 0.04), UP, 3.6f * sc, FlightParticle.Mode.FLAT, 14, 2);
            }
        }
        // Gravity hits add an oversized flare, two wider rings, twinkles and three clouds spread
        // 0.4 sc from the centre.
        if (s.school().art == School.Art.GRAVITY) {
            schoolSpawn(s, art(g(s, "flare"), FlightSpec.Tier.HUGE), pos, Vec3.f_82478_, 2.4f * sc,
                    9, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 1);
            schoolOriented(s, art(g(s, "ring"), t), pos, dir, 3.6f * sc, FlightParticle.Mode.FLAT, 14, 2);
            schoolOriented(s, art(g(s, "ring"), t), pos, dir, 2.6f * sc, FlightParticle.Mode.FLAT, 14, 5);
            for (int i = 0; i < Math.round(12f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2, y = (rng.m_188500_() - 0.3) * 1.4;
                double rm = (0.10 + rng.m_188500_() * 0.14) * sc;
                Vec3 v = fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.5)
                        .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm));
                schoolSpawn(s, g(s, "twinkle"), pos, v, 0.4f * vary(), 16,
                        FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rng.m_188503_(3));
            }
            for (int i = 0; i < 3; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                Vec3 p = pos.m_82549_(fr.side(ang, 0.4 * sc));
                schoolSpawn(s, g(s, "cloud"), p, fr.side(ang, 0.006).m_82520_(0, 0.01, 0), (1.0f + 0.4f * sc) * vary(),
                        26, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 3 + rng.m_188503_(4));
            }
        }
        // Rot hits always release at least three butterflies.
        if (s.school().art == School.Art.ROT) {
            for (int i = 0; i < Math.round(6f * t.n) + 3; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                Vec3 p = pos.m_82549_(fr.side(ang, rng.m_188500_() * 0.5 * sc));
                Vec3 vel = fr.side(ang, 0.02).m_82520_(0, 0.015 + rng.m_188500_() * 0.01, 0);
                schoolSpawn(s, "rot_butterfly", p, vel, (0.34f + 0.12f * sc) * vary(),
                        40 + rng.m_188503_(12), FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE,
                        rng.m_188503_(5));
            }
        }

        // Rays thrown back against the travel direction.
        for (int i = 0; i < Math.round(s.rays() * t.n); i++) {
            double ang = rng.m_188500_() * Math.PI * 2;
            double el = (rng.m_188500_() - 0.5) * Math.PI * 0.9;
            // The backward part is at least 0.7*|sin el| and never positive, so rays fan out
            // behind the impact while cos(el) spreads them around the axis.
            Vec3 v = fr.ex.m_82490_(-Math.abs(Math.sin(el)) * 0.7 - rng.m_188500_() * 0.2)
                    .m_82549_(fr.ey.m_82490_(Math.cos(el) * Math.sin(ang)))
                    .m_82549_(fr.ez.m_82490_(Math.cos(el) * Math.cos(ang)));
            schoolOriented(s, g(s, "ray"), pos, v, (0.9f + rng.m_188501_() * 0.5f) * sc,
                    FlightParticle.Mode.CROSS, 8, rng.m_188503_(3));
        }

        // Debris spray; glint and holy emit none.
        int blocks = s.school().art == School.Art.GLINT || s.school() == School.HOLY ? 0
                : Math.round(s.burst() * t.n * 1.5f);
        for (int i = 0; i < blocks; i++) {
            // Debris speed is 0.06–0.15, scaled by 0.6 + 0.4*t.s.
            double rm = (0.06 + rng.m_188500_() * 0.09) * (0.6 + 0.4 * t.s);
            schoolSpawn(s, art(g(s, "spew"), t), pos, sideways(fr, rng, rm),
                    (0.42f + s.L() * 0.10f) * t.s, Math.round(14f * hang));
        }
        // Impact chips, larger and longer-lived when the spec shatters.
        int chips = Math.round(s.burst() * t.n / 2f) + s.shatter();
        for (int i = 0; i < chips; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            // Any shatter makes the chips 1.6× faster, 1.4× larger and longer-lived (16 against
            // 10).
            double rm = (0.05 + rng.m_188500_() * 0.06) * (s.shatter() > 0 ? 1.6 : 1.0);
            schoolSpawn(s, g(s, "chip"), pos, fr.ex.m_82490_(-Math.abs(Math.cos(a)) * rm * 0.5)
                            .m_82520_(0, 0.05 + rng.m_188500_() * 0.05, Math.sin(a) * rm),
                    (0.2f + s.L() * 0.04f) * (s.shatter() > 0 ? 1.4f : 1.0f),
                    s.shatter() > 0 ? 16 : 10, FlightParticle.Course.CHIP,
                    FlightParticle.Fade.NONE, 0);
        }
        schoolSpawn(s, art(g(s, "twinkle"), t), pos, Vec3.f_82478_, 0.7f * sc, 16);
        // Slow-drifting vapor clouds around the landing point.
        int vapors = Math.max(1, Math.round((1 + s.L() * 0.8f) * (0.5f + 0.5f * t.n)));
        // vsc caps vapor size and drift at 1.3 while placement still uses the full sc. Example: L
        // = 2 at tier n 1 gives 2.6, so three vapors.
        float vsc = Math.min(sc, 1.3f);
        for (int i = 0; i < vapors; i++) {
            double ang = rng.m_188500_() * Math.PI * 2;
            // Vapors sit 0.1–0.5 sc back from the impact, on a ring of radius 0.15–0.65 sc around
            // the axis.
            double rm = (0.15 + rng.m_188500_() * 0.50) * sc;
            Vec3 p = pos.m_82549_(fr.ex.m_82490_(-(0.1 + rng.m_188500_() * 0.4) * sc))
                    .m_82549_(fr.side(ang, rm));
            schoolSpawn(s, g(s, "cloud"), p,
                    fr.ex.m_82490_(-0.004 * vsc).m_82520_(0, 0.003 + rng.m_188500_() * 0.003, (rng.m_188500_() - 0.5) * 0.004),
                    (0.7f + rng.m_188501_() * 0.5f) * vsc,
                    Math.round(22f * hang), FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY,
                    rng.m_188503_(3));
        }
        // Afterglow sits a further 0.05 sc off the surface and rises very slowly.
        schoolSpawn(s, g(s, "afterglow"), pos.m_82549_(dir.m_82490_(-0.05 * sc)), new Vec3(0, 0.001, 0), 2.2f * sc,
                Math.round(20f * hang), FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
        // Queued last, after every particle of the burst has been spawned.
        FlightFx.add(new Aftermath(s, pos, dir));
    }

    /**
     * Public entry to fireLanding that always uses variant 0.
     */
    public static void fireLanding(FlightSpec s, Vec3 pos, Vec3 dir) {
        fireLanding(s, pos, dir, 0);
    }

}
