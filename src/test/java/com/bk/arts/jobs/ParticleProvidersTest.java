/*
 * Client particles from the start: the particles the server sends through the level in the default
 * start (the surge's) are made on the client by the providers VfxClient registered, each with a
 * sprite bound from the mod's particle descriptions, and added to the particle engine.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.vfx.client.VfxClient;

import example.ArtExample;

import java.util.List;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ParticleProvidersTest {
    @Test
    void particlesSentThroughTheLevelAreMadeByTheModsProviders() throws Exception {
        ArtExample run = ArtExample.run();
        ParticleEngine engine = run.game.client.f_91061_;
        List<ParticleEngine.Made> made = engine.made();
        long sent = 0;
        for (Level.ShownParticles p : run.game.clientLevel.particles) {
            if (BuiltInRegistries.f_257034_.m_7981_(p.options().m_6012_()).m_135827_().equals(BKWeaponArts.MOD_ID)) sent++;
        }

        assertTrue(sent > 0, String.join("\n", run.log));
        assertEquals(sent, made.size());
        assertTrue(made.stream().allMatch(m -> m.particle().getClass().getEnclosingClass() == VfxClient.class));
        assertTrue(engine.added().containsAll(made.stream().map(ParticleEngine.Made::particle).toList()));
        run.game.stop();
    }
}
