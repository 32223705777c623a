/*
 * Coats a living entity's main-hand weapon through WeaponCoatingLink when a weapon art is cast or
 * one of this mod's animations starts. beforeCast snapshots the weapon, AnimationRelease
 * generation, game time and selected school; afterCast coats only when the same weapon and tick
 * are seen with a newer generation and the running action animation lies outside bks_weapon_arts,
 * whose clips animationStarted handles instead. coating maps school names to coating ids, and
 * applyAuthored remembers per entity the last weapon, generation and coating so an identical
 * request is not sent twice. clear empties that memory together with MagicalTrailCoatings.
 */
package com.bk.arts.compat;

import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.art.ElfriedeSource;
import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.client.ParticleSchoolProfiles;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.vfx.effect.AnimationRelease;
import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.PiercingFang;
import com.bk.arts.vfx.effect.RosterEffectBindings;
import com.bk.arts.vfx.flight.School;

import java.util.Locale;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class WeaponArtCoatings {
    /**
     * Last successful coating per entity; weak keys let an entry disappear once its entity is no
     * longer referenced elsewhere.
     */
    private static final WeakHashMap<LivingEntity, Applied> APPLIED = new WeakHashMap<>();

    private WeaponArtCoatings() {}

    /**
     * Returns null unless the container is in the ART slot with a weapon art that is not a locked
     * own move, and the entity is alive with m_9236_().f_46443_ unset. The attempt is meant for
     * afterCast within the same tick.
     */
    public static CastAttempt beforeCast(SkillContainer container, ServerPlayerPatch patch) {
        if (container.getSlot() != ArtSkillSlot.ART
                || !ArtCatalogue.isWeaponArt(container.getSkill())
                || ArtCatalogue.isLockedOwnMove(container.getSkill())
                || patch == null) {
            return null;
        }
        LivingEntity entity = patch.getOriginal();
        return entity == null || entity.m_9236_().f_46443_ || !entity.m_6084_()
                ? null : new CastAttempt(entity.m_21205_(), AnimationRelease.generation(entity),
                entity.m_9236_().m_46467_(), selectedSchool(entity));
    }

    public static void afterCast(CastAttempt attempt, ServerPlayerPatch patch, boolean applied) {
        if (attempt == null || !applied || patch == null) return;
        LivingEntity entity = patch.getOriginal();
        // Weapon compared by identity and tick by equality, so a swapped stack or a later tick
        // drops the coating.
        if (entity == null || entity.m_21205_() != attempt.weapon()
                || entity.m_9236_().m_46467_() != attempt.tick()) return;
        long generation = attempt.generation();
        // The generation read now must exceed the snapshot: 4 then 5 passes, 4 then 4 returns, and
        // a negative snapshot never passes.
        if (generation < 0L || AnimationRelease.generation(entity) <= generation) return;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        AssetAccessor<? extends StaticAnimation> animation = player == null ? null : player.getRealAnimation();
        if (player == null || player.isEmpty() || player.isEnd()
                || animation == null || !(animation.get() instanceof ActionAnimation)) return;
        // Clips in the bks_weapon_arts namespace are left to animationStarted, so they are not
        // coated twice.
        if (animation.registryName() != null && "bks_weapon_arts".equals(animation.registryName().m_135827_())) {
            return;
        }
        apply(entity, attempt.school());
    }

    private static String selectedSchool(LivingEntity entity) {
        School school = PiercingFang.school(entity, EffectStageConfig.SchoolChoice.NONE);
        return school == null ? null : school.name();
    }

    /**
     * Normalises a school name case-insensitively to a coating id, collapsing aliases: "Glint" and
     * "magic" both give glintstone, "dark" gives sculk. Unknown names and null give null, which
     * makes applyAuthored refuse.
     */
    public static String coating(String school) {
        if (school == null) return null;
        return switch (school.toLowerCase(Locale.ROOT)) {
            case "fire", "fiery" -> "fire"; case "frost", "frosty" -> "frost";
            case "lightning", "storm" -> "lightning"; case "holy" -> "holy";
            case "gravity" -> "gravity"; case "magic", "glint", "glintstone" -> "glintstone";
            case "madness", "frenzy" -> "frenzy"; case "velvet", "sleep" -> "velvet";
            case "dark", "sculk" -> "sculk"; case "blood", "bloody" -> "blood";
            case "poison", "poisonous" -> "poison"; case "death", "destined_death" -> "death";
            default -> null;
        };
    }

    /**
     * Coats the main-hand weapon when one of this mod's clips starts, skipping canonical,
     * Elfriede and end-stage clips and non-attack clips outside the roster timeline.
     */
    public static void animationStarted(
            Animator animator,
            AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null || animation.registryName() == null
                || !"bks_weapon_arts".equals(animation.registryName().m_135827_())) {
            return;
        }
        AnimationPlayer player = animator.getPlayerFor(null);
        // Acts only when the started animation is, by reference, the one the player is really
        // running.
        if (player == null || player.isEmpty() || player.isEnd()
                || player.getRealAnimation() != animation) return;
        LivingEntity entity = animator.getEntityPatch().getOriginal();
        if (entity == null || entity.m_9236_().f_46443_ || !entity.m_6084_()) return;
        if (ParticleSchoolProfiles.canonicalClip(animation.registryName().toString()) != null) return;
        String path = animation.registryName().m_135815_();
        if (ElfriedeSource.animationPath(path)) return;
        // Clip id is the last path segment, e.g. "arts/x/clip_a" gives "clip_a".
        String clipId = path.substring(path.lastIndexOf('/') + 1);
        RosterTimeline.Clip clip = RosterAnimations.timeline().clip(clipId);
        // Timeline clips are skipped only when their stage role is end; clips outside the timeline
        // must be attack animations to be coated.
        if (clip != null) {
            RosterTimeline.Art art = RosterAnimations.timeline().art(clip.skill());
            RosterTimeline.Stage stage = art == null ? null
                    : art.stages().get(RosterAnimations.timeline().stageOf(clipId));
            if (stage != null && "end".equals(stage.role())) return;
        } else if (!(animation.get() instanceof AttackAnimation)) {
            return;
        }
        // Timeline clips prefer the school bound to the clip and fall back to the entity's
        // selected school when that is null.
        String school = clip == null ? null : RosterEffectBindings.coatingSchool(clipId, entity);
        apply(entity, school == null ? selectedSchool(entity) : school);
    }

    /**
     * Refuses while the entity is running a canonical clip; otherwise defers to applyAuthored.
     * When m_9236_().f_46443_ is set the canonical check is skipped, but applyAuthored then
     * returns false anyway.
     */
    public static boolean apply(LivingEntity entity, String school) {
        if (entity != null && !entity.m_9236_().f_46443_) {
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(
                    entity, LivingEntityPatch.class);
            AnimationPlayer player = patch == null ? null : patch.getAnimator().getPlayerFor(null);
            AssetAccessor<? extends StaticAnimation> animation =
                    player == null ? null : player.getRealAnimation();
            if (animation != null && animation.registryName() != null
                    && ParticleSchoolProfiles.canonicalClip(animation.registryName().toString()) != null) {
                return false;
            }
        }
        return applyAuthored(entity, school);
    }

    /**
     * Returns true when the coating is applied now or the same weapon, generation and coating were
     * already applied; false for an unknown school, a missing or dead entity, a negative
     * generation or a refused bridge call.
     */
    public static boolean applyAuthored(LivingEntity entity, String school) {
        String coating = coating(school);
        if (coating == null || entity == null || !entity.m_6084_()
                || entity.m_9236_().f_46443_) {
            return false;
        }
        long generation = AnimationRelease.generation(entity);
        if (generation < 0L) return false;
        ItemStack weapon = entity.m_21205_();
        Applied applied = APPLIED.get(entity);
        // Weapon compared by identity, so a different stack of the same item is coated again.
        if (applied != null && applied.weapon == weapon
                && applied.generation == generation && applied.coating.equals(coating)) {
            return true;
        }

        // Prefers the timed per-hand export with 600 ticks on the main hand and falls back to the
        // untimed apply when that export is absent.
        boolean changed = WeaponCoatingLink.timedWeaponArtAvailable()
                ? WeaponCoatingLink.applyTimedWeaponArt(
                        entity, InteractionHand.MAIN_HAND, coating, 600)
                : WeaponCoatingLink.apply(entity, coating);
        if (!changed) return false;
        // Recorded only after a successful call, so a refused attempt is tried again next time.
        APPLIED.put(entity, new Applied(weapon, generation, coating));
        return true;
    }

    /**
     * Forgets every remembered coating, so the next apply reaches the bridge again.
     */
    public static void clear() {
        APPLIED.clear();
        MagicalTrailCoatings.clear();
    }

    private record Applied(ItemStack weapon, long generation, String coating) {}

    /**
     * Snapshot taken before the cast; a null school later yields no coating.
     */
    public record CastAttempt(ItemStack weapon, long generation, long tick, String school) {}
}
