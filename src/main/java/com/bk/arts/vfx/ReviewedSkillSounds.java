/*
 * Registers skill sounds keyed by school, role and size, plus a single takeoff sound, and plays
 * the best available one for a skill stage. play layers an optional blood slash, then tries the
 * approved school sound, then the registered reviewed.skill sound from get, and last an Sfx moment
 * for the school's family. The registered suppliers resolve only after register has attached
 * SOUNDS to the mod event bus.
 */
package com.bk.arts.vfx;

import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.flight.School;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ReviewedSkillSounds {
	private static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bks_weapon_arts");
	private static final Map<String, Supplier<SoundEvent>> EVENTS = new HashMap<>();
	public static final Supplier<SoundEvent> TAKEOFF =
			SOUNDS.register("reviewed.art.takeoff", () -> SoundEvent.m_262856_(
					new ResourceLocation("bks_weapon_arts", "reviewed.art.takeoff"), 32.0F));
	static {
		for (String school : new String[] {"fire","frost","lightning","holy","glint","gravity","dark","blood","wind","death"}) {
			for (String role : new String[] {"swing","launch","impact"}) {
				// Every SizeClass gets its own entry for each of the ten schools and three roles;
				// keys look like fire.swing.small, with the size lowercased.
				for (EffectStageConfig.SizeClass size : EffectStageConfig.SizeClass.values()) {
					String key = school + "." + role + "." + size.name().toLowerCase(Locale.ROOT);
					String id = "reviewed.skill." + key;
					EVENTS.put(key, SOUNDS.register(id, () -> SoundEvent.m_262856_(new ResourceLocation("bks_weapon_arts", id), 32.0F)));
				}
			}
		}
	}
	private ReviewedSkillSounds() {}

	public static void register(IEventBus bus) { SOUNDS.register(bus); }

	public static SoundEvent get(School school, String role, EffectStageConfig.SizeClass size) {
		if (school == null || role == null) return null;
		// explosion has no registered entries and shares impact's, and a null size falls back to
		// SMALL, so an explosion with no size reads school.impact.small.
		String canonical = role.equals("explosion") ? "impact" : role;
		EffectStageConfig.SizeClass safeSize = size == null ? EffectStageConfig.SizeClass.SMALL : size;
		Supplier<SoundEvent> event = EVENTS.get(school.key() + "." + canonical + "."
				+ safeSize.name().toLowerCase(Locale.ROOT));
		return event == null ? null : event.get();
	}

	public static void play(ServerLevel level, Vec3 at, School school, String role,
	                        EffectStageConfig.SizeClass size) {
		if (school != null && BloodSkillSlash.eligible(school.key(), role)) BloodSkillSlash.play(level, at, 1.0F);
		if (school != null && role != null) {
			ApprovedSchoolSoundPolicy.Role approved = switch (role) {
				case "swing" -> ApprovedSchoolSoundPolicy.Role.SWING;
				case "launch" -> ApprovedSchoolSoundPolicy.Role.RELEASE;
				case "impact", "explosion" -> ApprovedSchoolSoundPolicy.Role.EXPLOSION;
				default -> null;
			};
			// A null size, or any size other than MEDIUM and HEAVY, becomes SMALL.
			ApprovedSchoolSoundPolicy.Size approvedSize = size == EffectStageConfig.SizeClass.HEAVY
					? ApprovedSchoolSoundPolicy.Size.LARGE
					: size == EffectStageConfig.SizeClass.MEDIUM
							? ApprovedSchoolSoundPolicy.Size.MEDIUM
							: ApprovedSchoolSoundPolicy.Size.SMALL;
			// Returning here skips both the registered sound and the Sfx fallback, so an approved
			// sound fully replaces them.
			if (approved != null && ApprovedSchoolSounds.play(level, at, school.key(), approved,
					approvedSize, 1.0F)) return;
		}
		SoundEvent event = get(school, role, size);
		if (event != null) level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, event,
				SoundSource.PLAYERS, 1.0F, 1.0F);
		else if (school != null) Sfx.moment(level, at,
				school == School.FRENZY ? Sfx.Family.FIRE
						: school == School.VELVET ? Sfx.Family.GLINT
								: Sfx.family(school.key()),
				switch (role == null ? "" : role) {
					case "swing" -> Sfx.Moment.SWING;
					case "launch" -> Sfx.Moment.LAUNCH;
					case "impact", "explosion" -> Sfx.Moment.LAND;
					default -> Sfx.Moment.LAND;
				});
	}
}
