/*
 * Client side of FlightPacket: play turns each packet into the Flight builder or script its Kind
 * names, reading the float tail in the order FlightPacket's builders lay it out (missing values
 * read as 0). Scripts go to FlightFx. Beams and jets live on lanes keyed by the packet id: BEAM
 * starts a lane's beam or re-aims the running one, BEAM_END releases it; JET starts a lane's jet,
 * JET_AIM re-aims it and JET_END stops it. Lanes belong to one client level and are dropped when
 * the level changes. Kinds with no client drawing (FIRE_AFTERSLASH, DEATH_WEAPON_TRAIL) are ignored.
 */
package com.bk.arts.vfx.flight;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class FlightClient {
    /** A jet runs until JET_END, at most this many ticks, and stops when no aim came for STALE_TICKS. */
    private static final int JET_TICKS = 600;
    private static final int STALE_TICKS = 40;

    private static final Map<Integer, Flight.Beam> BEAMS = new HashMap<>();
    private static final Map<Integer, JetLane> JETS = new HashMap<>();
    private static ClientLevel lanesLevel;

    private FlightClient() {}

    public static void play(FlightPacket p) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        if (lanesLevel != level) {
            BEAMS.clear();
            JETS.clear();
            lanesLevel = level;
        }
        FlightSpec s = p.spec;
        Flight.SIZE = s.size();
        switch (p.kind) {
            case LANDING -> {
                // An explosion carries its size level and a scale.
                if (p.f.length >= 2) Flight.landing(s.withSize(s.size() * p.f[1]), p.at, p.dir, false, Math.round(p.f[0]));
                else Flight.landing(s, p.at, p.dir, false);
            }
            case LANDING_SMALL -> Flight.landing(s, p.at, p.dir, true);
            case LAUNCH -> Flight.launchFlash(s, p.at, p.dir);
            case HAND -> {
                int style = p.f.length > 0 ? Math.round(p.f[0]) : 0;
                // A Redmanes stretch carries the offset to its head after the style.
                if (style == 9 && p.f.length >= 4) RedmanesFlight.draw(s, p.at, p.dir, new Vec3(p.f[1], p.f[2], p.f[3]));
                else Flight.handBurst(s, p.at, p.dir, style);
            }
            case PILLAR -> Flight.pillar(p.at, f(p, 0));
            case EMBERS -> Flight.embers(p.at, Math.round(f(p, 0)), f(p, 1));
            case CHIPS -> Flight.chips(p.at, p.dir, f(p, 0),
                    p.f.length > 2 ? Arrays.copyOfRange(p.f, 2, p.f.length) : new float[0], Math.round(f(p, 1)));
            case DISSOLVE -> Flight.dissolve(s, p.at, p.dir);
            case SLASH -> FlightFx.add(new Flight.Slash(s, p.at, p.dir, f(p, 0), f(p, 1), Math.round(f(p, 2)),
                    Math.round(f(p, 3)), f(p, 4), f(p, 5) != 0));
            case FIELD -> FlightFx.add(new Flight.Field(s, p.at, Math.round(f(p, 0)), Math.round(f(p, 1)), f(p, 2),
                    f(p, 3), f(p, 4), f(p, 5), f(p, 6) != 0));
            case TIDE -> FlightFx.add(new Flight.Tide(s, p.at, p.dir, Math.round(f(p, 0)), f(p, 1), f(p, 2)));
            case SURGE -> {
                FlightFx.add(new Flight.Surge(s, p.at, Math.round(f(p, 0)), Math.round(f(p, 1)), Math.round(f(p, 2)),
                        f(p, 3), p.dir));
                // The ring flag lays a ground ring round the surge's foot.
                if (f(p, 4) != 0) Flight.schoolOriented(s, Flight.art(Flight.g(s, "ring"), s.tier()),
                        p.at.m_82520_(0, 0.05, 0), Flight.UP, 1.8f * Math.max(0.5f, f(p, 3)), FlightParticle.Mode.FLAT, 16, 0);
            }
            case VORTEX -> {
                Flight.Vortex vortex = new Flight.Vortex(s, p.at, p.dir, Math.round(f(p, 0)), f(p, 1), f(p, 2),
                        f(p, 3), Math.round(f(p, 4)), f(p, 5), f(p, 6) != 0);
                // The wind-field layout adds its initial radius and growth ticks.
                if (p.f.length >= 9) vortex.windField(f(p, 7), Math.round(f(p, 8)));
                FlightFx.add(vortex);
            }
            case BLIZZARD -> FlightFx.add(new Flight.Field(s, p.at, 7, Math.round(f(p, 0)), f(p, 2), 1f, 0f, 0f, false));
            case IGNITION_SEED -> Flight.handGlow(s, p.at, Flight.UP, 2, true);
            case BEAM -> {
                Flight.Beam beam = BEAMS.get(p.id);
                if (beam != null && beam.ended < 0) beam.aim(p.at, p.dir);
                else {
                    beam = new Flight.Beam(s, p.at, p.dir, f(p, 0));
                    BEAMS.put(p.id, beam);
                    FlightFx.add(beam);
                }
            }
            case BEAM_END -> {
                Flight.Beam beam = BEAMS.remove(p.id);
                if (beam != null) beam.end();
            }
            case JET -> {
                JetLane old = JETS.get(p.id);
                if (old != null) old.stopped = true;
                Vec3 dir = p.dir.m_82556_() < 1e-8 ? Flight.UP : p.dir.m_82541_();
                float length = Math.max(0.5f, f(p, 1));
                JetLane lane = new JetLane(new Flight.Jet(s, p.at, p.at.m_82549_(dir.m_82490_(length)), JET_TICKS,
                        (float) Math.toRadians(f(p, 2)), length / 12f, Math.max(1, Math.round(f(p, 0))), f(p, 4),
                        Math.round(f(p, 5))));
                JETS.put(p.id, lane);
                FlightFx.add(lane);
            }
            case JET_AIM -> {
                JetLane lane = JETS.get(p.id);
                if (lane != null) lane.aim(p.at, p.dir);
            }
            case JET_END -> {
                JetLane lane = JETS.remove(p.id);
                if (lane != null) lane.stopped = true;
            }
            case SOURCE_ART -> {
                if (p.f.length > 0) SourceArtParticles.play(p);
            }
            default -> { }
        }
    }

    private static float f(FlightPacket p, int i) { return i < p.f.length ? p.f[i] : 0f; }

    /** A lane's jet: keeps its length when re-aimed and stops on JET_END or when aims stop coming. */
    private static final class JetLane implements Flight.Script {
        final Flight.Jet jet;
        final double length;
        boolean stopped;
        int sinceAim;

        JetLane(Flight.Jet jet) {
            this.jet = jet;
            this.length = jet.to.m_82546_(jet.from).m_82553_();
        }

        void aim(Vec3 tail, Vec3 back) {
            if (back.m_82556_() < 1e-8) return;
            jet.aim(tail, tail.m_82549_(back.m_82541_().m_82490_(length)));
            sinceAim = 0;
        }

        @Override
        public boolean tick() {
            return !stopped && sinceAim++ < STALE_TICKS && jet.tick();
        }
    }
}
