/*
 * Plays a school's launch, impact or explosion sound from the server, trying several sources in
 * order. A blood slash may play first as an extra layer, then launch and explosion try the
 * approved school sound, then the registered reviewed.ignition sound for school key and role, and
 * finally a POISON family Sfx moment. Only one of the last three plays per call.
 */
package com.bk.arts.vfx;

import com.bk.arts.vfx.flight.School;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** School-specific launch/impact/explosion sounds; approved school sounds are tried first. */
public final class ReviewedIgnitionSounds {
	private static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bks_weapon_arts");
	private static final Map<String, RegistryObject<SoundEvent>> EVENTS = new HashMap<>();
	static {
		// Schools are keyed by School.key(), so the map holds entries such as dark.explosion; a
		// key not in this list reaches the Sfx fallback.
		for (String school : new String[] {"fire","frost","lightning","holy","glint","gravity","dark","blood","wind","death"}) {
			for (String role : new String[] {"launch","impact","explosion"}) {
				String id = "reviewed.ignition." + school + "." + role;
				EVENTS.put(school + "." + role, SOUNDS.register(id, () -> SoundEvent.m_262856_(new ResourceLocation("bks_weapon_arts", id), 32.0F)));
			}
		}
	}

	public static void register(IEventBus bus) { SOUNDS.register(bus); }

	public static void play(ServerLevel level, Vec3 at, School school, String role) {
		play(level, at, school, role, ApprovedSchoolSoundPolicy.Size.MEDIUM);
	}

	public static void play(ServerLevel level, Vec3 at, School school, String role,
	                        ApprovedSchoolSoundPolicy.Size size) {
		if (school == null) return;
		// The blood slash is added, not substituted, so a blood launch can still play its own
		// ignition sound as well.
		if (BloodSkillSlash.eligible(school.key(), role)) BloodSkillSlash.play(level, at, 1.0F);
		// impact maps to no approved role, so impacts always skip the approved sounds.
		ApprovedSchoolSoundPolicy.Role approved = role.equals("launch")
				? ApprovedSchoolSoundPolicy.Role.RELEASE
				: role.equals("explosion") ? ApprovedSchoolSoundPolicy.Role.EXPLOSION : null;
		if (approved != null && ApprovedSchoolSounds.play(level, at, school.key(), approved, size, 1.0F)) return;
		var registered = EVENTS.get(school.key() + "." + role);
		if (registered != null) {
			level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, registered.get(),
					SoundSource.PLAYERS, 1.0F, 1.0F);
		} else Sfx.moment(level, at, Sfx.Family.POISON,
				role.equals("launch") ? Sfx.Moment.LAUNCH : Sfx.Moment.LAND);
	}
}
