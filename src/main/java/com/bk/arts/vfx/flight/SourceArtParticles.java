/*
 * Spawns client-side particle effects for the source arts: charge emits one drifting cloud puff,
 * and play reads packet.f[0] as an effect kind and runs one branch per kind. Each branch first
 * checks that packet.f has enough values, then clamps those values and scatters particles around
 * packet.at. The branches use packet.spec for textures and school colours and packet.dir for
 * drift. Kind 4 registers a Radial script with FlightFx instead of spawning right away, so its
 * ring grows or shrinks over later ticks. Every entry point sets the shared static Flight.SIZE to
 * 1.0 first, so scale left by another effect does not carry over.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.vfx.effect.GoldWaveShape;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** Particle effects for the source arts, selected by the packet's first value. */
public final class SourceArtParticles {
    private SourceArtParticles() {}

    /**
     * One puff per call, so a steady charge needs repeated calls; the jitter is (draw - 0.5) *
     * 0.35 on the two horizontal axes, giving a width of 0.35 around at.
     */
    public static void charge(Vec3 at, School school) {
        Flight.SIZE = 1.0F;
        RandomSource rnd = Flight.rnd();
        Flight.spawn(Flight.g(SkillFx.spec(school, FlightSpec.Tier.MID, 1.0F, 12, 6), "cloud"),
                at.m_82520_((rnd.m_188500_() - 0.5) * 0.35, 0.0, (rnd.m_188500_() - 0.5) * 0.35),
                new Vec3(0.0, 0.012, 0.0), 0.35F, 8, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
    }

    /**
     * An unknown kind matches no branch and spawns nothing; kinds that find too few values in
     * packet.f also return without spawning.
     */
    public static void play(FlightPacket packet) {
        int kind = Math.round(packet.f[0]);
        RandomSource rnd = Flight.rnd();
        Flight.SIZE = 1.0F;
        if (kind == 7) {
            if (packet.f.length < 3) return;
            // f[1] is clamped to [0, 8.4] and used as a column height, f[2] to [0.1, 1.3] as a
            // spread that also sets the base ring size (side * 2, so 0.2 to 2.6).
            double height = Math.max(0.0, Math.min(8.4, packet.f[1]));
            double side = Math.max(0.1, Math.min(1.3, packet.f[2]));
            for (int i = 0; i < 12; i++) {
                // The (i + 0.5) / 12 places the 12 points at the centres of equal slices: with
                // height 6 they rise 0.25, 0.75, and so on up to 5.75.
                double along = height * (i + 0.5) / 12.0;
                // The angle step is a seventh of a turn while there are 12 points, so the points
                // wind around the column instead of stacking at one bearing.
                double angle = i * Math.PI * 2.0 / 7.0;
                Vec3 pos = packet.at.m_82520_(Math.cos(angle) * side * 0.18, along, Math.sin(angle) * side * 0.18);
                Flight.schoolSpawn(packet.spec, Flight.g(packet.spec, i % 3 == 0 ? "trail" : "spew"), pos,
                        new Vec3(0.0, 0.035, 0.0), i % 3 == 0 ? 0.48F : 0.6F, 9, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                // Indices 0, 3, 6 and 9 get a trail particle at 0.48 instead of a spew at 0.6,
                // plus a stationary twinkle.
                if (i % 3 == 0) Flight.schoolSpawn(packet.spec, Flight.g(packet.spec, "twinkle"), pos, Vec3.f_82478_, 0.32F, 7, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            Flight.spawn(Flight.g(packet.spec, "ring"), packet.at.m_82520_(0.0, 0.03, 0.0), Vec3.f_82478_, (float) (side * 2.0), 9,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, new Vec3(0.0, 1.0, 0.0), 9, 0);
        } else if (kind == 6) {
            if (packet.f.length < 4) return;
            // Radius is clamped to [0.1, 3], life to [1, 6] and used as particle lifetime, and
            // style 2 picks 10 particles instead of 4 while style 3 swaps embers for twinkles.
            double radius = Math.max(0.1, Math.min(3.0F, packet.f[1]));
            int life = Math.max(1, Math.min(6, Math.round(packet.f[2])));
            int style = Math.round(packet.f[3]);
            for (int i = 0; i < (style == 2 ? 10 : 4); i++) {
                // The square root of the second draw keeps samples from crowding the middle of the
                // disc, and the height spread is radius wide around at.
                double angle = rnd.m_188500_() * Math.PI * 2.0, r = Math.sqrt(rnd.m_188500_()) * radius;
                Vec3 pos = packet.at.m_82520_(Math.cos(angle) * r, (rnd.m_188500_() - 0.5) * radius, Math.sin(angle) * r);
                // Every third particle is a cloud sized 0.4 + radius * 0.35 capped at 1.1, so
                // radius 1 gives 0.75 and radius 2 hits the cap.
                Flight.schoolSpawn(packet.spec, Flight.g(packet.spec, i % 3 == 0 ? "cloud" : style == 3 ? "twinkle" : "ember"), pos,
                        packet.dir.m_82520_(0.0, 0.01, 0.0), i % 3 == 0 ? (float) Math.min(1.1, 0.4 + radius * 0.35) : 0.24F, life,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
        } else if (kind == 5) {
            if (packet.f.length < 4) return;
            // Clamps radius to [0, 4], lifetime to [1, 16] and count to [1, 8]; the cloud size
            // radius * 1.1 is held to [0.5, 1.15], so radius 0.3 gives 0.5 and radius 1 gives 1.1.
            double radius = Math.max(0.0F, Math.min(4.0F, packet.f[1]));
            int life = Math.max(1, Math.min(16, Math.round(packet.f[2])));
            int count = Math.max(1, Math.min(8, Math.round(packet.f[3])));
            for (int i = 0; i < count; i++) {
                double angle = rnd.m_188500_() * Math.PI * 2.0, r = Math.sqrt(rnd.m_188500_()) * radius;
                Vec3 pos = packet.at.m_82520_(Math.cos(angle) * r, (rnd.m_188500_() - 0.5) * radius, Math.sin(angle) * r);
                Flight.schoolSpawn(packet.spec, Flight.g(packet.spec, "cloud"), pos, packet.dir.m_82520_(0.0, 0.006, 0.0),
                        (float) Math.max(0.5, Math.min(1.15, radius * 1.1)), life, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
        } else if (kind == 4) {
            // f[1] radius, f[2] sign and f[3] duration pass through unclamped; a duration of zero
            // or less makes Radial stop on its first tick.
            if (packet.f.length >= 4) FlightFx.add(new Radial(packet.spec, packet.at, packet.f[1], Math.round(packet.f[2]), Math.round(packet.f[3])));
        } else if (kind == 0) {
            for (int i = 0; i < 12; i++) {
                double a = rnd.m_188500_() * Math.PI * 2.0;
                Vec3 offset = new Vec3(Math.cos(a) * 0.62, (rnd.m_188500_() - 0.5) * 1.55, Math.sin(a) * 0.62);
                Flight.spawn("thundercloud", packet.at.m_82549_(offset), new Vec3(0.0, 0.015, 0.0), 1.0F, 12, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
                // Only the first two of the twelve thunderclouds also get a ray, which moves along
                // its own offset scaled by 0.08.
                if (i < 2) Flight.spawn(Flight.g(packet.spec, "ray"), packet.at.m_82549_(offset), offset.m_82490_(0.08), 0.22F, 5, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
        } else if (kind == 1) {
            // f[1] scales both the afterglow (2 * factor) and the flake scatter radius (0.7 *
            // factor); indices 0, 3, 6 and 9 are flakes, the rest clouds.
            float factor = packet.f[1];
            Flight.spawn("frost_afterglow", packet.at.m_82520_(0.0, 0.012, 0.0), Vec3.f_82478_, 2.0F * factor, 21,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, new Vec3(0.0, 1.0, 0.0), 21, 0);
            for (int i = 0; i < 12; i++) {
                double a = rnd.m_188500_() * Math.PI * 2.0, rr = factor * 0.7 * Math.sqrt(rnd.m_188500_());
                Vec3 pos = packet.at.m_82520_(Math.cos(a) * rr, 0.16, Math.sin(a) * rr);
                Flight.spawn(i % 3 == 0 ? "frost_flake" : "frost_cloud", pos, new Vec3(0.0, 0.012, 0.0),
                        i % 3 == 0 ? 0.18F : 0.8F, 17, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
            }
        } else if (kind == 2) {
            for (int i = 0; i < 3; i++) {
                // (i - 1) * 0.2 gives offsets -0.2, 0 and 0.2, placing three spews side by side
                // along a vector built from packet.dir and the up axis.
                Vec3 offset = packet.dir.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82490_((i - 1) * 0.2);
                Flight.spawn(Flight.g(packet.spec, "spew"), packet.at.m_82549_(offset), new Vec3(0.0, 0.055, 0.0),
                        0.65F, 9, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            Flight.spawn(Flight.g(packet.spec, "afterglow"), packet.at, Vec3.f_82478_, 1.0F, 10,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, new Vec3(0.0, 1.0, 0.0), 10, 0);
        } else if (kind == 3) {
            // Needs 20 values: f[1] gradient, f[2] a 17-bit mask, and f[3] to f[19] one height per
            // bit.
            if (packet.f.length < 20) return;
            int gradient = Math.round(packet.f[1]);
            int mask = Math.round(packet.f[2]);
            double distance = GoldWaveShape.distance(gradient);
            for (int i = 0; i < 17; i++) {
                // Only set bits emit; for example a mask of 5 has bits 0 and 2 set, so only waves
                // 0 and 2 are placed.
                if ((mask & 1 << i) == 0) continue;
                Vec3 dir = packet.dir.m_82524_((float) GoldWaveShape.angle(i));
                Vec3 pos = packet.at.m_82549_(dir.m_82490_(distance)).m_82520_(0.0, packet.f[3 + i], 0.0);
                // Nothing is spawned for an even gradient, although positions are still computed.
                if ((gradient & 1) == 1) RedmanesFlight.cloudWave(packet.spec, pos.m_82520_(0.0, 0.3, 0.0), dir, dir.m_82490_(GoldWaveShape.step() * 2.0));
            }
        }
    }

    /**
     * Ticked script that draws a ring of 24 particles each call, moving its radius between 0.5 and
     * radius over duration ticks.
     */
    private static final class Radial implements Flight.Script {
        final FlightSpec visual;
        final Vec3 center;
        final double radius;
        final int sign;
        final int duration;
        int age;
        Radial(FlightSpec visual, Vec3 center, double radius, int sign, int duration) {
            this.visual = visual; this.center = center; this.radius = radius; this.sign = sign; this.duration = duration;
        }
        @Override
        public boolean tick() {
            // Checked before dividing, so a zero duration never reaches the age / duration step.
            if (this.age >= this.duration) return false;
            Flight.SIZE = 1.0F;
            double t = (double) this.age / this.duration;
            // Sign below zero shrinks from radius to 0.5, otherwise it grows from 0.5 to radius;
            // with radius 3, duration 10 and age 5, t is 0.5 and r is 1.75.
            double r = 0.5 + (this.radius - 0.5) * (this.sign < 0 ? 1.0 - t : t);
            // Spreads the total change of radius - 0.5 evenly over the duration, giving 0.25 per
            // tick for the example, with the sign choosing outward or inward drift.
            double speed = this.sign * (this.radius - 0.5) / this.duration;
            for (int i = 0; i < 24; i++) {
                // The age * 0.11 term turns the ring a little each tick, and (i % 3 - 0.5) * 0.24
                // staggers heights at -0.12, 0.12 and 0.36.
                double a = i * Math.PI * 2.0 / 24.0 + this.age * 0.11;
                Vec3 dir = new Vec3(Math.cos(a), 0.0, Math.sin(a));
                Vec3 pos = this.center.m_82549_(dir.m_82490_(r)).m_82520_(0.0, (i % 3 - 0.5) * 0.24, 0.0);
                Flight.schoolSpawn(this.visual, Flight.g(this.visual, i % 4 == 0 ? "cloud" : "trail"), pos,
                        dir.m_82490_(speed), i % 4 == 0 ? 0.85F : 0.38F, Math.min(5, this.duration - this.age + 1), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                if (i % 6 == 0) Flight.schoolSpawn(this.visual, Flight.g(this.visual, "twinkle"), pos, dir.m_82490_(speed), 0.42F, Math.min(5, this.duration - this.age + 1), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            // Returns false on the call that reaches duration, so the script runs exactly duration
            // times.
            return ++this.age < this.duration;
        }
    }
}
