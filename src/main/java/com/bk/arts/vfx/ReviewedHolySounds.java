/*
 * Registers the holy-shroud launch and impact sounds and plays them from the server. The
 * registered suppliers yield sounds only after register has attached SOUNDS to the mod event bus.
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

public final class ReviewedHolySounds {
    /**
     * SOUNDS is declared above the sound fields because their initialisers call register(String),
     * which needs it to be non-null already. Its entries resolve only after register(IEventBus)
     * has attached it to the mod bus, so launch and impact must not run earlier.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bks_weapon_arts");
    private static final RegistryObject<SoundEvent> LAUNCH = register("reviewed.holy.launch");
    private static final RegistryObject<SoundEvent> IMPACT = register("reviewed.holy.impact");

    private ReviewedHolySounds() {}

    /**
     * The name serves as both the registry path and the sound's id, so the sounds.json entry must
     * use the same string.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262856_(new ResourceLocation("bks_weapon_arts", name), 32.0F));
    }

    public static void register(IEventBus bus) { SOUNDS.register(bus); }

    public static void launch(ServerLevel level, Vec3 at) { play(level, at, LAUNCH.get()); }

    public static void impact(ServerLevel level, Vec3 at) { play(level, at, IMPACT.get()); }

    private static void play(ServerLevel level, Vec3 at, SoundEvent sound) {
        // Passing no player leaves no one excluded, so every nearby player hears it.
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
