/*
 * A surge launched through Bursts flies through a mob standing in its path: the mob is cut once,
 * for the skill-scaled damage, although the piercing surge overlaps it for several ticks, and the
 * surge detonates once, when its lifetime runs out.
 */
package com.bk.arts.vfx.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.vfx.effect.Bursts;
import com.bk.arts.vfx.registry.VfxParticles;
import com.bk.arts.vfx.registry.WAEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class SurgeCutTest {
    @Test
    void aPiercingSurgeCutsTheMobInItsPathOnce() {
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("bks_weapon_arts", "surge"))) {
            EventBus modBus = new EventBus();
            WAEntities.register(modBus);
            VfxParticles.register(modBus);
            modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
            modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        }
        ServerLevel level = new MinecraftServer().m_129783_();
        level.m_46597_(new BlockPos(0, 63, 0), Blocks.f_152550_.m_49966_());
        level.m_46597_(new BlockPos(0, 63, 8), Blocks.f_152550_.m_49966_());
        ServerPlayer caster = new ServerPlayer(level);
        caster.m_6034_(0.5, 64.0, 0.5);
        level.m_7967_(caster);
        Mob target = new Mob(new EntityType<Mob>(Mob::new, MobCategory.MONSTER, 0.6F, 1.95F), level);
        target.m_6034_(0.5, 64.0, 8.5);
        level.m_7967_(target);
        float health = target.m_21223_();

        // Yaw 0 flies along +z at one block a tick; 16 ticks carry it well past the mob.
        List<Vec3> impacts = new ArrayList<>();
        SurgeEntity surge = Bursts.surge(level, new Vec3(0.5, 65.0, 1.5), SurgeShape.NONE, SurgePalette.FIRE, 0.0F, 0.0F, 1.0F)
                .radius(0.4F, 0.4F).lifetime(16).hits(caster, 5.0F).onImpact(impacts::add).spawn();
        for (int i = 0; i < 20; i++) level.m_8793_(() -> true);

        assertTrue(surge.hasCut(target));
        assertEquals(health - 5.0F * 1.4F, target.m_21223_(), 1.0E-4F);
        assertEquals(1, impacts.size());
        assertTrue(surge.m_213877_());
        assertEquals(20.0F, caster.m_21223_());
    }
}
