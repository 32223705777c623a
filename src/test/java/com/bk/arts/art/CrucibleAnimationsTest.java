/*
 * The mod's animations are registered through the animation registry event on a mod bus, then the
 * Crucible downward strike plays on a server player standing on deepslate. Its quake cue, attached
 * at 0.15 s, raises the dust of the block underfoot: nothing after two ticks (0.10 s), one puff once
 * the clock has passed 0.15 s, and no second one later in the clip.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.eventbus.EventBus;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class CrucibleAnimationsTest {
    @Test
    void theQuakeCueFiresAtItsTimeInTheDownwardStrike() {
        EventBus modBus = new EventBus();
        ArtAnimations.init(modBus);
        modBus.post(new AnimationRegistryEvent());
        ServerLevel level = new MinecraftServer().m_129783_();
        level.m_46597_(new BlockPos(0, 63, 0), Blocks.f_152550_.m_49966_());
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(0.5, 64.0, 0.5);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);

        patch.playAnimationSynchronized(CrucibleAnimations.CRUCIBLE_DOWNWARD, 0.0F);
        patch.tick();
        patch.tick();
        assertEquals(0, level.particles.size());
        patch.tick();
        patch.tick();
        assertEquals(1, level.particles.size());
        assertInstanceOf(BlockParticleOption.class, level.particles.get(0).options());
        for (int tick = 0; tick < 6; tick++) patch.tick();
        assertEquals(1, level.particles.size());
    }
}
