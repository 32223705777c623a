/*
 * Registers the effect entity types: the beam, the travelling surge, the shaped VfxEntity and the
 * block spike. They are transient visuals and projectiles, so none is saved with its chunk, and
 * the moving ones send their position every tick.
 */
package com.bk.arts.vfx.registry;

import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WAEntities {
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bks_weapon_arts");

    public static final RegistryObject<EntityType<BeamEntity>> BEAM = ENTITIES.register("beam",
            () -> EntityType.Builder.<BeamEntity>m_20704_(BeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(8).m_20717_(1).m_20698_().m_20712_("beam"));
    public static final RegistryObject<EntityType<SurgeEntity>> SURGE = ENTITIES.register("surge",
            () -> EntityType.Builder.<SurgeEntity>m_20704_(SurgeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(8).m_20717_(1).m_20698_().m_20712_("surge"));
    public static final RegistryObject<EntityType<VfxEntity>> VFX = ENTITIES.register("vfx",
            () -> EntityType.Builder.<VfxEntity>m_20704_(VfxEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(8).m_20717_(1).m_20698_().m_20712_("vfx"));
    public static final RegistryObject<EntityType<SpikeEntity>> SPIKE = ENTITIES.register("spike",
            () -> EntityType.Builder.<SpikeEntity>m_20704_(SpikeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(8).m_20698_().m_20712_("spike"));

    private WAEntities() {}

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
