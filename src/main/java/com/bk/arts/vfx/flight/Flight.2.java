/*
 * Spawns client-side particle effects for a projectile: orbiting motes, a wake trail, a dissolve,
 * a lightning strike and a dark landing burst. Each entry point takes a FlightSpec and builds a
 * Frame from a direction, so particles can be placed around the body axis. Every particle is
 * handed to schoolSpawn, schoolOriented or schoolUpright with a name, position, velocity, scale
 * and further settings. Variety from step to step comes from parity and modulo tests on the age
 * and loop counters, plus a RandomSource from rnd(). Each public method first copies s.size() into
 * the shared static SIZE, so SIZE always holds the value from the most recent call.
 */
package com.bk.arts.vfx.flight;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Holds only static entry points and helpers, and keeps no per-projectile state apart from SIZE.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {

    /**
     * Not final and not per-instance: each public entry point overwrites it from its spec, and
     * darkLanding does not set it, so it keeps whatever the last public call left.
     */
    static float SIZE = 1f;

    /** World up. */
    static final Vec3 UP = new Vec3(0, 1, 0);

    /** Orthonormal frame with the body axis along {@code ex}. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        /** Stable frame looking down (or up) the given forward axis. */
        static Frame along(Vec3 fwd) {
            // A degenerate forward vector (test value below 1e-8) falls back to the x axis, so the
            // frame is defined even for a projectile that is not moving.
            Vec3 ex = fwd.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : fwd.m_82541_();
            // Reference axis that is not close to parallel with ex, so the cross products
            // below never degenerate.
            Vec3 t = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            // ez is taken from ex and the reference axis and ey from ez and ex, so the three axes
            // come out mutually perpendicular in a fixed handedness.
            Vec3 ez = ex.m_82537_(t).m_82541_();
            Vec3 ey = ez.m_82537_(ex);             // already unit, since ez and ex are orthonormal
            return new Frame(ex, ey, ez);
        }

        /** Point at angle {@code a} and radius {@code r} around the body axis. */
        Vec3 side(double a, double r) {
            // Angle 0 lies along ez and PI/2 along ey, so a growing angle sweeps a circle of
            // radius r in the plane perpendicular to ex.
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    /** Orbiting motes around a projectile. */
    public static void satellites(FlightSpec s, Vec3 pos, Vec3 fwd, Vec3 vel,
                                  int age, int n, float projSize, double smax, double spd) {
        // SIZE is set before the n guard, so even a call that spawns nothing updates the shared
        // size.
        SIZE = s.size();
        // Also guards the division by n in the angle below.
        if (n <= 0) return;
        Frame f = Frame.along(fwd);
        RandomSource rnd = rnd();
        for (int i = 0; i < n; i++) {
            // Stagger by flight age and pacing
            double ang = age * spd + i * Math.PI * 2 / n;
            Vec3 at = pos.m_82549_(f.side(ang, smax));
            // A flame or trail mote on alternate steps, a twinkle every fourth
            String s1 = s.isFire() ? "fire_flame" : g(s, "trail");
            // The parity of age + i alternates between neighbouring motes. At age 4, mote 0 gets a
            // flame and a twinkle, mote 1 gets neither and mote 2 gets a flame only.
            if (((age + i) & 1) == 0)
                schoolSpawn(s, s1, at, vel.m_82490_(0.3),
                        (0.20f + projSize * 0.05f) * vary(), 8, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            if (((age + i) & 3) == 0)
                schoolSpawn(s, s.isFire() ? "fire_twinkle" : g(s, "twinkle"),
                        at.m_82549_(f.side(ang + 0.3, 0.15)),
                        vel.m_82490_(0.2).m_82520_(0, 0.004, 0),
                        0.22f * vary(), 8 + rnd.m_188503_(4), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
        }
    }

    /** Moving-trail detail scattered over the wake. */
    public static void trail(FlightSpec s, List<Vec3> pts, Vec3 dir, boolean grounded, int age, int loop) {
        SIZE = s.size();
        // Delegates with Vec3.f_82478_ as the velocity, so this overload differs from the full one
        // only in that argument.
        trail(s, pts, dir, Vec3.f_82478_, grounded, age, loop);
    }

    public static void trail(FlightSpec s, List<Vec3> pts, Vec3 dir, Vec3 vel, boolean grounded, int age, int loop) {
        SIZE = s.size();
        // At least two points are needed to interpolate a segment.
        if (pts.size() < 2) return;
        // Wind returns here, so it skips the fire ring and the wake twinkle at the end as well as
        // the per-school branches.
        if (s.school() == School.WIND) { windTrail(s, pts, dir, vel, grounded); return; }
        FlightSpec.Tier tier = s.tier();
        RandomSource rnd = rnd();
        // Grounded: a single spawn per step
        int cnt = grounded ? 1 : Math.max(1, Math.round(s.trail() * tier.n * (s.isFire() ? 3f : 1f)));
        Frame f = Frame.along(dir);
        for (int k = 0; k < cnt; k++) {
            // Stagger which steps spawn
            boolean burst = !((age * 3 + k * 7 + loop) % 4 < (grounded ? 1 : 2));
            if (burst) continue;
            // Skew toward the front of the point list
            int seg = (int) Math.floor(Math.pow(rnd.m_188500_(), 1.6) * Math.max(1, pts.size() - 1));
            // The min clamps guard the last index, so a and b are at worst the same point.
            Vec3 a = pts.get(Math.min(seg, pts.size() - 1));
            Vec3 b = pts.get(Math.min(seg + 1, pts.size() - 1));
            Vec3 p = a.m_82549_(b.m_82546_(a).m_82490_(rnd.m_188500_()));

            double ang = rnd.m_188500_() * Math.PI * 2, rw = s.rw() * 0.35;
            Vec3 o1 = f.side(ang, 1);
            if (s.isFire()) {
                // Each puff steps round the ring by the golden angle, alternating between a wide
                // puff set back from the point and a narrow one close to it
                double sp = (age * 2 + k) * 2.39996 + loop;
                // Wide puffs (1.15 rw, pulled back 0.12 L along the axis) alternate with narrow
                // ones (0.7 rw, pulled back 0.02 L).
                boolean back = ((age + k) & 1) == 0;
                Vec3 o = f.side(sp, 1);
                double scale = rw * (back ? 1.15 : 0.7);
                double pin = s.L() * (back ? 0.12 : 0.02);
                schoolSpawn(s, fire(s, "fire_flame"),
                        p.m_82549_(o.m_82490_(scale)).m_82546_(f.ex.m_82490_(pin)),
                        vel.m_82490_(0.9).m_82549_(o.m_82490_(0.02 + rnd.m_188500_() * 0.015)).m_82520_(0, 0.008, 0),
                        (0.28f + s.L() * 0.06f) * (back ? 1.10f : 0.9f) * (0.9f + rnd.m_188501_() * 0.2f),
                        24, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Big tiers add a fire spew
                if (tier.big)
                    schoolSpawn(s, fire(s, "flight_fire_spew"), p.m_82549_(o1.m_82490_(rw)),
                            vel.m_82490_(0.9).m_82549_(o1.m_82490_(0.004)).m_82520_(0, 0.004, 0),
                            (0.30f + s.L() * 0.08f) * (0.7f + 0.3f * tier.s) * 1.3f * vary(), 28,
                            FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (s.school().art == School.Art.GRAVITY) {
                // Motes pulled back toward the axis and sinking slightly; a twinkle on alternate steps
                schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw * 2.2)),
                        vel.m_82490_(0.9).m_82546_(o1.m_82490_(0.02)).m_82520_(0, -0.002, 0),
                        (0.30f + s.L() * 0.07f) * (0.7f + 0.3f * tier.s) * vary(), 16,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Only the first attempt of an even age adds the twinkle, so it does not grow with
                // cnt.
                if (k == 0 && (age & 1) == 0)
                    schoolSpawn(s, g(s, "twinkle"), p.m_82549_(o1.m_82490_(rw * 3)),
                            vel.m_82490_(0.7).m_82546_(o1.m_82490_(0.03)), (0.36f + s.L() * 0.08f) * vary(), 12,
                            FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (s.school() == School.DARK) {
                // Dark plume; a void shimmer just behind it; a smoke bloom every third step
                schoolSpawn(s, "dark_flame", p.m_82549_(o1.m_82490_(rw)),
                        vel.m_82490_(0.5).m_82520_(0, 0.003, 0), 0.32f * vary(), 14,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // The shimmer sits on the point itself with no ring offset, once per call.
                if (k == 0) schoolSpawn(s, "dark_frost_mote", p,
                        vel.m_82490_(0.5).m_82549_(o1.m_82490_(0.015)), 0.24f * vary(), 14,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Fires at ages 1, 4, 7 and so on, again only for the first attempt.
                if (k == 0 && (age % 3) == 1)
                    schoolSpawn(s, "dark_cloud", p, vel.m_82490_(0.3).m_82520_(0, 0.003, 0),
                            0.48f * vary(), 14, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 2);
            } else if (s.school().art == School.Art.LIGHTNING) {
                // A spark each step; every third step a crackle behind the point and a twinkle
                if (k == 0) {
                    // Sparks, crackle and twinkle are all gated on k == 0, so extra lightning
                    // attempts spawn nothing.
                    schoolSpawn(s, "lightning_spark", p.m_82549_(o1.m_82490_(rw * 1.4)),
                            vel.m_82490_(0.35).m_82549_(o1.m_82490_(0.015)),
                            (0.24f + s.L() * 0.05f) * vary(), 5 + rnd.m_188503_(3),
                            FlightParticle.Course.TRAIL, FlightParticle.Fade.NONE, 0);
                    // The crackle is set back 0.15 body lengths along the axis and oriented along
                    // it.
                    if (age % 3 == 0)
                        schoolOriented(s, "lightning_crackle",
                                p.m_82546_(f.ex.m_82490_(s.bodyL() * 0.15)), f.ex,
                                (0.35f + s.L() * 0.10f) * vary(), FlightParticle.Mode.CROSS, 4, 0);
                }
                if (k == 0 && age % 3 == 0)
                    schoolSpawn(s, g(s, "twinkle"), p.m_82549_(o1.m_82490_(rw * 2)),
                            o1.m_82490_(0.004), 0.16f * vary(), 10, FlightParticle.Course.NONE,
                            FlightParticle.Fade.LATE, 0);
            } else if (s.school().art == School.Art.BLOOD) {
                // Blood flame stepping round the ring by the golden angle; a chip on odd steps
                Vec3 o = f.side((age * 2 + k) * 2.39996 + loop, 1);
                // Uses the golden-angle ring like fire, set back a fixed 0.06 L without the wide
                // and narrow alternation.
                schoolSpawn(s, "blood_flame", p.m_82549_(o.m_82490_(rw * 1.1)).m_82546_(f.ex.m_82490_(s.L() * 0.06)),
                        vel.m_82490_(0.88).m_82549_(o.m_82490_(0.015)).m_82520_(0, 0.01, 0),
                        (0.26f + s.L() * 0.06f) * vary(), 20, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Odd ages only, so this step pattern is the complement of the butterfly's in the
                // rot branch.
                if (k == 0 && age % 2 == 1)
                    schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw)), vel.m_82490_(0.3).m_82549_(o1.m_82490_(0.010)),
                            (0.26f + s.L() * 0.07f) * vary(), 18, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
            } else if (s.school().art == School.Art.ROT) {
                // Rot: a fluttering butterfly on even steps, trail motes otherwise
                if (k == 0 && (age & 1) == 0)
                    schoolSpawn(s, "rot_butterfly", p.m_82549_(o1.m_82490_(rw * 1.3)),
                            vel.m_82490_(0.5).m_82549_(o1.m_82490_(0.01)).m_82520_(0, 0.008, 0),
                            (0.30f + s.L() * 0.06f) * vary(), 36 + rnd.m_188503_(10),
                            FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, 0);
                else
                    schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw)),
                            o1.m_82490_(0.006).m_82520_(0, 0.003, 0), (0.4f + s.L() * 0.12f) * (0.6f + 0.4f * tier.s), 22);
            } else if (s.isHoly()) {
                // Holy: motes and dust, with a rare falling leaf on the largest tier
                schoolSpawn(s, (k % 3 == 0) ? "holy_mote" : "holy_dust", p.m_82549_(o1.m_82490_(rw)),
                        o1.m_82490_(0.004).m_82520_(0, 0.006, 0),
                        ((k % 3 == 0) ? 0.30f + s.L() * 0.08f : 0.22f + s.L() * 0.05f)
                                * (0.7f + 0.3f * tier.s) * vary(), 26,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                // Leaf velocity falls at 0.01 to 0.018 with a horizontal jitter of up to 0.0075
                // either way, and only the HUGE tier gets it.
                if (tier == FlightSpec.Tier.HUGE && k == 0 && (age & 1) == 0)
                    schoolSpawn(s, "holy_leaf10", p.m_82549_(o1.m_82490_(rw * 1.5)),
                            new Vec3((rnd.m_188500_() - 0.5) * 0.015, -0.01 - rnd.m_188500_() * 0.008, (rnd.m_188500_() - 0.5) * 0.015),
                            0.13f * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 0);
            } else {
                // Shrink glint and holy motes on the smallest tier
                float pinchK = tier == FlightSpec.Tier.SMALL
                        && (s.school().art == School.Art.GLINT || s.school() == School.HOLY) ? 0.7f : 1f;
                // Default: translucent particle swirl
                schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw)),
                        o1.m_82490_(0.006).m_82520_(0, 0.003, 0),
                        (0.45f + s.L() * 0.14f) * (0.6f + 0.4f * tier.s) * pinchK, 24 + rnd.m_188503_(16));
            }
        }
        // Fire: a flat fire ring at the first point every fourth step
        if (s.isFire() && !grounded && age % 4 == 0) {
            // The ring lies flat across the direction of travel at the head point, sized from the
            // body length.
            FlightParticle ring = schoolOriented(s, fire(s, "fire_tring24"), pts.get(0), dir,
                    1.35f * s.bodyL(), FlightParticle.Mode.FLAT, 18, 0);
            // Null-checked, because the spawn helper's result is used here.
            if (ring != null) ring.grow(0.3f);
        }
        // An occasional twinkle somewhere along the wake, once every 9 steps
        if ((age % 9 == (loop * 4) % 9) && pts.size() > 4) {
            // The index is offset by 2 past the head of the list. The size > 4 guard above keeps
            // the bound pts.size() - 3 at 2 or more.
            Vec3 at = pts.get(2 + rnd.m_188503_(pts.size() - 3));
            // The age test equals (loop * 4) % 9, so each loop fires on its own phase within the
            // nine-step cycle; for loop 1 that is ages 4, 13, 22.
            schoolSpawn(s, s.isHoly() ? "holy_twinkle" : fam(s, g(s, "twinkle"), "fire_twinkle"), at,
                    new Vec3(0, 0.002, 0), (0.34f + s.L() * 0.12f) * tier.s, 12);
        }
    }

    /** Dissolve: vapour traced along the body outline, then a flare and a few rising clouds. */
    public static void dissolve(FlightSpec s, Vec3 center, Vec3 fwd) {
        // Works in units of px, one 32nd of the body length, laid out by the frame and tilt below.
        SIZE = s.size();
        RandomSource rnd = rnd();
        Frame f = Frame.along(fwd);
        double cb = Math.cos(s.tilt()), sb = Math.sin(s.tilt());
        // fx and up are ez and ey rotated by the tilt angle about ex. At tilt 0, fx is ez and up
        // is ey, and they stay perpendicular for any tilt.
        Vec3 ex = f.ex, fx = f.ey.m_82490_(-sb).m_82549_(f.ez.m_82490_(cb));
        Vec3 up = f.ey.m_82490_(cb).m_82549_(f.ez.m_82490_(sb));
        // A curve of zero or less is treated as 1, so the outline never collapses to a flat line.
        float kQ = s.figure().curve <= 0 ? 1f : s.figure().curve;
        // Vapour rows along the body outline, scaled by body length; two wisps per row.
        float px = s.bodyL() / 32f;
        final int ROWS = 28;
        for (int i = 0; i < ROWS; i++) {
            // Row centres run from -0.964 for i = 0 to 0.964 for i = 27, never reaching the tips.
            float s2 = (i + 0.5f) / ROWS * 2f - 1f;                     // -1..1 along the spine
            float taper = (float) Math.sqrt(Math.max(0f, 1f - s2 * s2)); // 0 tip .. 1 belly
            // With kQ 1, a belly row (taper about 1) gives z = 29 and a tip row (taper 0.265)
            // gives about 14.3, so the outline bows forward in the middle.
            float z = 29f - 20f * kQ + 20f * kQ * taper;
            float thk = (2f + 6f * taper) * kQ;                          // half-thickness spread
            for (int sd = 0; sd < 2; sd++) {
                // The two wisps of a row sit at 0.2 and 0.8 of the thickness behind z. At the
                // belly with kQ 1 (z 29, thk 8) that is 11.4 px and 6.6 px ahead of center, spread
                // sideways by s2 * 14 px.
                Vec3 p = center
                        .m_82549_(ex.m_82490_((z - thk * (0.2f + 0.6f * sd) - 16f) * px))
                        .m_82549_(fx.m_82490_(s2 * 14f * px))
                        .m_82549_(up.m_82490_((rnd.m_188500_() - 0.5) * 0.06));
                // Each wisp drifts forward 0.04 to 0.08, fans out sideways with its row and rises
                // slightly.
                Vec3 drift = ex.m_82490_(0.04 + rnd.m_188500_() * 0.04)
                        .m_82549_(fx.m_82490_(s2 * 0.012))
                        .m_82549_(up.m_82490_((rnd.m_188500_() - 0.5) * 0.01))
                        .m_82520_(0, 0.004, 0);
                // Roughly one wisp in three becomes a twinkle, on the diagonal pattern where i +
                // sd is a multiple of 3.
                boolean twin = ((i + sd) % 3) == 0;
                if (s.isHoly())
                    schoolSpawn(s, twin ? "holy_twinkle" : "holy_dust",
                            p, drift, (twin ? 0.34f : 0.26f) * vary(),
                            14 + rnd.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
                else
                    schoolSpawn(s, twin ? g(s, "twinkle") : g(s, "trail"),
                            p, drift, (twin ? 0.36f : 0.30f) * vary(),
                            14 + rnd.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
            }
        }
        // A flare, then a few rising clouds
        schoolSpawn(s, s.isHoly() ? "holy_flare" : art(g(s, "flare"), s.tier()), center, Vec3.f_82478_,
                1.2f * s.burstScale(), 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
        // Four clouds are spread up to 12 px either side and set 0.2 behind center along the axis,
        // drifting forward and up.
        for (int i = 0; i < 4; i++) {
            Vec3 p = center.m_82549_(fx.m_82490_((rnd.m_188500_() - 0.5) * 24 * px))
                    .m_82549_(ex.m_82490_(-0.2));
            schoolSpawn(s, s.isHoly() ? "holy_glow" : g(s, "cloud"),
                    p, ex.m_82490_(0.01).m_82520_(0, 0.006, 0), 0.7f * vary(), 14,
                    FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, rnd.m_188503_(3));
        }
    }

    /**
     * Lightning strike: two upright bolts and a contact flash, a flat splash and ring when on the
     * floor, then a spark spew and two clouds.
     */
    public static void lightningStrike(FlightSpec s, Vec3 foot, Vec3 outward) {
        SIZE = s.size();
        float sc = s.burstScale();
        RandomSource rnd = rnd();
        // On the floor the strike is rooted just above the ground
        boolean grounded = onFloor(foot);
        Vec3 root = grounded ? onGround(foot, 0.04) : foot;
        // Two bolts, slightly offset
        schoolUpright(s, "lightning_bolt", root, 4.75f * sc, 0.26f, 0.98f, false, 4, 0);
        // The second bolt is shifted 0.16 * sc along world x, not along outward.
        schoolUpright(s, "lightning_bolt_plain", root.m_82520_(0.16 * sc, 0, 0), 3.8f * sc, 0.26f, 0.98f, true, 3, 1);
        schoolSpawn(s, "lightning_contact", foot.m_82520_(0, 0.25 * sc, 0), Vec3.f_82478_,
                1.5f * sc, 3);
        // The splash and ring face world up, so they are only spawned when grounded.
        if (grounded) {
            // Flat splash and ring on the ground
            schoolOriented(s, "lightning_splash_top", root, UP,
                    2.6f * sc, FlightParticle.Mode.FLAT, 6, 0);
            schoolOriented(s, "lightning_ring", root.m_82520_(0, 0.02, 0), UP,
                    2.4f * sc, FlightParticle.Mode.FLAT, 6, 1);
        }
        // Burst of wispy spark ring.
        for (int i = 0; i < 12; i++) {
            // Each spark gets its own 30-degree sector, jittered within the first 60% of it. For i
            // = 3 and a draw of 0.5, th = 3.3 * 30 = 99 degrees.
            double th = (i + rnd.m_188500_() * 0.6) * Math.PI * 2 / 12;
            // Horizontal speed ranges from 0.16 to 0.28 times sc.
            double r = (0.16 + rnd.m_188500_() * 0.12) * sc;
            schoolSpawn(s, "lightning_spew",
                    foot.m_82520_(0, (0.12 + rnd.m_188500_() * 0.16) * sc, 0),
                    new Vec3(Math.cos(th) * r, (0.015 + rnd.m_188500_() * 0.025) * sc, Math.sin(th) * r),
                    (0.13f + rnd.m_188501_() * 0.07f) * sc, 6, FlightParticle.Course.TRAIL, FlightParticle.Fade.NONE, i % 2);
        }
        // A couple of cloud bursts flank the strike.
        for (int i = 0; i < 2; i++) {
            // The two clouds mirror each other at plus and minus 0.25 * sc on world x.
            schoolSpawn(s, "lightning_cloud",
                    foot.m_82520_((i == 0 ? 0.25 : -0.25) * sc, 0.18 * sc, 0),
                    Vec3.f_82478_, 0.7f * sc, 12, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 1);
        }
    }

    // ── Grounded volley landings (dark) ───────────────────────────────────────
    // Impact on a surface is a settled burst at the contact: a spew ring from the
    // contact, flame plumes above it, a low ring of motes and residual smoke.

    private static void darkLanding(FlightSpec s, Vec3 c, boolean reduced) {
        // The reduced flag shrinks every offset, speed and scale by the same factor; a burstScale
        // of 2 becomes 1.3.
        float sc = s.burstScale() * (reduced ? 0.65f : 1f);
        RandomSource rnd = rnd();
        // Spew ring from the contact
        for (int i = 0; i < 12; i++) {
            // Same sector jitter as the lightning spark ring, with 12 sectors of 30 degrees.
            double th = (i + rnd.m_188500_() * 0.6) * Math.PI * 2 / 12;
            double r = (0.075 + rnd.m_188500_() * 0.065) * sc;
            schoolSpawn(s, "dark_fire_spew", c.m_82520_(0, 0.15 * sc, 0),
                    new Vec3(Math.cos(th) * r,
                            (0.03 + rnd.m_188500_() * 0.07) * sc,
                            Math.sin(th) * r),
                    (0.35f + rnd.m_188501_() * 0.15f) * sc, 12 + rnd.m_188503_(5),
                    FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, i % 2);
        }
        // Flame plumes above the contact.
        for (int i = 0; i < 8; i++) {
            // The plumes take fully random directions instead of sectors, so they do not form a
            // ring.
            double th = rnd.m_188500_() * Math.PI * 2;
            double r = (0.03 + rnd.m_188500_() * 0.06) * sc;
            schoolSpawn(s, "dark_flame", c.m_82520_(0, (0.18 + rnd.m_188500_() * 0.16) * sc, 0),
                    new Vec3(Math.cos(th) * r, (0.035 + rnd.m_188500_() * 0.04) * sc, Math.sin(th) * r),
                    (0.32f + rnd.m_188501_() * 0.18f) * sc, 12 + rnd.m_188503_(5),
                    FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, i % 2);
        }
        // A low ring around the base
        for (int i = 0; i < 8; i++) {
            // Eight sectors of 45 degrees, each jittered within its first 60%.
            double th = (i + rnd.m_188500_() * 0.6) * Math.PI * 2 / 8;
            double r = (0.07 + rnd.m_188500_() * 0.07) * sc;
            schoolSpawn(s, "dark_frost_mote", c.m_82520_(0, 0.15 * sc, 0),
                    new Vec3(Math.cos(th) * r,
                            (0.02 + rnd.m_188500_() * 0.025) * sc,
                            Math.sin(th) * r),
                    (0.18f + rnd.m_188501_() * 0.1f) * sc, 14 + rnd.m_188503_(4),
                    FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, i % 2);
        }
        // Residual smoke lingering on the contact.
        for (int i = 0; i < 2; i++) {
            double th = rnd.m_188500_() * Math.PI * 2;
            // Each smoke puff sits at radius 0.3 * sc in a random direction and rises at 0.012 *
            // sc.
            schoolSpawn(s, "dark_cloud", c.m_82520_(Math.cos(th) * 0.3 * sc, 0.18 * sc, Math.sin(th) * 0.3 * sc),
                    new Vec3(0, 0.012 * sc, 0), (0.9f + rnd.m_188501_() * 0.35f) * sc, 18,
                    FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, i + 1);
        }
    }

}
