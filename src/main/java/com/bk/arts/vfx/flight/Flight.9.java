/*
 * Client-side particle scripts for spell visuals, each ticked repeatedly until its tick returns
 * false. A script counts its own ticks in t, spawning particles through shared helpers on each
 * active tick and stopping once t reaches len, so len ticks produce particles and the next call
 * ends it. Tide moves a widening band along the ground. Vortex spins particles around a moving
 * point, with storm and wind-field variants chosen inside its tick. Both track the terrain height
 * under their moving point and assign the shared static SIZE from their spec before spawning.
 */
package com.bk.arts.vfx.flight;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side particle effects and the scripts that play them out over several ticks.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    /**
     * Sprite sets keyed by particle id; the storm variant checks for an optional school-specific
     * smoke id here before using it.
     */
    static final Map<String, SpriteSet> SPRITES = new HashMap<>();

    /** Size scale of the spec being drawn; set at the start of each script tick. */
    static float SIZE = 1f;
    /**
     * Orientation passed with the FLAT mode for rings, glows and cracks laid on the ground.
     */
    static final Vec3 UP = new Vec3(0, 1, 0);

    /** A client tick script; {@link #tick()} returns false once it has finished. */
    public interface Script { boolean tick(); }

    /**
     * A band of particles sweeping along the ground in a heading, following the floor.
     */
    public static final class Tide implements Script {
        /**
         * dir and side are fixed at construction; x, y, z hold the moving head and t counts ticks
         * already played.
         */
        final FlightSpec sp; final Vec3 dir, side; final int len;
        final float width, speed; double x, y, z; int t;
        public Tide(FlightSpec sp, Vec3 origin, Vec3 heading, int len, float width, float speed) {
            this.sp = sp;
            // The heading is rebuilt with a zero vertical component before the call, so the band
            // travels level and only its y is changed, by floor tracking.
            dir = new Vec3(heading.f_82479_, 0, heading.f_82481_).m_82541_();
            // Perpendicular to dir in the horizontal plane: for dir (a, 0, b) this is (-b, 0, a),
            // whose dot product with dir is -ab + ab = 0; lateral offsets are scaled along it.
            side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
            x = origin.f_82479_; y = origin.f_82480_; z = origin.f_82481_;
            this.len = len; this.width = width; this.speed = speed;
        }
        /**
         * Maps a role key to a particle id: non-fire specs use the spec's own ids, with spew going
         * through art with the spec's tier, while fire specs use fixed ids, any other key, such as
         * twinkle, falling to fire_ember.
         */
        String fam(String k) {
            if (!sp.isFire()) return k.equals("spew") ? art(g(sp, k), sp.tier()) : g(sp, k);
            return switch (k) { case "spew" -> "flight_fire_spew"; case "trail" -> "fire_flame";
                case "ring" -> "fire_ring24"; case "cloud" -> "fire_smoke";
                case "afterglow" -> "fire_lava"; default -> "fire_ember"; };
        }
        @Override public boolean tick() {
            // SIZE is one static shared by every script, and it is assigned before the length
            // check, so even the finishing call overwrites it.
            SIZE = sp.size();
            if (t >= len) return false;
            RandomSource r = rnd();
            // Movement starts on the second tick, so the first tick spawns exactly at the origin;
            // each later tick moves the head by speed along dir.
            if (t > 0) { x += dir.f_82479_ * speed; z += dir.f_82481_ * speed;
                // The floor is probed from half a block above the current height; when none is
                // found the previous y is kept rather than dropping.
                Double fy = floorUnder(new Vec3(x, y + .5, z)); if (fy != null) y = fy; }
            Vec3 head = new Vec3(x, y, z);
            // The band opens over its first ticks: with width 2, t = 0 gives 2 × .35 = .7, t = 6
            // gives 2 × .95 = 1.9, and from t = 7 it stays at the full 2.
            float widthNow = width * Math.min(1f, .35f + t / 10f);
            // Particle count grows with the current width: widthNow .7 gives round(10.2) = 10,
            // widthNow 2 gives 18.
            int per = Math.round(6 + 6 * widthNow);
            for (int i = 0; i < per; i++) {
                // Lateral offset is uniform in [-widthNow, widthNow), spreading particles across
                // the band's full width.
                double lat = (r.m_188500_() - .5) * 2 * widthNow;
                Vec3 at = head.m_82549_(side.m_82490_(lat)).m_82520_(0, .1 + r.m_188500_() * .3, 0);
                // Velocity mostly follows the heading at about nine tenths of the band speed, with
                // a slight outward drift proportional to the lateral offset and a small upward
                // lift.
                Vec3 v = dir.m_82490_(speed * .9 + r.m_188500_() * .05).m_82549_(side.m_82490_(lat * .02))
                        .m_82520_(0, .08 + r.m_188500_() * .08, 0);
                boolean hot = i % 3 == 0;   // every third particle is spew, the rest trail
                // Spew particles are larger (.5 versus .36 before variation) and all live 14 to 19
                // ticks.
                schoolSpawn(sp, hot ? fam("spew") : fam("trail"), at, v,
                        (hot ? .5f : .36f) * vary(), 14 + r.m_188503_(6), FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, 0);
            }
            if (t % 3 == 0)   // flat ring underfoot
                schoolOriented(sp, fam("ring"), head.m_82520_(0, .05, 0), UP,
                        widthNow * 1.6f, FlightParticle.Mode.FLAT, 14, 0);
            // Afterglow is laid flat with no velocity and a 40-tick life, so it remains on the
            // ground behind the moving head.
            if (t % 2 == 0)   // lingering flat glow left on the ground
                schoolSpawn(sp, fam("afterglow"),
                        head.m_82549_(side.m_82490_((r.m_188500_() - .5) * widthNow * 1.4))
                                .m_82520_(0, .03, 0), Vec3.f_82478_, .8f + r.m_188501_() * .6f,
                        40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 40, 0);
            // Two twinkles per tick rise slowly from random points across the band.
            for (int k = 0; k < 2; k++)
                schoolSpawn(sp, fam("twinkle"), head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow))
                        .m_82520_(0, .4 + r.m_188500_() * .8, 0), new Vec3(0, .01, 0), .3f * vary(), 12);
            // On odd ticks a cloud drifts forward at half the band speed.
            if (t % 2 == 1)
                schoolSpawn(sp, fam("cloud"), head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow))
                                .m_82520_(0, .6, 0),
                        dir.m_82490_(speed * .5).m_82520_(0, .02, 0), .7f * vary(), 14, FlightParticle.Course.CLOUD,
                        FlightParticle.Fade.LATE, 0);
            // Dark and rot schools add their own particles every third tick, independent of the
            // fire mapping in fam.
            if (sp.school().art == School.Art.DARK && t % 3 == 0)
                schoolSpawn(sp, "dark_soul",
                        head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow)).m_82520_(0, .5, 0),
                        dir.m_82490_(speed * .6).m_82520_(0, .015, 0), .4f * vary(), 28,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            if (sp.school().art == School.Art.ROT && t % 3 == 0)
                schoolSpawn(sp, "rot_butterfly",
                        head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow)).m_82520_(0, .5, 0),
                        dir.m_82490_(speed * .5).m_82520_(0, .01, 0), .32f * vary(), 34, FlightParticle.Course.FLUTTER,
                        FlightParticle.Fade.LATE, 0);
            // The tick counter advances only after a tick that spawned, which keeps the count at
            // exactly len active ticks.
            t++; return true;
        }
    }

    /**
     * A spinning column of particles travelling along a heading and following the floor.
     * It can instead play as a storm or, for the wind school, as a stationary wind field.
     */
    public static final class Vortex implements Script {
        /**
         * density is the number of evenly spaced angles around the column each tick; turn is the
         * angle added per tick.
         */
        final FlightSpec sp; final int len; final int density; final float height, radius, speed, turn;
        /** Plays the storm variant, whose spread grows over the first half of its life. */
        public final boolean storm;
        /**
         * Set only through windField(...) and only for the wind school; it stops movement and
         * replaces all other drawing.
         */
        boolean windField;
        float windInitialRadius; int windGrowthTicks;
        /**
         * floor is the current ground height under the column, updated as it moves.
         */
        final Vec3 dir; double x, z, floor; int t;
        public Vortex(FlightSpec sp, Vec3 feet, Vec3 heading, int len, float height, float radius, float speed, int density, float turn) {
            // Plays the plain (non-storm) variant.
            this(sp, feet, heading, len, height, radius, speed, density, turn, false);
        }
        public Vortex(FlightSpec sp, Vec3 feet, Vec3 heading, int len, float height, float radius, float speed, int density, float turn, boolean storm) {
            this.storm = storm;
            this.sp = sp; dir = new Vec3(heading.f_82479_, 0, heading.f_82481_).m_82541_();
            x = feet.f_82479_; z = feet.f_82481_; floor = feet.f_82480_; this.len = len; this.height = height; this.radius = radius;
            this.speed = speed; this.density = density; this.turn = turn; }

        /**
         * Chainable after construction; for a spec of any other school it clears windField and the
         * vortex plays as built. initialRadius is clamped into [0, radius] and growthTicks to at
         * least 0.
         */
        public Vortex windField(float initialRadius, int growthTicks) {
            windField = sp.school() == School.WIND;
            windInitialRadius = Math.max(0, Math.min(radius, initialRadius));
            windGrowthTicks = Math.max(0, growthTicks);
            return this;
        }

        /**
         * Current horizontal spread, derived from t. Wind field: radius 3, initial 1, growth 10
         * ticks gives 1 + 2 × .5 = 2 at t = 5. Storm: with len 40, t = 10 gives radius × (.35 +
         * .65 × .5) = .675 radius, full from t = 20. Otherwise it is always radius.
         */
        public float spread() {
            if (windField) {
                // Zero growth ticks means the field starts at full radius and avoids dividing by
                // zero.
                if (windGrowthTicks == 0) return radius;
                float growth = Math.min(1f, (t) / (float) windGrowthTicks);
                return windInitialRadius + (radius - windInitialRadius) * growth;
            } else if (storm) return radius * (.35f + .65f * Math.min(1f, t / (len * .5f)));
            return radius;
        }

        private void windTick(Vec3 at) {
            // The wind field spawns only on even ticks.
            if (t % 2 != 0) return;
            // Cloud life is capped at 6 and shrinks near the end: the last tick, t = len - 1,
            // gives 3.
            int life = Math.min(6, len - t + 2);
            for (int i = 0; i < density; i++) {
                // Clouds are evenly spaced by index around the circle, and the whole ring turns by
                // turn + .17 each tick.
                float seed = t * (turn + .17f) + (float) (i * 2 * Math.PI / density);
                // Alternating indices sit on an inner and an outer ring.
                float cloudRadius = i % 2 == 0 ? .72f : .94f;
                // i % 3 places clouds in three height layers: .08, .08 + .26 height and .08 + .52
                // height.
                float verticalPos = .08f + height * (i % 3) * .26f;
                // Cloud size grows with radius up to .8: radius 3 gives .79, radius 3.125 or more
                // gives .8.
                float cloudSize = Math.min(.8f, .55f + radius * .08f);
                Vec3 p = at.m_82520_(Math.cos(seed) * spread() * cloudRadius, .1 + verticalPos,
                    Math.sin(seed) * spread() * cloudRadius);
                FlightParticle cloud = schoolSpawn(sp, "wind_cloud", p, Vec3.f_82478_, cloudSize, life,
                    FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, FlightParticle.Mode.BILLBOARD,
                    new Vec3(-Math.sin(seed), 0, Math.cos(seed)), 0, 0);
                // Spawning can yield null, so the cloud is only banded when it exists; the vortex
                // itself is passed along with the cloud's angle and layout.
                if (cloud != null) cloud.band(seed, this, cloudRadius, verticalPos, turn, .025f);
            }
        }

        /**
         * Chooses the flame and smoke ids by fire, frost or other school, then spawns rotating
         * flame tongues and slower smoke masses on every tick.
         */
        void stormTick(Vec3 at, float rr, RandomSource r) {
            boolean fire = sp.isFire();
            boolean ice = sp.school().art == School.Art.FROST;
            String flame = fire ? "fire_flame" : ice ? "frost_flake" : g(sp, "twinkle");
            String purpleId = sp.school().art.prefix + "_fire_smoke";
            // Fire uses fire_smoke; other non-frost schools use their prefix plus _fire_smoke only
            // when that sprite is registered, otherwise their own cloud; frost always uses its
            // cloud.
            String smoke = fire ? "fire_smoke" : !ice && SPRITES.containsKey(purpleId)
                ? purpleId : g(sp, "cloud");

            if (t == 0) {
                schoolOriented(sp, fire ? "fire_ring24" : g(sp, "ring"),
                    at.m_82520_(0, .05, 0), UP, radius * 3.2f, FlightParticle.Mode.FLAT, 14, 0);
                schoolSpawn(sp, fire ? "fire_flare" : g(sp, "flare"),
                    at.m_82520_(0, .8, 0), Vec3.f_82478_, 1.6f, 6);
            }
            // Frost halves the tongue count with a floor of 2: density 6 gives 3, density 3 gives
            // 2.
            int tongues = ice ? Math.max(2, density / 2) : density;
            for (int i = 0; i < tongues; i++) {
                float a = (float) (t * turn + i * 2 * Math.PI / tongues);
                // For fire every fourth tongue is a smaller flame, the rest larger spew.
                String shard = fire ? i % 4 == 0 ? "fire_flame" : "flight_fire_spew" : flame;
                float size = fire ? i % 4 == 0 ? .3f : .44f : .3f;
                FlightParticle tongue = schoolSpawn(sp, shard, at.m_82520_(0, .1, 0), Vec3.f_82478_,
                    size * vary(), 26 + r.m_188503_(8), FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (tongue != null) tongue.band(a, this, .72f + r.m_188501_() * .28f, r.m_188501_() * height * .4f,
                    .22f + r.m_188501_() * .06f, .018f + r.m_188501_() * .012f);
            }
            // Frost puts more particles in the smoke band than in the tongues; other schools use a
            // third of density, at least 2: density 6 gives 2.
            int amber = ice ? density : Math.max(2, density / 3);
            for (int i = 0; i < amber; i++) {
                // Smoke masses turn at .6 of the tongue rate and start 1.3 radians ahead, so the
                // two layers do not line up.
                float a = (float) (t * turn * .6 + i * 2 * Math.PI / amber + 1.3);
                FlightParticle mass = schoolSpawn(sp, smoke, at.m_82520_(0, .1, 0), Vec3.f_82478_,
                    (smoke.equals(purpleId) ? .85f : .6f) * vary(), 28 + r.m_188503_(8), FlightParticle.Course.COLUMN,
                    FlightParticle.Fade.LATE, 0);
                if (mass != null) mass.band(a, this, ice ? .3f + r.m_188501_() * .45f : .42f + r.m_188501_() * .2f,
                    r.m_188501_() * height * .3f, .13f + r.m_188501_() * .05f, .016f + r.m_188501_() * .01f);
                // Frost adds a flake on every even-indexed smoke mass, offset .9 radians from it.
                if (ice && i % 2 == 0) {
                    FlightParticle flake = schoolSpawn(sp, "frost_flake", at.m_82520_(0, .1, 0), Vec3.f_82478_,
                        .26f * vary(), 24 + r.m_188503_(6), FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (flake != null) flake.band(a + .9f, this, .35f + r.m_188501_() * .3f,
                        r.m_188501_() * height * .45f, .17f, .02f);
                }
                if (fire && i % 2 == 0) { // an extra layer of flame inside the smoke band
                    FlightParticle lick = schoolSpawn(sp, fire(sp, "fire_flame"), at.m_82520_(0, .1, 0), Vec3.f_82478_,
                        .28f * vary(), 22 + r.m_188503_(6), FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (lick != null) lick.band(a + .7f, this, .42f + r.m_188501_() * .2f,
                        r.m_188501_() * height * .35f, .15f, .02f);
                }
            }
            // Every sixth tick a ground ring matches the current spread, which grows during a
            // storm.
            if (t % 6 == 0) schoolOriented(sp, fire ? "fire_ring24" : g(sp, "ring"),
                at.m_82520_(0, .05, 0), UP, rr * 2.6f, FlightParticle.Mode.FLAT, 14, 0);
            if (fire && t % 2 == 0) embers(sp, at.m_82520_(0, .4 + r.m_188500_() * height * .5, 0), 2, rr);
            // Non-fire storms scatter a twinkle within the current spread on ticks where t % 4 ==
            // 1.
            if (!fire && t % 4 == 1) schoolSpawn(sp, g(sp, "twinkle"),
                at.m_82520_((r.m_188500_() - .5) * rr * 2, .3 + r.m_188500_() * height * .6, (r.m_188500_() - .5) * rr * 2),
                new Vec3(0, .01, 0), .35f * vary(), 12);
        }

        @Override public boolean tick() {
            SIZE = sp.size();
            RandomSource r = rnd();
            if (t >= len) return false;
            // A wind field never moves; other variants advance from the second tick and follow the
            // floor as Tide does.
            if (t > 0 && !windField) { x += dir.f_82479_ * speed; z += dir.f_82481_ * speed;
                Double fy = floorUnder(new Vec3(x, floor + .5, z));
                if (fy != null) floor = fy; }
            Vec3 at = new Vec3(x, floor, z);
            float rr = spread();
            // Variant order matters: the wind field wins over storm, storm over the plain non-fire
            // column, and fire specs fall through to the code after this chain.
            if (windField) {
                windTick(at);
                t++; return true;
            } else if (storm) {
                stormTick(at, rr, r);
                t++; return true;
            } else if (!sp.isFire()) {
                // The opening ring and flare are drawn once, on the first tick only.
                if (t == 0) {
                schoolOriented(sp, g(sp, "ring"), at.m_82520_(0, .05, 0), UP, radius * 3.2f,
                    FlightParticle.Mode.FLAT, 14, 0);
                schoolSpawn(sp, g(sp, "flare"), at.m_82520_(0, 1.5, 0), Vec3.f_82478_, 1.6f, 6);
                }
                // Column particles alternate spew and trail around evenly spaced angles, which
                // rotate by turn each tick.
                for (int i = 0; i < density; i++) { float a = (float) (t * turn + i * 2 * Math.PI / density);
                    FlightParticle p = schoolSpawn(sp, i % 2 == 0 ? g(sp, "spew") : g(sp, "trail"),
                        at.m_82520_(0, .1, 0), Vec3.f_82478_, (i % 2 == 0 ? .4f : .34f) * vary(), 24,
                        FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (p != null) p.column(a, this);
                }
                if (t % 3 == 0) schoolSpawn(sp, g(sp, "cloud"), at.m_82520_(0, height + .3, 0),
                    new Vec3(dir.f_82479_ * speed, .03, dir.f_82481_ * speed), .8f * vary(), 14,
                    FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
                if (t % 4 == 1) schoolSpawn(sp, g(sp, "twinkle"),
                    at.m_82520_((r.m_188500_() - .5) * radius * 2, .3 + r.m_188500_() * height,
                        (r.m_188500_() - .5) * radius * 2),
                    new Vec3(0, .01, 0), .4f * vary(), 12);
                if (t % 6 == 0) schoolOriented(sp, g(sp, "ring"), at.m_82520_(0, .05, 0), UP,
                    rr * 2.6f, FlightParticle.Mode.FLAT, 14, 0);
                if (storm && t % 2 == 0) { double ang = r.m_188500_() * Math.PI * 2;
                    schoolSpawn(sp, g(sp, "cloud"),
                        at.m_82520_(Math.cos(ang) * rr, .3 + r.m_188500_() * .6, Math.sin(ang) * rr),
                        new Vec3(Math.cos(ang) * .03, .01, Math.sin(ang) * .03), .9f * vary(), 16,
                        FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0); }
                t++; return true;
            }
            // Fire column: same opening ring and flare, with ids passed through fire(...).
            if (t == 0) {
                schoolOriented(sp, fire(sp, "fire_ring24"), at.m_82520_(0, .05, 0), UP, radius * 3.2f,
                    FlightParticle.Mode.FLAT, 14, 0);
                schoolSpawn(sp, fire(sp, "fire_flare"), at.m_82520_(0, 1.5, 0), Vec3.f_82478_, 1.6f, 6);
            }
            for (int i = 0; i < density; i++) { float a = (float) (t * turn + i * 2 * Math.PI / density);
                boolean spew = i % 2 == 0;   // alternate flame and spew around the column
                FlightParticle p = schoolSpawn(sp, spew ? "fire_flame" : "flight_fire_spew",
                    at.m_82520_(0, .1, 0), Vec3.f_82478_, (spew ? .38f : .46f) * vary(), 24,
                    FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (p != null) p.column(a, this); }
            // Every other tick embers rise from a random height within the column.
            if (t % 2 == 0) embers(sp, at.m_82520_(0, .5 + r.m_188500_() * height, 0), 2, radius);
            if (t % 3 == 0) schoolSpawn(sp, fire(sp, "fire_smoke"), at.m_82520_(0, height + .3, 0),
                new Vec3(dir.f_82479_ * speed, .035, dir.f_82481_ * speed), .7f * vary(), 14,
                FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 0);
            if (t % 6 == 0) schoolOriented(sp, fire(sp, "fire_ring24"), at.m_82520_(0, .05, 0), UP,
                rr * 2.6f, FlightParticle.Mode.FLAT, 14, 0);
            // On ticks where t % 8 == 4 a flat, early-fading crack covering 2.2 × radius is laid
            // at the base.
            if (t % 8 == 4) schoolSpawn(sp, fire(sp, "fire_crack"), at.m_82520_(0, .02, 0), Vec3.f_82478_,
                radius * 2.2f, 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY,
                FlightParticle.Mode.FLAT, UP, 8, 0);   // a crack opening on the ground at the base
            if (!storm && t % 10 == 5) { double ang = r.m_188500_() * Math.PI * 2;   // a pillar at a random point around the base
                // The pillar stands between .6 and 1.2 radii from the base; with density below 4
                // its third argument scales down, e.g. density 2 gives .125.
                double dist = radius * (.6 + r.m_188500_() * .6);
                pillar(sp, at.m_82520_(Math.cos(ang) * dist, 0, Math.sin(ang) * dist),
                    1.3f + r.m_188501_() * .8f, density < 4 ? density / 16f : 1f, 1f); }
            t++; return true;
        }
    }
}
