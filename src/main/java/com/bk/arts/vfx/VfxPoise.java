/*
 * Routes poise and stance damage from effect hits into the optional Poise & Stance mod, and keeps
 * its classes from linking when the mod is absent. Every entry point first checks isLoaded. That
 * probes the mod id and the ExternalHitPoise class once and caches the answer, and Bridge can
 * later reset that cache to false after a LinkageError. Effect hits first try a source-profile
 * token, which replaces the share-based hit when one is found. Around each bridge call,
 * StaggerContext is staged for the target and cleared in a finally block, so a throwing call
 * leaves no staged context behind.
 */
package com.bk.arts.vfx;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.vfx.effect.EffectCombatProfile;
import com.epicfightaddon.api.ExternalHitPoise;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Poise &amp; Stance bridge for effect hits: breaks poise and damages stance
 * for hits that do not come from the arts' own animations.
 *
 * <p>Poise &amp; Stance is an OPTIONAL dependency: {@link Bridge} (the only code
 * naming its classes) is only reached after {@link #isLoaded()} has confirmed
 * the mod and its {@code ExternalHitPoise} API, so an unmodded environment never
 * links it. Scaling is the ratio of the effect damage to the attacker's attack
 * damage, clamped to {@link #EFFECT_SHARE_FLOOR} and {@link #EFFECT_SHARE_CEILING}.
 */
public final class VfxPoise {
	private static final String POISE_MOD_ID = "epicfight_poise";
	/**
	 * Null until the first probe, then holds the cached result. Bridge.externalHit can flip it to
	 * FALSE later, after which every entry returns early. Concurrent first calls may each probe,
	 * which only repeats the same check.
	 */
	private static volatile Boolean apiPresent;
	/** Upper bound of the share passed as poise and stance multiplier. */
	public static final double EFFECT_SHARE_CEILING = 2.0;
	/** Lower bound of the share, also used when no damage or attack damage is known. */
	public static final double EFFECT_SHARE_FLOOR = 0.75;

	private VfxPoise() {}

	/** True when Poise &amp; Stance and its ExternalHitPoise API are present; probed once. */
	public static boolean isLoaded() {
		// Reads the volatile field once into a local, so the null test and the return see the same
		// value even if another thread writes in between.
		Boolean probed = apiPresent;
		if (probed == null) {
			probed = probe();
			apiPresent = probed;
		}
		return probed;
	}

	private static boolean probe() {
		if (!ModList.get().isLoaded(POISE_MOD_ID)) return false;
		try {
			// Passing false for initialize only checks that the class resolves, without running
			// its static initialiser. Any Throwable, including linkage errors, counts as absent.
			Class.forName("com.epicfightaddon.api.ExternalHitPoise", false, VfxPoise.class.getClassLoader());
			return true;
		} catch (Throwable t) {
			BKWeaponArts.LOGGER.warn("Poise & Stance is installed but has no ExternalHitPoise API — the arts' effects will deal damage but no poise or stance. Update it to 3.3.0 or newer.");
			return false;
		}
	}

	/** The share for an effect that scales like a weapon-attack hit: the damage relative
	 * to THIS attacker's attack damage, clamped so chip hits still break a sliver of poise. */
	public static double effectShare(LivingEntity attacker, float damage) {
		// Example with attack damage 8: an effect of 4 gives 0.5, clamped up to 0.75; an effect of
		// 12 gives 1.5; an effect of 20 gives 2.5, clamped down to 2.0.
		if (attacker == null || damage <= 0.0f) return EFFECT_SHARE_FLOOR;
		AttributeInstance attack = attacker.m_21051_(Attributes.f_22281_);
		double weapon = attack == null ? 0.0 : attack.m_22135_();
		// Guards the division below against zero or near-zero attack damage, including a missing
		// attribute instance.
		if (weapon <= 1.0e-4) return EFFECT_SHARE_FLOOR;
		return Math.max(EFFECT_SHARE_FLOOR, Math.min(EFFECT_SHARE_CEILING, damage / weapon));
	}

	/**
	 * Effect harmed that entity for {@code damage}: break poise and damage stance
	 * with the share of that damage. A source-profile token captured from the
	 * attacker takes precedence over the share.
	 */
	public static void effectHit(LivingEntity target, LivingEntity attacker, float damage) {
		if (!isLoaded() || target == null || attacker == null || damage <= 0.0f) return;
		// Passing null makes sourceProfileHit read the token from StaggerContext.capture for the
		// attacker. A token hit ends here, and no share-based hit is sent.
		if (sourceProfileHit(target, attacker, null, attacker.m_20182_())) return;
		double share = effectShare(attacker, damage);
		StaggerContext.stage(target, attacker, null, attacker.m_20182_());
		try {
			Bridge.externalHit(target, attacker, share, share);
		} finally {
			StaggerContext.clear(target);
		}
	}

	/**
	 * {@link #effectHit} with the hit's reaction and impact origin given by the
	 * caller instead of taken from the attacker.
	 */
	public static void effectHit(LivingEntity target, LivingEntity attacker, float damage,
								 String reaction, Vec3 origin) {
		if (!isLoaded() || target == null || attacker == null || damage <= 0.0f) return;
		// When reaction is non-null it is the only token checked, and StaggerContext.capture is
		// consulted only when reaction is null. A non-token reaction is still staged below as the
		// stagger reaction.
		if (sourceProfileHit(target, attacker, reaction, origin)) return;
		StaggerContext.stage(target, attacker, reaction, origin);
		double share = effectShare(attacker, damage);
		try {
			Bridge.externalHit(target, attacker, share, share);
		} finally {
			StaggerContext.clear(target);
		}
	}

	/**
	 * A strike that already computed its own multipliers: passed straight to the
	 * facade. Does nothing unless {@link #isLoaded()}, so no Poise &amp; Stance
	 * symbol links in an unmodded environment.
	 */
	public static void externalHit(LivingEntity target, LivingEntity attacker,
								   double poiseMultiplier, double stanceMultiplier) {
		// Unlike effectHit, there are no null checks and no source-profile lookup here, so
		// attacker must be non-null because its m_20182_ is read for staging.
		if (!isLoaded()) return;
		StaggerContext.stage(target, attacker, null, attacker.m_20182_());
		try {
			Bridge.externalHit(target, attacker, poiseMultiplier, stanceMultiplier);
		} finally {
			StaggerContext.clear(target);
		}
	}

	/** Whether {@code ExternalHitPoise.fixed} is available; probed on the first fixed hit. */
	private static volatile Boolean fixedApiPresent;

	/**
	 * A server-side hit with fixed, non-negative poise and stance amounts, delivered
	 * through Poise &amp; Stance&rsquo;s fixed API; a {@code "long"} reaction requests
	 * a long stagger. Does nothing when that API is missing.
	 */
	public static void fixedHit(LivingEntity target, LivingEntity attacker,
								double poise, double stance,
								String reaction, Vec3 from) {
		// Returns when the target's level has f_46443_ set, or when an amount is NaN, infinite or
		// negative. All of these are checked before the mod probe.
		if (target == null || attacker == null || target.m_9236_().f_46443_
				|| !Double.isFinite(poise) || !Double.isFinite(stance)
				|| poise < 0.0 || stance < 0.0 || !isLoaded()) return;
		// Resolves the exact fixed signature once by reflection. The result is cached in
		// fixedApiPresent, which Bridge.fixedHit can also reset to false.
		if (fixedApiPresent == null) {
			try {
				// Presence of the exact fixed-hit entrypoint, checked once without
				// calling it. A later LinkageError still falls back safely.
				Class.forName("com.epicfightaddon.api.ExternalHitPoise", false,
					VfxPoise.class.getClassLoader()).getMethod("fixed",
					net.minecraft.world.entity.LivingEntity.class,
					net.minecraft.world.entity.LivingEntity.class,
					double.class, double.class, boolean.class, Vec3.class);
				fixedApiPresent = true;
			} catch (ReflectiveOperationException | LinkageError error) {
				fixedApiPresent = false;
				BKWeaponArts.LOGGER.warn("Poise fixed-hit API unavailable; source-profile hits cannot affect poise/stance", error);
			}
		}
		// Only a confirmed TRUE proceeds; false after a failed lookup or a later linkage failure
		// stops here.
		if (!Boolean.TRUE.equals(fixedApiPresent)) return;
		StaggerContext.stage(target, attacker, reaction, from);
		try {
			// Only the exact string long requests a long stagger; null or any other reaction sends
			// false.
			Bridge.fixedHit(target, attacker, poise, stance, "long".equals(reaction), from);
		} finally {
			StaggerContext.clear(target);
		}
	}

	/**
	 * Returns true whenever the token is a profile token, even when fromToken yields null and no
	 * hit is delivered. Callers then skip the share-based hit either way.
	 */
	private static boolean sourceProfileHit(LivingEntity target, LivingEntity attacker,
											String captured, Vec3 from) {
		String token = captured != null ? captured : StaggerContext.capture(attacker);
		if (!EffectCombatProfile.isToken(token)) return false;
		EffectCombatProfile profile = EffectCombatProfile.fromToken(token);
		if (profile != null) profile.hit(target, attacker, from);
		return true;
	}

	/** The only code naming Poise &amp; Stance. A {@link LinkageError} means the
	 * installed version lacks the expected API: disable with one warning rather
	 * than throwing on every hit. */
	private static final class Bridge {
		/**
		 * Only reached after isLoaded returned true, since every public entry point checks it
		 * first.
		 */
		static void externalHit(LivingEntity target, LivingEntity attacker,
								double poiseMultiplier, double stanceMultiplier) {
			try {
				ExternalHitPoise.weaponScaled(target, attacker, poiseMultiplier, stanceMultiplier);
			} catch (LinkageError e) {
				// Resetting apiPresent makes isLoaded return false on every later call, so each
				// entry point returns early and this warning normally appears once.
				apiPresent = Boolean.FALSE;
				BKWeaponArts.LOGGER.warn("Poise & Stance rejected an effect hit ({}) — disabling poise from arts for this session. Update it to 3.3.0 or newer.", e.toString());
			}
		}

		static void fixedHit(LivingEntity target, LivingEntity attacker,
							 double poise, double stance, boolean longStagger, Vec3 from) {
			try {
				ExternalHitPoise.fixed(target, attacker, poise, stance, longStagger, from);
			} catch (LinkageError error) {
				// Resetting fixedApiPresent to false makes fixedHit return at its check on every
				// later call.
				fixedApiPresent = false;
				BKWeaponArts.LOGGER.warn("Poise fixed-hit API changed; source-profile bridge disabled for this session", error);
			}
		}
	}
}
