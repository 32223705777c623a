/*
 * Decides which element school a weapon-art clip's effects use. accepts picks the clips that take
 * their school from the weapon, and wake turns a school into a lowercase key. The four-argument
 * school starts from the requested school, falling back to the clip's per-hand profile. It then
 * applies fixed per-clip overrides, then the school bound to the weapon in the given hand, then a
 * PiercingFang fallback for accepted clips. resolve and the three-argument school are shortcuts
 * that run the same logic for the main hand.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.WeaponSwingTrails;
import com.bk.arts.client.ParticleSchoolProfiles;
import com.bk.arts.vfx.flight.School;

import java.util.Locale;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ReviewedArtVariants {
    private static final Set<String> ARTS = Set.of("sacred_blade", "spinning_gravity_thrust",
            "storm_assault", "storm_stomp", "the_poison_flower_blooms_twice", "thundercloud_form",
            "waterfowl_dance", "wave_of_gold", "wolf_assault", "impaling_thrust", "divine_beast_frost_stomp");

    private ReviewedArtVariants() {}

    /**
     * Java binds && before ||, so a clip is accepted either when its profile marks a weapon
     * variant, or when it starts with the skill prefix plus a listed art plus "_". For example
     * "biped_weapon_skill_storm_assault_x" matches, but "biped_weapon_skill_storm_assault" with no
     * trailing underscore does not.
     */
    public static boolean accepts(String clip) {
        ParticleSchoolProfiles.Profile profile = ParticleSchoolProfiles.profile(clip);
        return profile != null && profile.weaponVariant()
                || clip != null && ARTS.stream().anyMatch(art -> clip.startsWith("biped_weapon_skill_" + art + "_"));
    }

    public static EffectStageConfig.Choice resolve(LivingEntity actor, String clip,
            EffectStageConfig.Choice choice) {
        return choice.withSchool(school(actor, clip, choice.school()));
    }

    /**
     * NONE maps to null so callers can treat it as no key. A constant not listed here falls back
     * to its own name in lowercase.
     */
    public static String wake(EffectStageConfig.SchoolChoice school) {
        return switch (school) {
            case FIRE -> "fiery";
            case FROST -> "frosty";
            case LIGHTNING -> "storm";
            case BLOOD -> "bloody";
            case POISON -> "poisonous";
            case GRAVITY -> "magic";
            case DEATH -> "destined_death";
            case GLINTSTONE -> "glintstone";
            case NONE -> null;
            default -> school.name().toLowerCase(Locale.ROOT);
        };
    }

    public static EffectStageConfig.SchoolChoice school(LivingEntity actor, String clip,
            EffectStageConfig.SchoolChoice requested) {
        return school(actor, clip, requested, "MAIN_HAND");
    }

    /**
     * A requested NONE is replaced by the profile's school for this slot only when the clip has a
     * profile. An actor of null returns that base before any clip or weapon lookup.
     */
    public static EffectStageConfig.SchoolChoice school(LivingEntity actor, String clip,
            EffectStageConfig.SchoolChoice requested, String slot) {
        ParticleSchoolProfiles.Profile reviewed = ParticleSchoolProfiles.profile(clip);
        EffectStageConfig.SchoolChoice base = requested == EffectStageConfig.SchoolChoice.NONE
                && reviewed != null ? reviewed.forHand(slot) : requested;
        if (actor == null) return base;
        // Trail callers pass the animation key (bks_weapon_arts:.../clip); the rules name the clip.
        clip = clip.substring(clip.lastIndexOf('/') + 1).replace("bks_weapon_arts:", "");
        if (clip.equals("biped_weaponart_night_and_flame_stance_040060")) {
            return EffectStageConfig.SchoolChoice.GLINTSTONE;
        }
        if (clip.equals("biped_weaponart_night_and_flame_stance_040070")) {
            return EffectStageConfig.SchoolChoice.FIRE;
        }
        // This clip always reads the main-hand stack, whatever slot is passed. A hand-aware
        // binding wins; otherwise PiercingFang decides, with GLINT renamed to GLINTSTONE and any
        // other school mapped by identical constant name.
        if (clip.equals("biped_weapon_skill_impaling_thrust_attack1")) {
            ArtWeaponSchools.Selection reviewedFang = ArtWeaponSchools.read(actor, actor.m_21205_(),
                    InteractionHand.MAIN_HAND);
            if (reviewedFang.handAware()) return ArtSchoolSelection.choose(EffectStageConfig.SchoolChoice.NONE,
                    reviewedFang.wake(), true);
            School school = PiercingFang.school(actor, EffectStageConfig.SchoolChoice.NONE);
            return school == null ? EffectStageConfig.SchoolChoice.NONE
                    : school == School.GLINT ? EffectStageConfig.SchoolChoice.GLINTSTONE
                    : EffectStageConfig.SchoolChoice.valueOf(school.name());
        }
        // A profile with more than one hand school counts as independent, meaning each hand keeps
        // its own school. In that case only a hand-aware binding can override the base.
        boolean independent = reviewed != null && reviewed.handSchools().size() > 1;
        InteractionHand hand = "OFF_HAND".equals(slot) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack weapon = WeaponSwingTrails.held(actor, clip, slot);
        ArtWeaponSchools.Selection bound = ArtWeaponSchools.read(actor, weapon, hand);
        if (bound.handAware()) return ArtSchoolSelection.choose(base, bound.wake(), independent);
        // A non-independent clip accepts any non-blank bound key. The choice is made with
        // independence off so the weapon's key applies as-is.
        if (!independent && bound.wake() != null && !bound.wake().isBlank()) {
            return ArtSchoolSelection.choose(base, bound.wake(), false);
        }
        if (!independent && accepts(clip)) {
            School school = PiercingFang.school(actor, EffectStageConfig.SchoolChoice.NONE);
            if (school == null) {
                return base;
            }
            return switch (school) {
                case GLINT -> EffectStageConfig.SchoolChoice.GLINTSTONE;
                case GRAVITY -> EffectStageConfig.SchoolChoice.GRAVITY;
                default -> EffectStageConfig.SchoolChoice.valueOf(school.name());
            };
        }
        // Reached when nothing bound or fallback applied, including when PiercingFang returns null
        // for an accepted clip.
        return base;
    }
}
