/*
 * Client visuals of the Redmanes flame streams. RedmanesFire sends each stream's newest stretch
 * every other tick; draw fills that stretch, from origin to origin + targetOffset, with flames and
 * spew drifting along the stream's direction, adds a smoke puff now and then and drops an ember at
 * its head. A zero offset draws a short burst along dir instead. cloudWave is one cloud of the
 * golden wave, carried along with vel.
 */
package com.bk.arts.vfx.flight;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class RedmanesFlight {
    private RedmanesFlight() {}

    public static void draw(FlightSpec spec, Vec3 origin, Vec3 dir, Vec3 targetOffset) {
        Flight.SIZE = spec.size();
        RandomSource r = Flight.rnd();
        double len = targetOffset.m_82553_();
        Vec3 fwd = dir.m_82556_() > 1e-8 ? dir.m_82541_() : len > 1e-6 ? targetOffset.m_82490_(1 / len) : Flight.UP;
        Vec3 span = len > 1e-6 ? targetOffset : fwd.m_82490_(0.8);
        int n = Math.max(3, (int) Math.ceil(span.m_82553_() * 3));
        for (int i = 0; i < n; i++) {
            Vec3 at = origin.m_82549_(span.m_82490_((i + r.m_188500_()) / n))
                    .m_82520_((r.m_188500_() - 0.5) * 0.2, (r.m_188500_() - 0.5) * 0.2, (r.m_188500_() - 0.5) * 0.2);
            boolean spew = i % 3 == 0;
            Flight.schoolSpawn(spec, spew ? Flight.fam(spec, Flight.g(spec, "spew"), "flight_fire_spew")
                            : Flight.fam(spec, Flight.g(spec, "trail"), "fire_flame"), at,
                    fwd.m_82490_(0.04).m_82520_(0, 0.012, 0), (spew ? 0.55f : 0.42f) * Flight.vary(),
                    10 + r.m_188503_(6), FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(2));
        }
        Vec3 head = origin.m_82549_(span);
        if (r.m_188503_(3) == 0) {
            Flight.schoolSpawn(spec, Flight.fam(spec, Flight.g(spec, "cloud"), "fire_smoke"), head.m_82520_(0, 0.2, 0),
                    new Vec3(0, 0.02, 0), 0.7f * Flight.vary(), 14, FlightParticle.Course.SMOKE,
                    FlightParticle.Fade.LATE, 2);
        }
        if (spec.isFire() && r.m_188499_()) Flight.embers(head, 1, 0.4f);
    }

    /** One cloud of the golden wave at {@code pos}, drifting with {@code vel}. */
    public static void cloudWave(FlightSpec spec, Vec3 pos, Vec3 dir, Vec3 vel) {
        RandomSource r = Flight.rnd();
        Flight.schoolSpawn(spec, Flight.fam(spec, Flight.g(spec, "cloud"), "fire_smoke"), pos, vel,
                0.9f * Flight.vary(), 12, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
        Flight.schoolSpawn(spec, Flight.fam(spec, Flight.g(spec, "spew"), "flight_fire_spew"),
                pos.m_82549_(dir.m_82490_(0.2)), vel.m_82490_(1.2).m_82520_(0, 0.02, 0), 0.5f * Flight.vary(), 10,
                FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(3));
    }
}
