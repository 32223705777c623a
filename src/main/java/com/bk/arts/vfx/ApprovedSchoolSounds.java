/*
 * Chooses and plays an approved sound for a school and role, on the server through the level or on
 * the client through the local sound manager. Each entry point first checks eligible, then builds
 * the SoundEvent with sound, and plays it at the rate ApprovedSchoolSoundPolicy gives for the role
 * and size. A false return means nothing was played, and the sound classes that call play use it
 * to fall back to their own registered sounds. Sfx moments are first reduced to a role and size,
 * and moments with no role are never played here.
 */
package com.bk.arts.vfx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** Approved school sounds from Simply Swords; missing ids leave the effect without this sound. */
public final class ApprovedSchoolSounds {
	private ApprovedSchoolSounds() {}

	/** @param random selects the swing variant; releases ignore it. */
	private static SoundEvent sound(String school, ApprovedSchoolSoundPolicy.Role role,
	                         ApprovedSchoolSoundPolicy.Size size, int random) {
		// Explosions come from the sounds registered in ReviewedDeathSounds, not from the
		// simplyswords namespace.
		if (role == ApprovedSchoolSoundPolicy.Role.EXPLOSION) {
			return ApprovedSchoolSoundPolicy.explosionSchool(school)
					? ReviewedDeathSounds.approvedExplosion(size)
					: null;
		}
		if (!ApprovedSchoolSoundPolicy.swingSchool(school)) return null;
		// The variant is appended to the id, so a release always asks for dark_sword_whoosh_02 and
		// a swing for 01 to 04.
		ResourceLocation id = new ResourceLocation("simplyswords",
				"dark_sword_whoosh_0" + ApprovedSchoolSoundPolicy.swingVariant(role, random));
		return BuiltInRegistries.f_256894_.m_7804_(id)
				? SoundEvent.m_262856_(id, 32.0F)
				: null;
	}

	private static boolean eligible(String school, ApprovedSchoolSoundPolicy.Role role) {
		if (role == ApprovedSchoolSoundPolicy.Role.EXPLOSION) return ApprovedSchoolSoundPolicy.explosionSchool(school);
		if (!ApprovedSchoolSoundPolicy.swingSchool(school)) return false;
		// Swing and release schools are eligible only when all four whoosh variants are present,
		// so a release, which needs only variant 2, is still refused if any other variant is
		// missing.
		for (int i = 1; i <= 4; i++) {
			ResourceLocation id = new ResourceLocation("simplyswords", "dark_sword_whoosh_0" + i);
			if (!BuiltInRegistries.f_256894_.m_7804_(id)) return false;
		}
		return true;
	}

	public static boolean play(ServerLevel level, Vec3 at, String school, ApprovedSchoolSoundPolicy.Role role,
	                           ApprovedSchoolSoundPolicy.Size size, float volume) {
		if (!eligible(school, role)) return false;
		// Only swings draw a random value; releases pass 0 because swingVariant ignores it for
		// them.
		int random = role == ApprovedSchoolSoundPolicy.Role.SWING ? java.util.concurrent.ThreadLocalRandom.current().nextInt() : 0;
		SoundEvent sound = sound(school, role, size, random);
		if (sound == null) return false;
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS,
				volume, ApprovedSchoolSoundPolicy.rate(role, size));
		return true;
	}

	private static ApprovedSchoolSoundPolicy.Role role(Sfx.Moment moment) {
		return switch (moment) {
			case SWING, SWING_FAST, SWING_MEDIUM, SWING_SLOW, THRUST -> ApprovedSchoolSoundPolicy.Role.SWING;
			case CAST, LAUNCH, BEAM_FIRE -> ApprovedSchoolSoundPolicy.Role.RELEASE;
			default -> null;
		};
	}

	/**
	 * Only fast and slow swings change size; every other moment, including casts and thrusts,
	 * plays at MEDIUM.
	 */
	private static ApprovedSchoolSoundPolicy.Size size(Sfx.Moment moment) {
		return moment == Sfx.Moment.SWING_FAST ? ApprovedSchoolSoundPolicy.Size.SMALL
				: moment == Sfx.Moment.SWING_SLOW ? ApprovedSchoolSoundPolicy.Size.LARGE
				: ApprovedSchoolSoundPolicy.Size.MEDIUM;
	}

	public static boolean moment(ServerLevel level, Vec3 at, Sfx.Family family, Sfx.Moment moment,
	                             float gain) {
		ApprovedSchoolSoundPolicy.Role role = role(moment);
		// The family name is lowercased to match the school strings, for example BLOOD becomes
		// blood.
		return role != null && play(level, at, family.name().toLowerCase(java.util.Locale.ROOT), role,
				size(moment), gain);
	}

	public static final class Client {
		public static boolean moment(ClientLevel level, double x, double y, double z,
		                             Sfx.Family family, Sfx.Moment moment, float gain) {
			ApprovedSchoolSoundPolicy.Role role = ApprovedSchoolSounds.role(moment);
			if (role == null) return false;
			String school = family.name().toLowerCase(java.util.Locale.ROOT);
			if (!eligible(school, role)) return false;
			SoundEvent event = ApprovedSchoolSounds.sound(school, role, ApprovedSchoolSounds.size(moment),
					role == ApprovedSchoolSoundPolicy.Role.SWING
							? java.util.concurrent.ThreadLocalRandom.current().nextInt() : 0);
			if (event == null) return false;
			net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
					new net.minecraft.client.resources.sounds.SimpleSoundInstance(event,
					SoundSource.PLAYERS, gain, ApprovedSchoolSoundPolicy.rate(role,
							ApprovedSchoolSounds.size(moment)), level.f_46441_, x, y, z));
			return true;
		}
	}
}
