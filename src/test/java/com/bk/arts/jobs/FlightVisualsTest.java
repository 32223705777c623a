/*
 * Flight visuals from the start: Wave of Destruction's travelling wave sends SURGE flight packets
 * from the server; on the client FlightClient starts a Flight.Surge script for each, and FlightFx
 * ticks them. Their particles (FlightParticle) come from the sprite sets VfxClient handed to Flight.sprites when the
 * host built the particle providers. The scripts keep adding particles after the wave (the last
 * sender) is gone, then end: nothing more is added and the particles die out.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.vfx.effect.EffectTicker;
import com.bk.arts.vfx.effect.TravellingWave;
import com.bk.arts.vfx.flight.FlightParticle;

import example.ArtExample;

import net.minecraft.client.particle.ParticleEngine;

import org.junit.jupiter.api.Test;

class FlightVisualsTest {
    @Test
    void theWavesSurgePacketsRunFlightScriptsOnTheClientUntilTheyEnd() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:claymore", "wave_of_destruction", "greatsword");
        ParticleEngine engine = run.game.client.f_91061_;
        run.keys("+V,2,-V");
        int duringWave = 0, afterWave = 0, lastAdded = 0;
        boolean waveSeen = false;
        for (int tick = 1; tick <= 80; tick++) {
            int before = flightParticles(engine);
            run.ticks(1);
            int added = flightParticles(engine) - before;
            boolean wave = EffectTicker.snapshot().stream().anyMatch(e -> e instanceof TravellingWave);
            waveSeen |= wave;
            if (wave) duringWave += added;
            else if (waveSeen) afterWave += added;
            if (added > 0) lastAdded = tick;
        }

        assertTrue(duringWave > 0, String.join("\n", run.log));
        assertTrue(afterWave > 0);
        assertTrue(lastAdded < 60, "scripts still spawning at tick " + lastAdded);
        assertEquals(0, engine.live().size());
        run.game.stop();
    }

    /** The flight scripts' particles added so far (the wave's own block and cloud particles aside). */
    private static int flightParticles(ParticleEngine engine) {
        return (int) engine.added().stream().filter(p -> p instanceof FlightParticle).count();
    }
}
