/*
 * Builds client-side particle effects for spells and strikes by emitting batches of particles
 * through the schoolSpawn, schoolOriented and spawn helpers. Each call passes a start point, a
 * velocity, a size, a count and motion and fade styles. Each effect draws its randomness from
 * rnd(), places particles around an aim frame or on the ground plane, and scales counts, radii and
 * sizes by a length factor L. The effects that take a FlightSpec first copy its size into the
 * shared static SIZE, so it is set before any of their particles are emitted. reviewedBladeFamily
 * instead resolves a school alias and a suffix to a registered sprite set, frame count and id.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.vfx.flight.FlightParticle.Course;
import com.bk.arts.vfx.flight.FlightParticle.Fade;
import com.bk.arts.vfx.flight.FlightParticle.Mode;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Flight {

    /** Art id → its registered sprite set. */
    static final Map<String, SpriteSet> SPRITES = new HashMap<>();
    /**
     * Shared mutable state: holyBurst, groundShatter and fanSpew overwrite it with spec.size() on
     * entry, while rocks and chips leave it at whatever the last spec-driven effect set.
     */
    static float SIZE = 1.0F;
    static final Vec3 UP = new Vec3(0, 1, 0);

    /** Orthonormal frame with {@code ex} pointing along a direction. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        /**
         * Builds the frame from a direction so that side() can place points on a circle
         * perpendicular to it.
         */
        static Frame along(Vec3 dir) {
            // A near-zero direction (below 1e-8 by the check) falls back to +X, so the frame is
            // still defined when the aim is empty.
            Vec3 ex = dir.m_82556_() < 1e-08D ? new Vec3(1, 0, 0) : dir.m_82541_();
            // When the direction is within about 18 degrees of vertical (|y| above 0.95), +Z is
            // used as the helper axis instead of +Y, so the cross product below does not collapse
            // toward zero.
            Vec3 up = Math.abs(ex.f_82480_) > 0.95D ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            // ez and ex are unit vectors at right angles, so this cross product is already unit
            // length and needs no normalising.
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Offset of radius {@code r} at angle {@code a} around {@code ex}. */
        Vec3 side(double a, double r) {
            // The angle is measured from ez toward ey: a=0 gives r along ez, a=PI/2 gives r along
            // ey, so sweeping a from 0 to 2PI traces a circle of radius r around ex.
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    /**
     * Chooses the layout by archetype: 4 is a ritual ring, 2 a ground burst, 3 a close cone along
     * the aim, and every other value, including negatives, the impact effect.
     */
    public static void holyBurst(FlightSpec spec, Vec3 pos, Vec3 aim, int archetype) {
        SIZE = spec.size();
        float L = spec.L();
        // The frame is only used by the archetype 3 cone, but it is built for every call.
        Frame f = Frame.along(aim);
        RandomSource r = rnd();
        Vec3 ground = onGround(pos, 0.03D);
        // This flare is emitted before the archetype branches, so every variant starts with it 0.4
        // above pos.
        schoolSpawn(spec, "holy_flare", pos.m_82520_(0, 0.4D, 0), Vec3.f_82478_, 1.6F * L, 8);
        if (archetype == 4) {
            // Ritual ring: a consecrated disc on the ground, a column of light,
            // motes breaking free and a few leaves drifting up and away.
            schoolOriented(spec, "holy_cast", pos.m_82520_(0, 0.05D, 0), UP, 2.4F * L, Mode.FLAT, 20, 0);
            schoolSpawn(spec, "holy_glow", pos.m_82520_(0, 1.0D, 0), new Vec3(0, 0.004D, 0), 2.6F * L, 24,
                    Course.NONE, Fade.LATE, 0);
            // Of the 14 spawns, i = 0, 3, 6, 9 and 12 become leaves and the other nine become
            // motes, all starting on a ring 0.4 to 1.1 from the centre and 0.1 to 0.5 up.
            for (int i = 0; i < 14; i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double ring = 0.4D + r.m_188500_() * 0.7D;
                Vec3 start = pos.m_82520_(Math.cos(a) * ring, 0.1D + r.m_188500_() * 0.4D, Math.sin(a) * ring);
                if (i % 3 == 0) {
                    // Every third mote is a leaf lifting away from the ritual.
                    schoolSpawn(spec, "holy_leaf10", start, new Vec3((r.m_188500_() - 0.5D) * 0.01D,
                            0.020D + r.m_188500_() * 0.015D, (r.m_188500_() - 0.5D) * 0.01D), 0.130F * vary(), 34,
                            Course.LEAF, Fade.LATE, r.m_188503_(6));
                } else {
                    schoolSpawn(spec, "holy_mote", start, new Vec3(0, 0.025D + r.m_188500_() * 0.020D, 0),
                            0.300F * vary(), 26, Course.NONE, Fade.LATE, r.m_188503_(6));
                }
            }
            for (int i = 0; i < 5; i++) {
                schoolSpawn(spec, "holy_twinkle", pos.m_82520_((r.m_188500_() - 0.5D) * 1.4D, 0.5D + r.m_188500_() * 1.6D,
                        (r.m_188500_() - 0.5D) * 1.4D), new Vec3(0, 0.006D, 0), 0.400F * vary(), 14,
                        Course.NONE, Fade.NONE, r.m_188503_(10));
            }
            // The return keeps the ritual from also running the impact branch at the end.
            return;
        }
        if (archetype == 2) {
            // Ground burst: three expanding rings with rays, and motes rising across the radius.
            for (int ring = 0; ring < 3; ring++) {
                schoolOriented(spec, "holy_ring", ground, UP, (2.0F + ring * 1.6F) * L,
                        Mode.FLAT, 18, ring * 3);
                for (int i = 0; i < 6; i++) {
                    // Six rays 60 degrees apart, with the whole set turned by one radian per ring,
                    // so the rays of successive rings do not line up.
                    double a = i * Math.PI / 3.0D + ring;
                    // Rays sit at radius (1.0 + 0.8 * ring) * L, that is 1.0L, 1.8L and 2.6L, half
                    // a block above the ground point.
                    schoolOriented(spec, "holy_ray", ground.m_82520_(Math.cos(a) * (1.0D + ring * 0.8D) * L,
                            0.5D, Math.sin(a) * (1.0D + ring * 0.8D) * L),
                            UP, 1.4F * L, Mode.CROSS, 8, ring * 3);
                }
            }
            // The mote count scales with L; for example L = 1.5 gives round(45.0) = 45 spawns,
            // alternating mote and dust by parity.
            for (int i = 0; i < Math.round(30.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double ring = r.m_188500_() * 3.6D * L;
                schoolSpawn(spec, i % 2 == 0 ? "holy_mote" : "holy_dust", ground.m_82520_(
                        Math.cos(a) * ring, 0.1D, Math.sin(a) * ring),
                        new Vec3(0, 0.03D + r.m_188500_() * 0.03D, 0), 0.3F * vary(), 16,
                        Course.GEYSER, Fade.LATE, r.m_188503_(8));
            }
            return;
        }
        if (archetype == 3) {
            // Close burst: a cone of motes along the aim.
            schoolOriented(spec, "holy_cast", pos.m_82549_(f.ex.m_82490_(0.3D)), aim, 2.4F * L, Mode.FLAT, 16, 0);
            for (int i = 0; i < Math.round(40.0F * L); i++) {
                double az = r.m_188500_() * Math.PI * 2.0D;
                // Raising a uniform value to the 0.7 power pushes it toward the outer edge; for
                // example 0.25 becomes about 0.379, an offset of about 0.227.
                double rad = Math.pow(r.m_188500_(), 0.7D) * 0.6D;
                double sp = (0.18D + r.m_188500_() * 0.14D) * L;
                // Adding a sideways offset of at most 0.6 to the unit aim and normalising gives
                // directions within about 31 degrees of the aim.
                Vec3 dir = f.ex.m_82549_(f.side(az, rad)).m_82541_();
                schoolSpawn(spec, i % 3 == 0 ? "holy_twinkle" : "holy_mote",
                        pos.m_82549_(f.ex.m_82490_(0.2D)), dir.m_82490_(sp), 0.3F * L * vary(), 14,
                        Course.FIREBALL, Fade.LATE, r.m_188503_(3));
            }
            // round(3L) leaves are flung along a narrower cone, with sideways offset at most 0.5,
            // so within about 27 degrees of the aim.
            for (int i = 0; i < Math.round(3.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double rad = r.m_188500_() * 0.5D;
                double sp = 0.12D + r.m_188500_() * 0.10D;
                Vec3 dir = f.ex.m_82549_(f.side(a, rad)).m_82541_();
                schoolSpawn(spec, "holy_leaf10", pos.m_82549_(f.ex.m_82490_(0.3D)), dir.m_82490_(sp),
                        0.130F * vary(), 26, Course.LEAF, Fade.LATE, 0);
            }
        } else {
            // Impact: cast disc, expanding ring, rays, a geyser of motes and falling leaves.
            schoolOriented(spec, "holy_cast", ground, UP, 3.4F * L, Mode.FLAT, 18, 0);
            schoolOriented(spec, "holy_ring", ground, UP, 5.0F * L, Mode.FLAT, 20, 3);
            for (int i = 0; i < 8; i++) {
                double a = i * Math.PI / 4.0D;
                // Eight rays 45 degrees apart at radius 1.2L; the last argument i / 3 uses integer
                // division, grouping them as 0, 0, 0, 1, 1, 1, 2, 2.
                schoolOriented(spec, "holy_ray", ground.m_82520_(Math.cos(a) * 1.2D * L, 0.9D,
                        Math.sin(a) * 1.2D * L), UP, 2.4F * L, Mode.CROSS, 9, i / 3);
            }
            for (int i = 0; i < Math.round(36.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double ro = r.m_188500_() * 0.6D;
                double spd = 0.12D + r.m_188500_() * 0.1D;
                // Every fourth spawn is a twinkle. Horizontal speed is 0.35 times spd and vertical
                // speed 1.4 times spd, so with spd between 0.12 and 0.22 the particles rise at
                // 0.168 to 0.308, mostly upward.
                schoolSpawn(spec, i % 4 == 0 ? "holy_twinkle" : "holy_mote",
                        ground.m_82520_(Math.cos(a) * ro, 0.1D, Math.sin(a) * ro),
                        new Vec3(Math.cos(a) * spd * 0.35D, spd * 1.4D, Math.sin(a) * spd * 0.35D), 0.32F * L * vary(), 18,
                        Course.GEYSER, Fade.LATE, r.m_188503_(3));
            }
            for (int i = 0; i < Math.round(8.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double r2 = 0.5D + r.m_188500_() * 1.6D;
                // Leaves start 1.8 to 2.8 above the ground on a ring 0.5 to 2.1 out and sink at a
                // fixed -0.01 with a small sideways wobble.
                schoolSpawn(spec, "holy_leaf10", ground.m_82520_(Math.cos(a) * r2, 1.8D + r.m_188500_(), Math.sin(a) * r2),
                        new Vec3((r.m_188500_() - 0.5D) * 0.02D, -0.010D, (r.m_188500_() - 0.5D) * 0.02D),
                        0.130F * vary(), 34, Course.LEAF, Fade.LATE, 4 + r.m_188503_(8));
            }
            schoolSpawn(spec, "holy_glow", ground.m_82520_(0, 1.0D, 0), new Vec3(0, 0.004D, 0), 3.0F * L, 20,
                    Course.NONE, Fade.EARLY, 0);
        }
    }

    /** Ground shatter: a central crack, a web of fractures around it, two
     *  staggered layers of rays, stars on the ground, settling ash and
     *  deepslate chips that arc outward and fall. */
    public static void groundShatter(FlightSpec spec, Vec3 impact, float L) {
        SIZE = spec.size();
        RandomSource r = rnd();
        // Every ground-level spawn is lifted 0.03 above the impact point.
        Vec3 g = impact.m_82520_(0, 0.03D, 0);
        // 1) central crack the web radiates from
        schoolSpawn(spec, "stone_crack", g, Vec3.f_82478_, 1.30F * L, 40,
                Course.NONE, Fade.LATE, Mode.FLAT, UP, 6, 0);
        // 2) fracture web: six cracks around the centre, slightly delayed
        for (int i = 0; i < 6; i++) {
            // Cracks start 60 degrees apart and each is jittered by up to 0.5 radians, with radius
            // 0.55L to 0.85L; each sits 0.005 below the central crack's height.
            double a = i * Math.PI * 2.0D / 6.0D + r.m_188500_() * 0.5D;
            double rad = L * (0.55D + r.m_188500_() * 0.30D);
            schoolSpawn(spec, "stone_crack", g.m_82520_(Math.cos(a) * rad, -0.005D, Math.sin(a) * rad),
                    Vec3.f_82478_, L * (0.50F + r.m_188501_() * 0.25F), 34, Course.NONE, Fade.LATE,
                    Mode.FLAT, UP, 6, 1 + r.m_188503_(3));
        }
        // 3) two staggered layers of flat rays across the web
        for (int layer = 0; layer < 2; layer++) {
            for (int i = 0; i < 8; i++) {
                // The second layer is rotated 0.4 radians from the first. Its last argument is 1 +
                // layer * 9 + i % 3, which is 1 to 3 for layer 0 and 10 to 12 for layer 1.
                double a2 = i * Math.PI * 2.0D / 8.0D + layer * 0.4D;
                Vec3 dir = new Vec3(Math.cos(a2), 0, Math.sin(a2));
                schoolOriented(spec, g(spec, "ray"), impact.m_82520_(Math.cos(a2) * L * 0.45D, 0.05D,
                        Math.sin(a2) * L * 0.45D), dir, L * 0.8F, Mode.FLAT, 10, 1 + layer * 9 + i % 3);
            }
        }
        // 4) stars on the ground
        for (int i = 0; i < 14; i++) {
            double a3 = r.m_188500_() * Math.PI * 2.0D;
            // Stars are scattered uniformly in radius over 0 to L, which places more of them per
            // area near the centre.
            double rr = r.m_188500_() * L;
            schoolSpawn(spec, g(spec, "twinkle"), impact.m_82520_(Math.cos(a3) * rr, 0.1D, Math.sin(a3) * rr),
                    new Vec3(0, 0.015D, 0), 0.30F * vary(), 20, Course.NONE, Fade.LATE, 2 + r.m_188503_(10));
        }
        for (int i = 0; i < 10; i++) {                     // settling ash halo
            double a4 = r.m_188500_() * Math.PI * 2.0D;
            // Ash starts 0.3L to 0.8L out and moves further outward at 0.03 along its own angle.
            double rr = L * (0.3D + r.m_188500_() * 0.5D);
            schoolSpawn(spec, g(spec, "cloud"), impact.m_82520_(Math.cos(a4) * rr, 0.15D, Math.sin(a4) * rr),
                    new Vec3(Math.cos(a4) * 0.03D, 0.01D, Math.sin(a4) * 0.03D), 0.60F * vary(), 16,
                    Course.SMOKE, Fade.LATE, r.m_188503_(3));
        }
        // 5) chips — fragments burst from the fault, tumbling, and fall
        for (int i = 0; i < 24; i++) {
            double a5 = r.m_188500_() * Math.PI * 2.0D;
            double out = 0.08D + r.m_188500_() * 0.08D;
            double up = 0.15D + r.m_188500_() * 0.15D;
            // All 24 chips start 0.2 above the impact with a fixed size of 0.07. Each gets a
            // random unit axis, from three components in [-0.5, 0.5) normalised, used with the
            // CUBE mode.
            schoolSpawn(spec, "deepslate_chip", impact.m_82520_(0, 0.2D, 0),
                    new Vec3(Math.cos(a5) * out, up, Math.sin(a5) * out), 0.07F, 22,
                    Course.CHIP, Fade.LATE, Mode.CUBE,
                    new Vec3(r.m_188500_() - 0.5D, r.m_188500_() - 0.5D, r.m_188500_() - 0.5D).m_82541_(),
                    -1, 0);
        }
    }

    /** Stones hop out of the impact point and fall back. */
    public static void rocks(Vec3 at, int amount) {
        // Uses the plain spawn helper and no FlightSpec, so SIZE is not updated here.
        RandomSource r = rnd();
        for (int i = 0; i < amount; i++) {
            double a = r.m_188500_() * Math.PI * 2.0D;
            double out = 0.03D + r.m_188500_() * 0.07D;       // tight drop beside the impact
            double up = 0.16D + r.m_188500_() * 0.16D;        // a hop, then it falls back
            // Sizes fall in 0.10 to 0.24 and the count argument in 44 to 55; amount of zero or
            // less emits nothing.
            spawn("rock", at.m_82520_(0, 0.20D, 0),
                    new Vec3(Math.cos(a) * out, up, Math.sin(a) * out),
                    0.10F + r.m_188501_() * 0.14F, 44 + r.m_188503_(12),
                    Course.BOMB, Fade.NONE, Mode.CUBE, null, 0, 0);
        }
    }

    /** Stone chips knocked sideways from both sides of a strike line, arcing
     *  up and falling. {@code fwd} is the strike direction; {@code offsets}
     *  are the distances across it (scaled by {@code L}) where chips break
     *  off, with {@code each} flying chips per point. */
    public static void chips(Vec3 at, Vec3 fwd, float L, float[] offsets, int each) {
        RandomSource r = rnd();
        // lat is fwd turned 90 degrees in the horizontal plane and is not normalised, so its
        // length equals fwd's horizontal length. For example fwd (1, 0, 0) gives lat (0, 0, 1),
        // while a vertical fwd gives a zero lat and puts every chip on the strike line.
        Vec3 lat = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        // Each side emits each + 2 chips per offset, so offsets {0.5, 1.0} with each = 3 give 2 *
        // 2 * 5 = 20 spawns; an empty offsets array emits nothing.
        for (int side : new int[]{-1, 1}) {
            for (float o : offsets) {
                // The break point is o * L across the line on this side, shifted up to 0.35 either
                // way along fwd.
                Vec3 damaged = at.m_82549_(lat.m_82490_(side * o * L))
                        .m_82549_(fwd.m_82490_((r.m_188500_() - 0.5D) * 0.7D));
                for (int i = 0; i < each; i++) {
                    // toward carries the side's sign, so chips on each side fly away from the
                    // strike line rather than across it.
                    double toward = side * (0.03D + r.m_188500_() * 0.06D);
                    double thrust = (r.m_188500_() - 0.5D) * 0.16D;
                    // off the impact point: outward across the strike, slightly along
                    // the thrust (chips skid), arcing up then raining down
                    spawn("deepslate_chip",
                            damaged.m_82549_(fwd.m_82490_(thrust))
                                    .m_82520_(0, 0.15D + r.m_188500_() * 0.5D, 0),
                            lat.m_82490_(toward).m_82549_(fwd.m_82490_(thrust * 0.3D))
                                    .m_82520_(0, 0.09D + r.m_188500_() * 0.10D, 0),
                            0.09F + r.m_188501_() * 0.06F, 18 + r.m_188503_(8),
                            Course.BOMB, Fade.NONE, Mode.BILLBOARD, null,
                            -1, 0);
                }
                // two small chips settling at the strike point
                for (int i = 0; i < 2; i++) {
                    // These two chips start within 0.2 of the break point and barely move, with
                    // only 0.01 upward.
                    spawn("deepslate_chip", damaged.m_82520_((r.m_188500_() - 0.5D) * 0.4D,
                            0.05D, (r.m_188500_() - 0.5D) * 0.4D),
                            new Vec3(0, 0.01D, 0), 0.08F + r.m_188501_() * 0.05F, 14,
                            Course.BOMB, Fade.NONE, Mode.BILLBOARD, null, -1, 0);
                }
            }
        }
    }

    /**
     * Returns {sprite set, frame count, id} or null. Null comes from a null argument, an unknown
     * school alias, an id not starting with "reviewed_", or a missing sprite or frame entry.
     */
    public static Object[] reviewedBladeFamily(String school, String suffix) {
        if (school == null || suffix == null) return null;
        // Matching is case-insensitive through the ROOT locale, and several aliases map to one
        // school, for example "ice" and "frosty" both give FROST.
        School s = switch (school.toLowerCase(Locale.ROOT)) {
            case "fire", "fiery" -> School.FIRE;
            case "frost", "ice", "frosty" -> School.FROST;
            case "lightning", "storm" -> School.LIGHTNING;
            case "death", "destined_death" -> School.DEATH;
            case "dark", "sculk" -> School.DARK;
            case "glint", "glintstone" -> School.GLINT;
            case "gravity", "magic" -> School.GRAVITY;
            case "blood", "bloody" -> School.BLOOD;
            case "poison", "poisonous" -> School.POISON;
            case "holy" -> School.HOLY;
            case "frenzy", "madness" -> School.FRENZY;
            case "rot" -> School.ROT;
            case "sleep", "velvet" -> School.VELVET;
            default -> null;
        };
        if (s == null) return null;
        // Drops a leading "death_" (six characters), so "death_slash" becomes "slash" before the
        // family lookup; other suffixes pass through unchanged.
        String local = suffix.startsWith("death_") ? suffix.substring(6) : suffix;
        String id = ReviewedParticleBanks.family(s, local);
        SpriteSet sprites = SPRITES.get(id);
        Integer frames = ReviewedParticleBanks.frames().get(id);
        return id.startsWith("reviewed_") && sprites != null && frames != null
                ? new Object[]{sprites, frames, id} : null;
    }

    /** The fan: a spray spreading sideways from the aim, with a few twinkles
     *  further ahead and, for fire, an occasional puff of embers. */
    public static void fanSpew(FlightSpec spec, Vec3 from, Vec3 aim) {
        SIZE = spec.size();
        RandomSource r = rnd();
        Vec3 fwd = aim.m_82541_();
        Vec3 side = fwd.m_82537_(UP);
        // When the aim is vertical, the cross product with UP is nearly zero, so +X is used to
        // keep lat and rise defined.
        if (side.m_82556_() < 1e-06D) {
            side = new Vec3(1, 0, 0);
        }
        Vec3 lat = side.m_82541_();
        // rise is perpendicular to both lat and fwd and gives the fan's vertical axis.
        Vec3 rise = lat.m_82537_(fwd).m_82541_();
        // L is floored at 0.6, so even a tiny spec emits round(12.0) = 12 spray particles.
        float L = Math.max(0.6F, spec.L());
        boolean fire = spec.isFire();
        FlightSpec.Tier tier = spec.tier();
        // A flare appears on about one call in three.
        if (r.m_188503_(3) == 0) {
            schoolSpawn(spec, fire ? "fire_flare" : art(g(spec, "flare"), tier), from.m_82549_(fwd.m_82490_(0.3D)),
                    Vec3.f_82478_, 0.7F * L, 5);
        }
        int count = Math.round(20.0F * L);
        for (int i = 0; i < count; i++) {
            // wide across the fan, narrow vertically
            double yaw = (r.m_188500_() - 0.5D) * 0.7D;
            double pitch = (r.m_188500_() - 0.5D) * 0.16D;
            Vec3 dir = fwd.m_82549_(lat.m_82490_(Math.tan(yaw))).m_82549_(rise.m_82490_(Math.tan(pitch))).m_82541_();
            double sp = 0.34D + r.m_188500_() * 0.26D;
            Vec3 start = from.m_82549_(dir.m_82490_(0.2D + r.m_188500_() * 0.5D));
            // Computed on every iteration, though fire flames use their own width from 0.11.
            float width = wakeWidth(wakeMote(spec.school()), r);
            if (fire) {
                // For fire, even indices are flames and odd ones spew particles; other schools
                // alternate CROSS rays aligned to their direction with tier-dependent spew art.
                boolean flame = i % 2 == 0;
                schoolSpawn(spec, flame ? "fire_flame" : "flight_fire_spew", start, dir.m_82490_(sp),
                        flame ? wakeWidth(0.11F, r) : width, 16, Course.FIREBALL, Fade.LATE, r.m_188503_(3));
            } else if (i % 2 == 0) {
                schoolSpawn(spec, g(spec, "ray"), start, dir.m_82490_(sp), width, 16,
                        Course.FIREBALL, Fade.LATE, Mode.CROSS, dir, 0, r.m_188503_(3));
            } else {
                schoolSpawn(spec, art(g(spec, "spew"), tier), start, dir.m_82490_(sp), width, 16,
                        Course.FIREBALL, Fade.LATE, r.m_188503_(3));
            }
        }
        // Four twinkles appear 1 to 3 blocks ahead and drift slowly along the fan and upward.
        for (int i = 0; i < 4; i++) {
            Vec3 dir = fwd.m_82549_(lat.m_82490_(Math.tan((r.m_188500_() - 0.5D) * 0.7D))).m_82541_();
            schoolSpawn(spec, fire ? "fire_twinkle" : g(spec, "twinkle"),
                    from.m_82549_(dir.m_82490_(1.0D + r.m_188500_() * 2.0D)),
                    dir.m_82490_(0.05D).m_82520_(0, 0.02D, 0), 0.22F * vary(), 16 + r.m_188503_(8),
                    Course.NONE, Fade.LATE, r.m_188503_(4));
        }
        // Only fire fans add embers, on about half the calls, 0.8 ahead of the start point.
        if (fire && r.m_188503_(2) == 0) {
            embers(spec, from.m_82549_(fwd.m_82490_(0.8D)), 2, 0.6F);
        }
    }
}
