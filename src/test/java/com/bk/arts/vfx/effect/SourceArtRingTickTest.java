/*
 * Casts a Blink source-art ring through its factory on a stand-in server level, ticks the server's
 * effect list through ArtEffects, and checks that the target standing in the ring is hurt and that
 * the ring leaves the list once its life is spent.
 */
package com.bk.arts.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.vfx.ArtEffects;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class SourceArtRingTickTest {
    @Test
    void ringHurtsItsTargetOnceAndLeavesTheTicker() {
        EffectTicker.clear();
        ServerLevel level = new MinecraftServer().m_129783_();
        ServerPlayer caster = new ServerPlayer(level);
        ServerPlayer target = new ServerPlayer(level);
        caster.m_6034_(0.0, 64.0, 0.0);
        target.m_6034_(2.0, 64.0, 0.0);
        level.m_7967_(caster);
        level.m_7967_(target);
        float before = target.m_21223_();

        SourceArtEffects.ring("Blink", level, caster, new Vec3(0.0, 64.0, 0.0), 3, 1.0, 3.0, 2.0, 5.0F, null, null);
        TickingEffect ring = EffectTicker.snapshot().get(0);
        for (int tick = 0; tick < 3; tick++) {
            ArtEffects.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }

        // One hit of 5 skill damage (×1.4): the shared hit set keeps the ring from striking twice.
        assertEquals(before - 7.0F, target.m_21223_(), 1.0E-4F);
        assertEquals(caster.m_21233_(), caster.m_21223_(), 1.0E-4F);
        assertFalse(EffectTicker.snapshot().contains(ring));
        assertTrue(EffectTicker.snapshot().isEmpty());
    }
}
