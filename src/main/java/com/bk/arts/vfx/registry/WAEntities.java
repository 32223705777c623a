/*
 * Registers the effect entity types: the beam, the travelling surge, the shaped VfxEntity and the
 * block spike. They are transient visuals and projectiles, so none is saved with its chunk, and
 * all but the spike send their position every tick.
 */
package com.bk.arts.vfx.registry;

import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WAEntities {
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bks_weapon_arts");

    public static final RegistryObject<EntityType<BeamEntity>> BEAM = type("beam", BeamEntity::new, true);
    public static final RegistryObject<EntityType<SurgeEntity>> SURGE = type("surge", SurgeEntity::new, true);
    public static final RegistryObject<EntityType<VfxEntity>> VFX = type("vfx", VfxEntity::new, true);
    public static final RegistryObject<EntityType<SpikeEntity>> SPIKE = type("spike", SpikeEntity::new, false);

    private WAEntities() {}

    /** A half-block, unsaved type tracked 8 chunks away, its position sent every tick when eachTick. */
    private static <T extends Entity> RegistryObject<EntityType<T>> type(String name, EntityType.EntityFactory<T> factory,
            boolean eachTick) {
        return ENTITIES.register(name, () -> {
            EntityType.Builder<T> builder = EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20699_(0.5F, 0.5F)
                    .m_20702_(8);
            return (eachTick ? builder.m_20717_(1) : builder).m_20698_().m_20712_(name);
        });
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
