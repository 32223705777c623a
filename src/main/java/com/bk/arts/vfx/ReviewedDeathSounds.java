/*
 * Registers death-school swing and impact sounds plus two approved dark explosion sounds, all
 * under bks_weapon_arts. swing and impact first try ApprovedSchoolSounds for the death school and
 * play their own registered sound at volume 0.6 only when that returns false, while
 * approvedExplosion is the source ApprovedSchoolSounds uses for explosions. register must attach
 * SOUNDS to the bus before any RegistryObject here is read.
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

public final class ReviewedDeathSounds {
	private static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bks_weapon_arts");
	private static final RegistryObject<SoundEvent> IMPACT = register("reviewed.death.impact.small");
	private static final RegistryObject<SoundEvent> SWING = register("reviewed.death.swing.medium");
	private static final RegistryObject<SoundEvent> APPROVED_SMALL = register("reviewed.approved_dark.explosion_small");
	private static final RegistryObject<SoundEvent> APPROVED_HEAVY = register("reviewed.approved_dark.explosion_heavy");

	private ReviewedDeathSounds() {}

	private static RegistryObject<SoundEvent> register(String name) {
		// The registry name doubles as the sound's id.
		return SOUNDS.register(name, () -> SoundEvent.m_262856_(new ResourceLocation("bks_weapon_arts", name), 32.0F));
	}

	public static void register(IEventBus bus) { SOUNDS.register(bus); }

	private static void play(ServerLevel level, Vec3 at, SoundEvent sound) {
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, 0.6F, 1.0F);
	}

	public static SoundEvent approvedExplosion(ApprovedSchoolSoundPolicy.Size size) {
		// SMALL and MEDIUM both map to the small explosion; only LARGE gets the heavy one.
		return size == ApprovedSchoolSoundPolicy.Size.LARGE
				? APPROVED_HEAVY.get() : APPROVED_SMALL.get();
	}

	public static void swing(ServerLevel level, Vec3 at) {
		if (!ApprovedSchoolSounds.play(level, at, "death", ApprovedSchoolSoundPolicy.Role.SWING,
				ApprovedSchoolSoundPolicy.Size.MEDIUM, 0.6F)) play(level, at, SWING.get());
	}
	public static void impact(ServerLevel level, Vec3 at) {
		// Death is an explosion school, so the approved path is tried and plays at rate 2.0 for
		// SMALL; IMPACT plays only if that call returns false.
		if (!ApprovedSchoolSounds.play(level, at, "death", ApprovedSchoolSoundPolicy.Role.EXPLOSION,
				ApprovedSchoolSoundPolicy.Size.SMALL, 0.6F)) play(level, at, IMPACT.get());
	}
}
