/*
 * Runs the payloads for two shared weapon-art clips when their cue 10 000 fires. Each caster fires
 * at most once per animation release, tracked in a weak map keyed by entity. Wave of Destruction
 * opens the infused window and launches a travelling wave of the caster's armament school, with
 * GRAVITY as the default. Taker's Flames casts the selected element's vacuum slash from the
 * ground, with FIRE when no element is set.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.School;

import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Payloads for the two shared vacuum weapon arts: Taker's Flames casts an elemental vacuum
 *  slash, Wave of Destruction sends a travelling wave of the selected school. */
public final class LegacyRosterPayloads {
    private LegacyRosterPayloads() {}

    private static final String TAKERS = "biped_weaponart_takers_flames_shared_vacuum";
    /**
     * Weak keys let entries for unloaded or discarded casters disappear without an explicit clear.
     */
    private static final WeakHashMap<LivingEntity, Release> RELEASES = new WeakHashMap<>();
    private static final EffectCombatProfile PROFILE = new EffectCombatProfile(
            "vacuum_slash_wave", 300_000_415, 20.0, 10.0, "long");

    private static final String DESTRUCTION = "biped_weaponart_wave_of_destruction_shared_vacuum";

    public static boolean owns(String animation) {
        return TAKERS.equals(animation)
                || DESTRUCTION.equals(animation);
    }

    public static boolean bound(String animation, int cue) {
        // Only cue 10 000 of the two owned clips triggers a payload; every other cue is left to
        // other handlers.
        return owns(animation) && cue == 10_000;
    }

    public static void clear() {
        RELEASES.clear();
    }

    public static boolean cast(ServerLevel level, LivingEntity caster, String animation, int cue) {
        if (!bound(animation, cue) || !caster.m_6084_()) return false;
        // Fire once per animation release.
        Release release = new Release(level, AnimationRelease.generation(caster));
        // Release equality covers the level and the animation generation, so a repeated cue in the
        // same release is ignored, while a new release or a level change fires again.
        if (release.equals(RELEASES.get(caster))) return false;
        RELEASES.put(caster, release);
        // A caster without this attribute casts with power 0.
        AttributeInstance power = caster.m_21051_(Attributes.f_22281_);
        if (DESTRUCTION.equals(animation)) {
            School school = ArmamentsProperty.schoolOr(caster, School.GRAVITY);
            PROFILE.run(() -> {
                // Marking inside the profile opens the 50-tick infused window, so the wave's hits
                // count as infused for an elemental caster.
                InfusedArts.mark(caster);
                // PATH is not a beam, so the gain is power × 1.5; for example, a power of 10 gives
                // 15.
                float gain = InfusedArts.spellShare(power == null ? 0f
                        : (float) power.m_22135_(), Morphs.Type.PATH);
                Vec3 forward = ForwardArcAim.direction(caster.m_146908_(), 0f, false);
                // The wave starts 1.5 blocks ahead of the caster.
                WaveVariant variant = WaveVariant.of(11);
                EffectTicker.add(new TravellingWave(level, caster,
                        Bursts.damage(caster), gain, caster.m_20182_().m_82549_(forward.m_82490_(1.5)),
                        forward, variant.trail().block(), variant, school));
                ReviewedIgnitionSounds.play(level, caster.m_20182_(), school, "explosion");
            });
            // The coating is applied outside the profile run, after the wave has been queued.
            WeaponArtCoatings.apply(caster, school.name());
            return true;
        }
        Element selected = Element.of(caster);
        if (selected == Element.NONE) selected = Element.FIRE;
        Element element = selected;
        PROFILE.run(() -> ElementalArts.castSelected(level, caster, ArtOrigin.ground(caster),
                power == null ? 0f : (float) power.m_22135_(), Morphs.Skill.VACUUM_SLASH,
                0f, element));
        return true;
    }

    private record Release(ServerLevel level, long generation) {}
}
