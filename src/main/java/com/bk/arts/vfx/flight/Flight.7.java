/*
 * Drives client-side particle effects for spells in flight, each effect being a Script whose
 * tick() runs once per game tick and returns false when it is finished. A Beam holds a ray between
 * two points that its owner keeps re-aiming, grows it, and decorates the muzzle and contact point
 * on staggered cadences. After release, or once aim updates stop, it fades and fires a landing
 * burst. A Jet spawns cone-shaped streams of motes and moves every live mote along the current
 * line between its ends each tick, so motes follow the ends as they move. An Aftermath lingers at
 * an end point with element-specific residue until its timers lapse; all three share the static
 * SIZE and the Frame basis built from the travel direction.
 */
package com.bk.arts.vfx.flight;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side flight VFX for projectile spells: held beams, continuous jets
 * and the residual effects left where a flight ends.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    /** Current size scalar; set at the top of each script tick. */
    static float SIZE = 1f;
    /**
     * Shared up vector, used as the facing for flat decals laid on the floor.
     */
    static final Vec3 UP = new Vec3(0, 1, 0);

    /** Local basis along a direction, for beams and radial rings. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        /**
         * Builds a basis whose ex follows dir. A near-zero dir falls back to the x axis. The
         * reference switches from up to z when ex is within about 18 degrees of vertical (|y| >
         * 0.95), so the perpendiculars stay well defined. For dir (1,0,0) the reference is up,
         * giving ez = (0,0,1) and ey = (0,1,0).
         */
        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            Vec3 ref = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(ref).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }
        /**
         * Point on a circle of radius r around ex: ang 0 gives ez*r and ang π/2 gives ey*r, so
         * sweeping ang over 0..2π rings the axis.
         */
        Vec3 side(double ang, double r) {   // offset radius in the (sin,cos) plane
            return ey.m_82490_(Math.sin(ang) * r).m_82549_(ez.m_82490_(Math.cos(ang) * r));
        }
    }

    /**
     * Ticked once per game tick; true keeps the effect alive, while false means it has finished
     * and has already emitted any closing effects.
     */
    public interface Script { boolean tick(); }

    /** Held beam between two points; kept alive while aim updates arrive and
     *  ended by itself when they stop. */
    public static final class Beam implements Script {
        /**
         * width scales the breathing muzzle ring and sets the radius at which trail seeds are
         * scattered around the ray.
         */
        public final FlightSpec sp; public final float width; // ray width
        /**
         * from and to are replaced wholesale by aim(); every tick reads them fresh, so the ray
         * follows the latest ends.
         */
        public Vec3 from, to;
        /**
         * t counts ticks run so far; ended holds the tick at which release happened and stays -1
         * while the beam is held.
         */
        public int t; public int ended = -1;
        /** If aim() stops being called, end the beam at the last known ends
         *  instead of persisting forever. */
        private static final int STALE_UPDATE_TICKS = 40;
        /**
         * Tick of the most recent aim(); it starts at 0, so a beam that is never aimed ends itself
         * at t = 40.
         */
        private int lastUpdate;
        private final List<FlightParticle> rings = new ArrayList<>();

        public Beam(FlightSpec sp, Vec3 from, Vec3 to, float width) {
            this.sp = sp; this.from = from; this.to = to; this.width = width;
        }
        /**
         * Records the current t as the time of this update, which restarts the stale countdown
         * checked in tick().
         */
        public void aim(Vec3 f, Vec3 t2) { from = f; to = t2; lastUpdate = t; }
        /** Release: wind down; landing fx fire 6 ticks later, then we despawn. */
        public void end() { if (ended < 0) ended = t; }
        /** Fill-up fraction: the ray grows to full length over the first ticks. */
        public float grow(float pt) { return Math.min(1f, (t + pt + 1f) / 4f); }
        /** Fade on release. */
        public float alpha(float pt) {
            // Linear fade over the 6 ticks between release and the landing burst: released at t =
            // 10, at t = 13 with pt = 0 alpha is 1 - 3/6 = 0.5, and it reaches 0 at t = 16.
            return ended < 0 ? 1f : Math.max(0f, 1f - (t - ended + pt) / 6f);
        }

        /**
         * Order per tick: stale check, size, frame, first-tick flash, landing check, then
         * held-only effects; t advances last, so every cadence test in one tick sees the same
         * value.
         */
        @Override public boolean tick() {
            // Self-release after 40 ticks without aim(); end() keeps the first release tick if the
            // beam has already ended.
            if (ended < 0 && t - lastUpdate >= STALE_UPDATE_TICKS) end();
            // SIZE is one static shared by every script, so each tick writes its own spec's size
            // before spawning anything.
            SIZE = sp.size();
            RandomSource r = rnd();
            Vec3 axis = to.m_82546_(from); double len = axis.m_82553_();
            // A zero-length ray still gets a usable direction, so the frame and the offsets below
            // never divide by zero.
            Vec3 dir = len < 1e-6 ? new Vec3(1, 0, 0) : axis.m_82541_();
            Frame fr = Frame.along(dir);

            if (t == 0) {   // launch flash at the muzzle, flare at the target
                launchFlash(sp, from, dir);
                schoolSpawn(sp, art(g(sp,"flare"), sp.tier()), to, Vec3.f_82478_, 1.6f, 8);
            }

            // The 6-tick wait matches the fade in alpha(); the burst uses the last known target,
            // and returning false stops the beam from spawning anything more.
            if (ended >= 0 && t - ended >= 6) {   // landing burst, then done
                fireLanding(sp.withFx(true), to, dir); return false;
            }

            // grow(0) is (t+1)/4 capped at 1: t = 0 gives 0.25 and t = 3 reaches 1, so the contact
            // effects below start on the fourth tick. With a ray 8 long, alongLen is 2 at t = 0.
            float grow = grow(0f);
            double alongLen = len * grow;
            // After release only the fade and the landing check above run; no held effects are
            // spawned.
            if (ended < 0) {   // while held
                // Breathing ring at the muzzle.
                schoolOriented(sp, g(sp,"ring"), from.m_82549_(dir.m_82490_(0.05)), dir, (float) (width * 2.6 * (1 + 0.18 * Math.sin(t * 0.7))), FlightParticle.Mode.FLAT, 3, 0);

                // every 5 ticks a ring sent along the ray.
                if (t % 5 == 0) {
                    // A larger ring at the muzzle that is then given a speed of 0.9 per tick along
                    // the ray; the spawn may return null, and that case is skipped.
                    FlightParticle launch = schoolOriented(sp, g(sp,"ring"), from, dir, 1.4f, FlightParticle.Mode.FLAT, 8, 0);
                    if (launch != null) launch.m_172260_(dir.f_82479_ * 0.9, dir.f_82480_ * 0.9, dir.f_82481_ * 0.9);
                }
                // trail seeds along the grown part of the ray, around its width.
                for (int i = 0; i < 2; i++) {
                    // Seed positions are uniform over the grown length only, so during the first
                    // ticks trails stay near the muzzle.
                    double a = r.m_188500_() * Math.PI * 2; Vec3 seed = from.m_82549_(dir.m_82490_(r.m_188500_() * alongLen));
                    // Seeds sit 0.6 widths off the axis and drift slowly outward at the same
                    // angle.
                    schoolSpawn(sp, g(sp,"trail"), seed.m_82549_(fr.side(a, width * 0.6)), fr.side(a, 0.012), 0.5f, 18 + r.m_188503_(10));
                }

                // Contact effects wait until the ray is full length; a withFx(true) copy of the
                // spec is what picks the fire textures below.
                if (grow >= 1f) { FlightSpec terminal = sp.withFx(true);
                    // Fire spray at the contact point.
                    for (int i = 0; i < 3; i++) {
                        // e spans -0.26 to 1.04, so the spray leans toward ey; spd ranges from
                        // 0.14 to 0.26.
                        double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.2) * 1.3, spd = 0.14 + r.m_188500_() * 0.12;
                        // The along-ray part is always negated, so spray flies back toward the
                        // muzzle side of the target and never onward past it.
                        Vec3 vel = dir.m_82490_(-Math.abs(Math.cos(a) * Math.cos(e)) * spd * 0.7).m_82549_(fr.ey.m_82490_(Math.sin(e) * spd)).m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * spd));
                        schoolSpawn(sp, fire(terminal, "flight_fire_spew"), to.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, r.m_188500_() * 0.2)), vel, 0.65f * vary(), 16, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
                    }
                    // Contact ring. Cadences stagger on the shared tick counter.
                    if (t % 5 == 0) schoolOriented(sp, fire(terminal, "fire_ring24"), to, dir, 2.4f + r.m_188501_() * 0.8f, FlightParticle.Mode.FLAT, 14, 0);
                    // With these offsets, for example, t = 9 yields smoke and prongs only, while t
                    // = 20 yields the ring and chips only.
                    if (t % 4 == 1) {
                        double a = r.m_188500_() * Math.PI * 2, rr = 0.3 + r.m_188500_() * 0.9;
                        // Smoke starts 0.3 to 0.7 back from the target, on a ring of radius 0.3 to
                        // 1.2, creeping back along the ray while rising 0.012 per tick.
                        schoolSpawn(sp, fire(terminal, "fire_smoke"), to.m_82549_(dir.m_82490_(-(0.3 + r.m_188500_() * 0.4))).m_82549_(fr.side(a, rr)), dir.m_82490_(-0.01).m_82520_(0, 0.012, 0), 1.05f * vary(), 17, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 0);
                    }
                    if (t % 3 == 0) {   // barbed prongs
                        // e spans ±0.45π, tilting each prong between the contact plane and the
                        // ray.
                        double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
                        // The backward part is at least 0.2, so prongs always point back toward
                        // the muzzle side; cos(e) spreads them around the axis.
                        Vec3 d = dir.m_82490_(-Math.abs(Math.sin(e)) * 0.7 - 0.2).m_82549_(fr.ey.m_82490_(Math.cos(e) * Math.sin(a))).m_82549_(fr.ez.m_82490_(Math.cos(e) * Math.cos(a)));
                        schoolOriented(sp, g(sp,"ray"), to, d, 1.2f + r.m_188501_() * 0.6f, FlightParticle.Mode.CROSS, 8, 0);
                    }
                    // Chips thrown off the contact point.
                    if (t % 4 == 0) {
                        double a = r.m_188500_() * Math.PI * 2, spd = 0.06 + r.m_188500_() * 0.06;
                        // Chips get an upward kick of 0.05 to 0.1 plus a sideways push along ez
                        // only.
                        schoolSpawn(sp, g(sp,"chip"), to, dir.m_82490_(-Math.abs(Math.cos(a)) * spd * 0.5).m_82520_(0, 0.05 + r.m_188500_() * 0.05, 0).m_82549_(fr.ez.m_82490_(Math.sin(a) * spd)), 0.3f, 12, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
                    }
                    // afterglow at the contact point.
                    if (t % 10 == 2) schoolSpawn(sp, g(sp,"afterglow"), to.m_82549_(dir.m_82490_(-0.1)), Vec3.f_82478_, 3.2f, 16, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
                }
            }
            // t advances only on ticks that return true.
            t++; return true;
        }
    }

    // ---------------------------------------------------------------
    // Continuous jets: every mote is bound to its distance along the jet
    // and follows it as the ends move.
    // ---------------------------------------------------------------
    public static final class Jet implements Script {
        /**
         * len is the jet's lifetime in ticks and density the motes spawned per tick; scorch is the
         * tick at which floor marks begin. cone is the largest angle off the axis, used both to
         * aim and to place motes.
         */
        final FlightSpec sp; final int len, density, scorch; final float cone, speed, size;
        /**
         * from and to are overwritten by aim(); each tick rebuilds the direction from them.
         */
        Vec3 from, to; int t; boolean fed;
        /** Per-mote binding: particle, distance along the jet, the azimuth and
         *  cone angle it was born at, its speed, and whether it is a ray
         *  (re-aimed every tick). */
        private final List<Object[]> bound = new ArrayList<>(); // [FlightParticle, dist, a, e, speed, isRay]

        private record Bound(FlightParticle p, double a, double e, double v, boolean ray) {}

        public Jet(FlightSpec sp, Vec3 from, Vec3 to, int len, float cone, float speed, int density, float size, int scorch) {
            this.sp = sp; this.from = from; this.to = to; this.len = len; this.cone = cone; this.speed = speed; this.density = density; this.size = size; this.scorch = scorch;
        }
        public void aim(Vec3 f, Vec3 t2) { from = f; to = t2; fed = true; }

        @Override public boolean tick() {
            SIZE = sp.size();
            RandomSource r = rnd();
            // The direction is rebuilt every tick from the current ends, so bound motes swing with
            // the jet.
            Vec3 dir = to.m_82546_(from).m_82541_(); Frame fr = Frame.along(dir);
            boolean fire = sp.isFire();
            // frost changes which kind of mote a non-fire ember becomes.
            boolean frost = sp.school().art == School.Art.FROST;

            if (t == 0) {   // muzzle flash
                if (fire) schoolOriented(sp, fire(sp,"fire_cast"), from, dir, 1.6f * Math.max(0.8f, sp.L()), FlightParticle.Mode.FLAT, 16, 0);
                // Fire jets use the fire_flare texture alongside the flat cast ring; other jets
                // get only the flare.
                schoolSpawn(sp, fire ? "fire_flare" : art(g(sp,"flare"), sp.tier()), from, Vec3.f_82478_, 1f * sp.L(), 6);
            }
            // The flash still plays when len is 0; from t = len on, the jet is done and its motes
            // are no longer moved.
            if (t >= len) return false;

            // Move each bound mote to its current distance along the jet at the
            // angles it was born at; drop it once it is dead or past the end.
            {
                // Measured after any aim() for this tick, so motes are culled against where the
                // end is now.
                double segLen = to.m_82546_(from).m_82553_();   // the jet's current extent
                for (var it = bound.iterator(); it.hasNext(); ) {
                    Object[] m = it.next();
                    FlightParticle p = (FlightParticle) m[0];
                    // Each entry is [particle, distance, azimuth, cone angle, speed, isRay]; the
                    // distance grows by the mote's own speed, so a mote born at 0.5 with speed 0.4
                    // sits at 0.9, then 1.3.
                    double d = (double) m[1] + (double) m[4];   // ride the bound speed
                    // A mote is dropped once its particle is dead or it has travelled more than
                    // 0.5 past the end; removing through the iterator keeps the loop valid.
                    if (!p.m_107276_() || d > segLen + 0.5) { it.remove(); continue; }
                    m[1] = d;
                    double a = (double) m[2], e = (double) m[3];
                    // Placed on a cone: d*cos(e) along the axis and d*sin(e) out at azimuth a, so
                    // a mote keeps its birth angles while the axis moves.
                    p.bind(from.m_82549_(dir.m_82490_(d * Math.cos(e))).m_82549_(fr.side(a, d * Math.sin(e))));
                    // Shards are re-pointed as well, so their streaks follow the jet as it turns.
                    if ((boolean) m[5]) p.reaim(dir.m_82549_(fr.side(a, e)).m_82541_());
                }
            }

            for (int i = 0; i < density; i++) {
                // The angle off the axis is uniform between 0 and cone.
                double a = r.m_188500_() * Math.PI * 2; double e = r.m_188500_() * cone;
                Vec3 basis = dir.m_82549_(fr.side(a, e)).m_82541_();
                // Speed varies ±15% around speed; motes start 0.3 to 0.9 out from the muzzle.
                double sp2 = speed * (0.85 + r.m_188500_() * 0.3), start = 0.3 + r.m_188500_() * 0.6;
                boolean ember = r.m_188500_() < 0.45;
                FlightParticle m; boolean ray = false;
                // Non-fire embers become shards, except that a frost ember has a 25% chance to
                // become a flake instead; fire embers become flames, and non-embers become spew.
                if      (!fire && ember && !(frost && r.m_188500_() < 0.25)) {   // shard: a ray along its travel direction
                    m = schoolSpawn(sp, g(sp,"ray"), from.m_82549_(basis.m_82490_(start)), basis.m_82490_(sp2), size * 2f * vary(), 12, FlightParticle.Course.JET, FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, basis, 0, 0);
                    ray = true;
                } else m = schoolSpawn(sp, fire ? (ember ? "fire_flame" : "flight_fire_spew") : (ember ? (frost ? "frost_flake" : g(sp,"trail")) : art(g(sp,"spew"), sp.tier())), from.m_82549_(basis.m_82490_(start)), basis.m_82490_(sp2), size * (ember ? 0.8f : 1f) * vary(), ember ? 12 : 16, FlightParticle.Course.JET, FlightParticle.Fade.LATE, 0);
                // Only motes that actually spawned are bound; start and sp2 are stored boxed as
                // Double, which matches the casts in the loop above.
                if (m != null) bound.add(new Object[]{m, start, a, e, sp2, ray});
            }
            // The else pairs with the inner if: on even ticks fire jets drop embers and other jets
            // a twinkle, 2 to 8 along the jet; odd ticks get neither.
            if (t % 2 == 0) if (fire) embers(sp, from.m_82549_(dir.m_82490_(2 + r.m_188500_() * 6)), 1, 0.6f);
                else schoolSpawn(sp, g(sp,"twinkle"), from.m_82549_(dir.m_82490_(2 + r.m_188500_() * 6)).m_82549_(fr.side(r.m_188500_() * Math.PI * 2, r.m_188500_() * 0.5)), new Vec3(0, 0.01, 0), 0.34f * vary(), 12);

            // Floor contact is sampled at the jet's end on every tick.
            boolean scrapeFloor = onFloor(to);
            for (int i = 0; i < (fire ? 4 : 2); i++) {
                // Fire smoke sits 0.2 to 1.3 back from the end and drifts back; a non-fire cloud
                // sits 0.1 to 0.5 past the end and drifts onward.
                Vec3 off = fire ? dir.m_82490_(-0.2 - r.m_188500_() * 1.1) : dir.m_82490_(0.1 + r.m_188500_() * 0.4);
                schoolSpawn(sp, fire ? "fire_smoke" : g(sp,"cloud"), to.m_82549_(off).m_82520_(0, (scrapeFloor ? 0.15 : 0.1) + r.m_188500_() * 0.5, 0).m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 1.8 * sp.L())), dir.m_82490_(fire ? -0.01 : 0.012).m_82520_((r.m_188500_() - 0.5) * 0.012, 0.035 + r.m_188500_() * 0.03, (r.m_188500_() - 0.5) * 0.02), (fire ? 0.9f : 0.6f) * sp.L() * vary(), 16, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, r.m_188503_(4));
            }
            if (fire) {
                // Burn mark where the jet meets the floor: crack plus lava glow.
                if (scrapeFloor && t == scorch) {
                    // The crack needs the jet to be on the floor at exactly t == scorch; otherwise
                    // no crack or lava is laid.
                    Vec3 seg = onGround(to, 0.02);
                    // A lifetime of len - t + 20 lets the crack outlast the jet by 20 ticks; the
                    // lava below outlasts it by 40.
                    schoolSpawn(sp, fire(sp,"fire_crack"), seg, Vec3.f_82478_, 2.2f * sp.L(), len - t + 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
                    schoolSpawn(sp, fire(sp,"fire_lava"), onGround(to, 0.015), Vec3.f_82478_, 1.8f * sp.L(), len - t + 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, len - t + 40, 2);
                }
                // Pillars rise every 7 ticks after scorch (scorch 5 gives 12, 19, 26) at a point
                // 0.6 back from the end, jittered ±0.4 sideways.
                if (scrapeFloor && t > scorch && (t - scorch) % 7 == 0)
                    pillar(sp, onGround(to.m_82549_(dir.m_82490_(-0.6)).m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 0.8)), 0), 1.4f + r.m_188501_() * 1.2f * sp.L(), 1f, 1f);
            } else {
                // On the floor: periodic afterglow and ring where the jet lands.
                if (scrapeFloor && t >= scorch && (t - scorch) % 7 == 0) {
                    // Unlike the fire branch, this cadence includes t == scorch itself, so scorch
                    // 5 gives 5, 12, 19.
                    Vec3 seg = onGround(to, 0.03);
                    schoolSpawn(sp, g(sp,"afterglow"), seg, Vec3.f_82478_, 2f * sp.L(), 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 40, 0);
                    schoolOriented(sp, art(g(sp,"ring"), sp.tier()), seg.m_82520_(0, 0.02, 0), UP, 2.4f * sp.L(), FlightParticle.Mode.FLAT, 16, 0);
                }
            }
            t++; return true;
        }
    }

    // ---------------------------------------------------------------
    // Aftermath: residual effects left at the point where a flight ended;
    // runs until its element's timers run out.
    // ---------------------------------------------------------------
    static final class Aftermath implements Script {
        /**
         * since is incremented before any check, so the first tick sees 1; fr is built once
         * because at and dir never change.
         */
        final FlightSpec sp; final Vec3 at; final Vec3 dir; final Frame fr; int since;
        Aftermath(FlightSpec sp, Vec3 at, Vec3 dir) {
            this.sp = sp; this.at = at; this.dir = dir; this.fr = Frame.along(dir);
        }
        @Override public boolean tick() {
            SIZE = sp.size(); since++;
            // a stretches every 12-tick window below; with a = 1.5, effects run while since < 18.
            float a = sp.afterOf(); FlightSpec.Tier tier = sp.tier(); float bsc = sp.burstScale();
            RandomSource r = rnd();
            // Lightning without fire fx: sparks appear on since 3, 6, 9, 12 and 15, and the script
            // ends at 16 regardless of a.
            if (sp.school().art == School.Art.LIGHTNING && !sp.fxFire()) {   // lightning: brief sparks around the point
                if (since >= 16) return false;
                if (since % 3 == 0) { Vec3 p = at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, (0.2 + r.m_188500_() * 0.6) * bsc));
                    schoolSpawn(sp, "lightning_spark", p, Vec3.f_82478_, 0.22f * vary(), 4, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0); }
                return true;
            }
            // cont stays false unless some timed window is still open, and returning false ends
            // the aftermath.
            boolean cont = false;

            if (sp.isFire()) {
                // Embers fall on even ticks for the first 12*a ticks.
                if (since < 12 * a) {
                    cont = true;
                    if (since % 2 == 0) embers(sp, at, 3, bsc);
                }
                // burning patch on the floor while the afterburn lasts
                if (sp.afterburn() > 0 && since < sp.afterburn() && onFloor(at)) {
                    // The patch also keeps the script alive, so it can outlast the ember window;
                    // it requires the point to be on the floor on each tick it runs.
                    cont = true;
                    Vec3 foot = onGround(at, 0.1);
                    for (int i = 0; i < 3; i++) {   // one spew plus small flames around it
                        // Flames scatter within 0.4 times pool(), or 0.4 times the burst scale
                        // when pool() is not positive.
                        double a2 = r.m_188500_() * Math.PI * 2, r2 = r.m_188500_() * 0.4 * (sp.pool() > 0 ? sp.pool() : bsc);
                        // The first of the three is the spew and the others are flames; their
                        // sizes are capped through min(bsc, 1.6).
                        schoolSpawn(sp, i == 0 ? "flight_fire_spew" : "fire_flame", foot.m_82520_(Math.cos(a2) * r2, 0, Math.sin(a2) * r2), new Vec3(0, 0.03 + r.m_188500_() * 0.03, 0), (0.35f + r.m_188501_() * 0.25f) * Math.min(bsc, 1.6f), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    }
                    if (since % 2 == 0) embers(sp, foot, 2, bsc);
                    // A pillar rises on since 3, 9, 15 and so on.
                    if (since % 6 == 3) pillar(sp, foot, 1.6f + r.m_188501_() * 1.2f, 1f, 1f);
                }
                // Fire never falls through to the default tail.
                return cont;
            } else if (sp.isHoly()) {
                if (since < 12 * a) {
                    cont = true;
                    if (since % 3 == 0) { // slow drifting twinkles
                        double a2 = r.m_188500_() * Math.PI * 2, r2 = (0.2 + r.m_188500_() * 0.5) * bsc;
                        schoolSpawn(sp, "holy_twinkle", at.m_82549_(fr.side(a2, r2)), new Vec3(0, 0.006, 0), 0.36f * tier.s, 14);
                    }
                    if (since % 2 == 1) { double a2 = r.m_188500_() * Math.PI * 2, r2 = (0.2 + r.m_188500_() * 0.8) * bsc;
                        schoolSpawn(sp, "holy_dust", at.m_82549_(fr.side(a2, r2)), new Vec3(0, 0.01, 0), 0.2f * vary(), 22, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0); }
                    // since == 6 is reached only when 12*a exceeds 6, so with a at or below 0.5 no
                    // ring appears.
                    if (since == 6) schoolOriented(sp, "holy_ring", at, dir, 1.4f * bsc, FlightParticle.Mode.FLAT, 16, 0);
                }
                return cont;
            }

            // Default tail: trail, twinkles and one ring.
            if (since < 12 * a) { cont = true;
                if (since % 2 == 0) {   // trail seeds just behind the point
                    double ar = r.m_188500_() * Math.PI * 2, rr = (0.1 + r.m_188500_() * 0.45) * bsc;
                    // Trail lifetimes are 10 to 16 ticks, scaled by a and rounded.
                    schoolSpawn(sp, g(sp,"trail"), at.m_82549_(fr.ex.m_82490_(-r.m_188500_() * 0.3 * bsc)).m_82549_(fr.side(ar, rr)), new Vec3(0, 0.006 + r.m_188500_() * 0.006, 0), (0.4f + sp.L() * 0.12f) * tier.s, Math.round((10 + r.m_188501_() * 6) * a));
                }
                // Twinkles appear on since 3, 10, 17 and so on.
                if (since % 7 == 3) { double ar = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.5) * bsc;
                    schoolSpawn(sp, art(g(sp,"twinkle"), tier), at.m_82549_(fr.side(ar, rr)), new Vec3(0, 0.004, 0), (0.34f + sp.L() * 0.12f) * tier.s, 14); }
                if (since == 6) schoolOriented(sp, art(g(sp,"ring"), tier), at, dir, 1.3f * bsc, FlightParticle.Mode.FLAT, 16, 0);
            }
            // Returns false on the first tick at or past 12*a, which ends the script.
            return cont;
        }
    }

}
