/*
 * Client visuals of Flaming Strike. FlamingStrikeFire sends one packet per bolt as it fires and
 * one per bolt tip when the bolts stop. A bolt (tip false) is a muzzle flare, a flame streak
 * across the 1.36 blocks the bolt flies and flames and spew pushed along that line. A tip (tip
 * true) is the pocket of fire held there for 0.6 s: a flare, a ball of flames within 0.8 blocks,
 * smoke and a few embers.
 */
package com.bk.arts.vfx.flight;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class FlamingStrikeFlight {
    /** Distance a bolt flies before its tip lingers, as FlamingStrikeFire reaches it. */
    private static final double REACH = 1.36;
    /** Radius of the lingering pocket. */
    private static final double POCKET = 0.8;

    private FlamingStrikeFlight() {}

    public static void draw(FlightSpec spec, Vec3 origin, Vec3 dir, boolean tip) {
        Flight.SIZE = spec.size();
        RandomSource r = Flight.rnd();
        Vec3 fwd = dir.m_82556_() > 1e-8 ? dir.m_82541_() : Flight.UP;
        if (!tip) {
            Flight.schoolSpawn(spec, Flight.fire(spec, "fire_flare"), origin, Vec3.f_82478_, 0.6f * spec.L(), 4);
            Flight.schoolOriented(spec, Flight.fire(spec, "fire_lick"), origin.m_82549_(fwd.m_82490_(REACH / 2)), fwd,
                    (float) REACH, FlightParticle.Mode.CROSS, 5, 0);
            for (int i = 0; i < 8; i++) {
                Vec3 at = origin.m_82549_(fwd.m_82490_(REACH * (i + r.m_188500_()) / 8));
                Flight.schoolSpawn(spec, Flight.fire(spec, i % 2 == 0 ? "fire_flame" : "flight_fire_spew"), at,
                        fwd.m_82490_(0.12 + r.m_188500_() * 0.08), 0.3f * Flight.vary(), 6 + r.m_188503_(4),
                        FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, i / 3);
            }
            return;
        }
        Flight.schoolSpawn(spec, Flight.fire(spec, "fire_flare"), origin, Vec3.f_82478_, 1.1f * spec.L(), 6);
        for (int i = 0; i < 14; i++) {
            double a = r.m_188500_() * Math.PI * 2, b = (r.m_188500_() - 0.5) * Math.PI, d = Math.cbrt(r.m_188500_()) * POCKET;
            Vec3 off = new Vec3(Math.cos(b) * Math.cos(a), Math.sin(b), Math.cos(b) * Math.sin(a)).m_82490_(d);
            Flight.schoolSpawn(spec, Flight.fire(spec, i % 3 == 0 ? "flight_fire_spew" : "fire_flame"),
                    origin.m_82549_(off), off.m_82490_(0.03).m_82520_(0, 0.015, 0), 0.4f * Flight.vary(),
                    10 + r.m_188503_(5), FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(4));
        }
        for (int i = 0; i < 2; i++) {
            Flight.schoolSpawn(spec, Flight.fire(spec, "fire_smoke"), origin.m_82520_(0, 0.3, 0),
                    new Vec3(0, 0.02, 0), 0.7f * Flight.vary(), 14, FlightParticle.Course.SMOKE,
                    FlightParticle.Fade.LATE, 4 + 4 * i);
        }
        Flight.embers(origin, 3, (float) POCKET);
    }
}
