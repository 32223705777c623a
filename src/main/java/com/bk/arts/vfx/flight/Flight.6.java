/*
 * Draws client-side particle effects for one spell school. handBurst picks a burst by variant
 * number and either hands off to RedmanesFlight, FlamingStrikeFlight or other burst helpers, or
 * builds a fire burst itself. handGlow emits one frame of a charge glow around a hand, pillar
 * builds a rising fire column, and Slash is a Script that lays particles along a swing arc one
 * tick at a time. The static SIZE is shared state: handBurst, handGlow and Slash.tick each set it
 * from spec.size() before spawning anything, so later spawns see the size of whichever spec ran
 * last.
 */
package com.bk.arts.vfx.flight;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * School flight effects: hand bursts, hand glows, fire pillars and slash scripts.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    /**
     * Sprite sets keyed by family name; Slash.tick skips any slash part whose family has no entry
     * here.
     */
    static final Map<String, SpriteSet> SPRITES = new HashMap<>();

    /** Size of the spec currently drawing. */
    static float SIZE = 1.0F;

    /**
     * Shared normal for the flat crack and ring that pillar lays at its base.
     */
    static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /** Slash particle parts per school key; "glint" is the fallback. */
    static final Map<String, Object[][]> SLASH_PARTS = new HashMap<>();

    /**
     * Dispatches on variant in a fixed order: 9, then 7 or 8, then 6, then holy specs, then
     * non-fire specs, and only fire specs with any other variant reach the inline fire burst.
     */
    public static void handBurst(FlightSpec spec, Vec3 origin, Vec3 dir, int variant) {
        SIZE = spec.size();
        if (variant == 9) {
            RedmanesFlight.draw(spec, origin, dir, Vec3.f_82478_);
            return;
        }
        // Variants 7 and 8 jump past everything below to FlamingStrikeFlight, and only 8 sets its
        // flag.
        if (variant != 7 && variant != 8) {
            if (variant == 6) {
                fanSpew(spec, origin, dir);
                return;
            }
            if (spec.isHoly()) {
                holyBurst(spec, origin, dir, variant);
                return;
            }
            float power = spec.L();
            Frame frame = Frame.along(dir);
            RandomSource random = rnd();
            if (!spec.isFire()) {
                // Non-fire schools leave here, and variant 5 is the only one that sets
                // schoolSpew's flag.
                schoolSpew(spec, origin, dir, variant == 5);
                return;
            }
            schoolSpawn(spec, fire(spec, "fire_flare"), origin.m_82549_(frame.ex.m_82490_(0.3)), Vec3.f_82478_,
                    1.3F * power, 6);
            // Licking flames around the muzzle
            for (int lick = 0; lick < 4; lick++) {
                // Each lick gets a random angle around the axis and a small sideways offset of up
                // to 0.22, so the four flames fan out just off the burst direction.
                double angle = random.m_188500_() * 3.141592653589793 * 2.0;
                double spread = random.m_188500_() * 0.22;
                Vec3 heading = frame.ex.m_82549_(frame.side(angle, spread)).m_82541_();
                schoolOriented(spec, fire(spec, "fire_lick"), origin.m_82549_(heading.m_82490_(0.5)), heading,
                        (0.8F + random.m_188501_() * 0.4F) * power, FlightParticle.Mode.CROSS, 7,
                        random.m_188503_(2));
            }
            // Main spew, alternating flame and spew sprites
            int count = Math.round(56.0F * power);
            // The count scales with power, so power 1.5 gives round(84.0) = 84 particles, and the
            // n % 2 test splits them evenly between flame and spew sprites.
            for (int n = 0; n < count; n++) {
                double angle = random.m_188500_() * 3.141592653589793 * 2.0;
                // Raising a draw from 0 to 1 to the power 0.8 never lowers it, so offsets lean
                // toward the outer 0.28 limit rather than the axis.
                double spread = Math.pow(random.m_188500_(), 0.8) * 0.28;
                double speed = (0.2 + random.m_188500_() * 0.15) * power;
                Vec3 heading = frame.ex.m_82549_(frame.side(angle, spread)).m_82541_();
                boolean flame = n % 2 == 0;
                // The ternary binds before the multiply: at power 1 flames are always 0.3 while
                // spew sprites range from 0.34 to 0.5.
                schoolSpawn(spec, flame ? "fire_flame" : "flight_fire_spew",
                        origin.m_82549_(frame.ex.m_82490_(0.15 + random.m_188500_() * 0.35)), heading.m_82490_(speed),
                        (flame ? 0.3F : 0.34F + random.m_188501_() * 0.16F) * power, 14,
                        FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, random.m_188503_(4));
            }
            // Embers scale with power as well, for example 8 at power 1 and 12 at power 1.5.
            embers(spec, origin.m_82549_(frame.ex.m_82490_(0.6)), Math.round(8.0F * power), power);
            // Smoke starts 1 to 2 units along the axis, beyond where the spew particles are
            // placed.
            for (int puff = 0; puff < 4; puff++) {
                schoolSpawn(spec, fire(spec, "fire_smoke"),
                        origin.m_82549_(frame.ex.m_82490_(1.0 + random.m_188500_() * 1.0))
                        .m_82520_(0.0, 0.1 + random.m_188500_() * 0.4, (random.m_188500_() - 0.5) * 0.5 * power),
                        frame.ex.m_82490_(0.02).m_82520_(0.0, 0.016, 0.0), 0.7F * power * vary(), 14,
                        FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 4 + random.m_188503_(3));
            }
            return;
        }
        FlamingStrikeFlight.draw(spec, origin, dir, variant == 8);
    }

    /**
     * level drives particle count, size, spread radius and flare odds; charged raises both the
     * base count and the per-level count.
     */
    public static void handGlow(FlightSpec spec, Vec3 origin, Vec3 dir, int level, boolean charged) {
        SIZE = spec.size();
        RandomSource random = rnd();
        Frame frame = Frame.along(dir);
        // For example level 3 gives 3 + 9 = 12 particles when charged and 1 + 6 = 7 when not.
        int count = (charged ? 3 : 1) + level * (charged ? 3 : 2);
        // Size grows ten percent per level above 1, so level 3 gives 0.2 × 1.2 = 0.24, and radius
        // gives 0.09 + 0.15 = 0.24 at the same level.
        float size = 0.2F * (1.0F + 0.1F * (level - 1));
        double radius = 0.09 + 0.05 * level;
        for (int n = 0; n < count; n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            Vec3 at = origin.m_82549_(frame.side(angle, random.m_188500_() * radius))
                    .m_82549_(frame.ex.m_82490_((random.m_188500_() - 0.5) * 0.1));
            // Swirl tangentially while drifting upward
            Vec3 drift = frame.side(angle + 1.5707963267948966, 0.012)
                    .m_82520_(0.0, 0.012 + random.m_188500_() * 0.018, 0.0);
            // Fire alternates flame and spew sprites, lightning uses sparks with a drift scaled to
            // 0.3 and no fade, and every other school spawns the result of art(g(spec, "spew"),
            // spec.tier()).
            if (spec.isFire()) {
                schoolSpawn(spec, n % 2 == 0 ? "fire_flame" : "flight_fire_spew", at, drift, size * vary(),
                        7 + random.m_188503_(6), FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        random.m_188503_(3));
            } else if (spec.school().art == School.Art.LIGHTNING) {
                schoolSpawn(spec, "lightning_spark", at, drift.m_82490_(0.3), size * vary(), 4 + random.m_188503_(4),
                        FlightParticle.Course.NONE, FlightParticle.Fade.NONE, 0);
            } else {
                schoolSpawn(spec, art(g(spec, "spew"), spec.tier()), at, drift, size * vary(),
                        8 + random.m_188503_(6), FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        random.m_188503_(3));
            }
        }
        // An occasional twinkle is placed on the rim at the full radius and given a slow upward
        // drift.
        if (random.m_188503_(3) == 0) {
            schoolSpawn(spec, g(spec, "twinkle"),
                    origin.m_82549_(frame.side(random.m_188500_() * 3.141592653589793 * 2.0, radius)),
                    new Vec3(0.0, 0.02, 0.0), 0.18F * vary(), 10 + random.m_188503_(6), FlightParticle.Course.NONE,
                    FlightParticle.Fade.NONE, 0);
        }
        if (spec.isFire() && random.m_188503_(3) == 0) {
            embers(spec, origin, 1, 0.5F);
        }
        // Flares only start at level 2, and the bound 7 - level shrinks as level rises, so a
        // higher level draws 0 more often.
        if (level >= 2 && random.m_188503_(7 - level) == 0) {
            schoolSpawn(spec,
                    spec.school().art == School.Art.LIGHTNING ? "lightning_crackle"
                    : spec.isFire() ? "fire_flare" : g(spec, "flare"), origin, Vec3.f_82478_,
                    0.5F * (1.0F + 0.1F * (level - 1)), 5);
        }
    }

    /**
     * density multiplies particle counts, height scales rise speed and the base crack and ring,
     * and lifeScale stretches lifetimes; pillar never sets SIZE itself.
     */
    private static void pillar(FlightSpec spec, Vec3 origin, float height, float density, float lifeScale) {
        RandomSource random = rnd();
        // At density 1 this layer makes 16 flames, followed by 7 spew plumes, 8 base spews and 8
        // embers.
        for (int n = 0; n < Math.round(16.0F * density); n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            double spread = random.m_188500_() * 0.25;
            // Rise speed is divided by 3.2, so height 3.2 leaves the 0.22 to 0.42 range unchanged
            // and height 1.6 halves it.
            double rise = (0.22 + random.m_188500_() * 0.2) * height / 3.2;
            schoolSpawn(spec, "fire_flame", origin.m_82520_(Math.cos(angle) * spread, 0.1, Math.sin(angle) * spread),
                    new Vec3(Math.cos(angle) * 0.012, rise, Math.sin(angle) * 0.012), 0.5F * vary(),
                    Math.round((12 + random.m_188503_(5)) * lifeScale), FlightParticle.Course.GEYSER,
                    FlightParticle.Fade.LATE, random.m_188503_(4));
        }
        for (int n = 0; n < Math.round(7.0F * density); n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            double spread = random.m_188500_() * 0.2;
            double rise = (0.18 + random.m_188500_() * 0.16) * height / 3.2;
            schoolSpawn(spec, "flight_fire_spew", origin.m_82520_(Math.cos(angle) * spread, 0.2, Math.sin(angle) * spread),
                    new Vec3(Math.cos(angle) * 0.01, rise, Math.sin(angle) * 0.01), 0.6F * vary(),
                    Math.round(15.0F * lifeScale), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE,
                    random.m_188503_(3));
        }
        // Ground crack and ring at the base
        schoolSpawn(spec, "fire_crack", origin.m_82520_(0.0, 0.02, 0.0), Vec3.f_82478_, height * 0.7F, 30,
                FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
        // The ring lies flat with UP as its normal, sized to 60 percent of height against the
        // crack's 70 percent.
        schoolOriented(spec, "fire_ring24", origin.m_82520_(0.0, 0.05, 0.0), UP, height * 0.6F,
                FlightParticle.Mode.FLAT, 14, 0);
        for (int n = 0; n < Math.round(8.0F * density); n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            double spread = 0.06 + random.m_188500_() * 0.08;
            schoolSpawn(spec, "flight_fire_spew", origin.m_82520_(0.0, 0.2, 0.0),
                    new Vec3(Math.cos(angle) * spread * 0.5, 0.05 + random.m_188500_() * 0.1,
                            Math.sin(angle) * spread * 0.5),
                    0.45F * vary(), Math.round(16.0F * lifeScale), FlightParticle.Course.NONE,
                    FlightParticle.Fade.LATE, 0);
        }
        embers(spec, origin.m_82520_(0.0, 0.3, 0.0), Math.round(8.0F * density), 0.8F);
        // The Math.max keeps at least one smoke puff even when 2 × density rounds to 0, as at
        // density 0.2.
        for (int n = 0; n < Math.max(1, Math.round(2.0F * density)); n++) {
            schoolSpawn(spec, "fire_smoke",
                    origin.m_82520_((random.m_188500_() - 0.5) * 0.4, height * 0.8, (random.m_188500_() - 0.5) * 0.4),
                    new Vec3(0.0, 0.02, 0.0), 0.9F * vary(), Math.round(16.0F * lifeScale),
                    FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE,
                    Math.round((8 + random.m_188503_(4)) * lifeScale));
        }
    }

    /** Orthonormal frame with ex along a direction. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        /**
         * A direction whose m_82556_ is below 1e-8 falls back to (1, 0, 0) so the frame can still
         * be built.
         */
        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1e-08 ? new Vec3(1.0, 0.0, 0.0) : dir.m_82541_();
            // The helper axis switches from (0, 1, 0) to (0, 0, 1) when that component of ex
            // exceeds 0.95 in magnitude, so the helper is never nearly parallel to ex.
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Offset of radius r at angle a in the plane perpendicular to ex. */
        Vec3 side(double a, double r) {
            // Angle 0 gives an offset of r along ez and a quarter turn gives r along ey, so
            // sweeping a from 0 to 2π traces a circle around ex.
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    /** A horizontal slash, optionally followed by a return swing. */
    public static final class Slash implements Script {
        final FlightSpec sp;
        final Vec3 pivot;
        final Vec3 fwd;
        final Vec3 side;
        final float sweep;
        final float reach;
        final float scale;
        final int ticks;
        final int rate;
        final boolean single;
        /**
         * Tick counter, advanced once per tick call including paused ticks; it is never reset, so
         * an instance runs once.
         */
        int t;

        public Slash(FlightSpec sp, Vec3 pivot, Vec3 fwd, float sweep, float reach, int ticks, int rate, float scale,
                boolean single) {
            this.sp = sp;
            this.pivot = pivot;
            Vec3 f = new Vec3(fwd.f_82479_, 0.0, fwd.f_82481_);
            // The vertical part of fwd is dropped, so the slash always stays level, and a
            // near-zero result falls back to (1, 0, 0).
            this.fwd = f.m_82556_() < 1e-06 ? new Vec3(1.0, 0.0, 0.0) : f.m_82541_();
            // side is the flattened fwd turned a quarter turn within the horizontal plane.
            side = new Vec3(-this.fwd.f_82481_, 0.0, this.fwd.f_82479_);
            this.sweep = sweep;
            this.reach = reach;
            // Clamping ticks to at least 1 keeps the progress division in tick from dividing by
            // zero.
            this.ticks = Math.max(1, ticks);
            this.rate = rate;
            this.scale = scale;
            this.single = single;
        }

        /** Point on the swing arc at progress q and radius r. */
        private Vec3 point(int swing, double q, double r) {
            // The first swing runs from -sweep/2 to +sweep/2 and the return swing runs back the
            // other way.
            double a0 = swing == 0 ? (double) (-sweep / 2.0F) : sweep / 2.0F;
            double dir = swing == 0 ? 1.0 : -1.0;
            double tilt = swing == 0 ? 0.35 : -0.5;
            double a = a0 + dir * sweep * q;
            // Points rise by sin(a) × r × tilt, plus 0.2r on the first swing or minus 0.1r on the
            // return, so the two swings slope in opposite directions.
            return pivot.m_82549_(fwd.m_82490_(Math.cos(a) * r)).m_82549_(side.m_82490_(Math.sin(a) * r))
                    .m_82520_(0.0, Math.sin(a) * r * tilt + (swing == 0 ? 0.2 : -0.1) * r, 0.0);
        }

        @Override
        public boolean tick() {
            Flight.SIZE = sp.size();
            // For example with ticks 6 and single false, the first swing covers t 0 to 5, t 6 to
            // 13 pause, the return swing covers t 14 to 21 over ticks + 2 = 8 steps, and tick 22
            // returns false.
            int last = single ? ticks : 14 + ticks + 2;
            if (t >= last) {
                return false;
            }
            // 0 = first swing, 1 = return swing from tick 14, -1 = pause between them
            int swing = t < ticks ? 0 : !single && t >= 14 ? 1 : -1;
            if (swing < 0) {
                t++;
                return true;
            }
            RandomSource r = Flight.rnd();
            int n0 = swing == 0 ? ticks : ticks + 2;
            // k is the progress at the middle of the current step and kPrev is one step earlier:
            // with ticks 6 at t = 2, k = 2.5 / 6 ≈ 0.417 and kPrev = 0.25.
            double k = swing == 0 ? (t + 0.5) / ticks : (t - 14 + 0.5) / (ticks + 2);
            double kPrev = k - 1.0 / n0;
            String tw = sp.isHoly() ? "holy_twinkle" : Flight.g(sp, "twinkle");
            for (int m = 0; m < 10; m++) {
                // Ten twinkles sit at even radii between 0.4 and reach, for example 0.5, 0.7 up to
                // 2.3 when reach is 2.4.
                double rr = 0.4 + (reach - 0.4) * (m + 0.5) / 10.0;
                Flight.schoolSpawn(sp, tw, point(swing, k, rr), Vec3.f_82478_, 0.16F, 3);
            }
            String s;
            // Death, frenzy and velvet use their lower-case names as the SLASH_PARTS key, wind
            // uses "wind", and every other school uses its art prefix.
            switch (sp.school()) {
                case DEATH:
                case FRENZY:
                case VELVET:
                    s = sp.school().name().toLowerCase(Locale.ROOT);
                    break;
                case WIND:
                    s = "wind";
                    break;
                default:
                    s = sp.school().art.prefix;
                    break;
            }
            Object[][] parts = Flight.SLASH_PARTS.getOrDefault(s, Flight.SLASH_PARTS.get("glint"));
            // The return swing spawns 1.4 times as many particles as the first.
            float mul2 = swing == 0 ? 1.0F : 1.4F;
            for (Object[] part : parts) {
                // Each part row holds a family name followed by six Float values: share, size,
                // carry, drag, rise and gravity, in that order.
                String fam = Flight.reviewed(sp, (String) part[0]);
                if (Flight.SPRITES.containsKey(fam)) {
                    float share = (Float) part[1];
                    float size = (Float) part[2];
                    float carry = (Float) part[3];
                    float drag = (Float) part[4];
                    float rise = (Float) part[5];
                    float gravity = (Float) part[6];
                    // n counts down by one per pass, so an expected count of 2.5 is compared
                    // against 2.5, 1.5 and 0.5, giving two likely spawns and one partial chance.
                    for (double n = rate * share * mul2; n > 0.0; n -= 1.0) {
                        if (r.m_188500_() < n) {
                            double q = kPrev + (k - kPrev) * r.m_188500_();
                            double rr = 0.4 + (reach - 0.4) * r.m_188500_();
                            Vec3 at = point(swing, q, rr);
                            Vec3 was = point(swing, q - (k - kPrev), rr);
                            // Velocity comes from at and the point one step earlier on the arc,
                            // scaled by carry, so particles follow the swing, with a small jitter
                            // and the part's rise added.
                            Vec3 vel = at.m_82546_(was).m_82490_(carry)
                                    .m_82520_((r.m_188500_() - 0.5) * 0.01, rise + (r.m_188500_() - 0.5) * 0.004,
                                    (r.m_188500_() - 0.5) * 0.01);
                            FlightParticle p = Flight.schoolSpawn(sp, fam, at, vel,
                                    size * scale * (0.7F + r.m_188501_() * 0.6F), 10 + r.m_188503_(6),
                                    FlightParticle.Course.THROWN, FlightParticle.Fade.LATE, r.m_188500_() < 0.2 ? 1 : 0);
                            // Drag and gravity are only applied when schoolSpawn returned a
                            // particle.
                            if (p != null) {
                                p.thrown(drag, gravity);
                            }
                        }
                    }
                }
            }
            t++;
            return true;
        }
    }

    /**
     * Scripts are driven by repeated tick calls, and a script that returns false has nothing more
     * to draw.
     */
    public interface Script {
        /** @return true while the script has more to say */
        boolean tick();
    }
}
