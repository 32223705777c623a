/*
 * Plays one slash sound for blood-school skills, either broadcast from the server level or played
 * locally on a client level. The two eligible overloads gate callers: the string form takes blood
 * or bloody with swing or launch, while the enum form takes the BLOOD family with any swing,
 * thrust, cast or launch moment.
 */
package com.bk.arts.vfx;

import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BloodSkillSlash {
	private BloodSkillSlash() {}

	/**
	 * Callers pass the school key and role strings; a null for either simply yields false.
	 */
	public static boolean eligible(String school, String role) {
		return ("blood".equals(school) || "bloody".equals(school))
				&& ("swing".equals(role) || "launch".equals(role));
	}

	public static boolean eligible(Sfx.Family family, Sfx.Moment moment) {
		return family == Sfx.Family.BLOOD && (moment == Sfx.Moment.SWING
				|| moment == Sfx.Moment.SWING_FAST || moment == Sfx.Moment.SWING_MEDIUM
				|| moment == Sfx.Moment.SWING_SLOW || moment == Sfx.Moment.THRUST
				|| moment == Sfx.Moment.CAST || moment == Sfx.Moment.LAUNCH);
	}

	/** Simply Swords slash, falling back to the Epic Fight small whoosh. */
	private static SoundEvent sound() {
		// The lookup runs on every play; if neither id is found the result is null and both play
		// methods stay silent.
		Optional<SoundEvent> selected = BuiltInRegistries.f_256894_
				.m_6612_(new ResourceLocation("simplyswords:slash_01"));
		return selected.orElseGet(() -> BuiltInRegistries.f_256894_
				.m_6612_(new ResourceLocation("epicfight:entity.weapon.whoosh_small")).orElse(null));
	}

	/** Plays the blood slash sound from the server for nearby players. */
	public static void play(ServerLevel level, Vec3 at, float volume) {
		// A zero or negative volume returns before any registry lookup.
		if (volume <= 0.0F) return;
		SoundEvent sound = sound();
		if (sound != null) level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
				sound, SoundSource.PLAYERS, volume, 1.0F);
	}

	public static final class Client {
		private Client() {}

		/** Plays the blood slash sound locally on the client. */
		public static void play(ClientLevel level, double x, double y, double z, float volume) {
			if (volume <= 0.0F) return;
			SoundEvent sound = BloodSkillSlash.sound();
			if (sound != null) level.m_7785_(x, y, z, sound, SoundSource.PLAYERS, volume, 1.0F, false);
		}
	}
}
