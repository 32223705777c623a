/*
 * Registers the fire-school swing sound and plays it from the server. The registered supplier
 * yields its sound only after register has attached SOUNDS to the mod event bus.
 */
package com.bk.arts.vfx;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ReviewedFireSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bks_weapon_arts");
    private static final RegistryObject<SoundEvent> SWING = SOUNDS.register("reviewed.fire.swing",
            () -> SoundEvent.m_262856_(new ResourceLocation("bks_weapon_arts", "reviewed.fire.swing"), 32.0F));

    private ReviewedFireSounds() {}

    public static void register(IEventBus bus) { SOUNDS.register(bus); }

    public static void swing(ServerLevel level, Vec3 at) {
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SWING.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
