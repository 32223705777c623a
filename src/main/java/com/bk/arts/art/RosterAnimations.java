/*
 * Registers every clip of the roster timeline as an Epic Fight animation under
 * bks_weapon_arts:biped/roster/<clip> and resolves clips by their short name both ways. Looping
 * clips (postures, walks) become plain repeating animations; every other clip becomes an attack
 * animation, or the Gold Breaker landing for its end clip, carrying the clip's length, its Root
 * track, a start event that coats the weapon through WeaponArtCoatings, server events that play its
 * authored effects through RosterEffectBindings, an end event that tells RosterArtSkill the clip
 * stopped, and what the attachers add (swing sounds, walking pose, destined-death strokes, and on
 * the client trail rules and charge audio). An attack clip's joint phases are its swings of the
 * held weapon.
 */
package com.bk.arts.art;

import com.bk.arts.client.SourceChargeAudio;
import com.bk.arts.client.VisualTrailProfiles;
import com.bk.arts.portable.RosterArtSkill;
import com.bk.arts.vfx.effect.DestinedDeathTrail;
import com.bk.arts.vfx.effect.RosterEffectBindings;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;

/** The roster clips as animations, and the timeline they come from. */
public final class RosterAnimations {
    private static final RosterTimeline TIMELINE = RosterTimeline.bundled();
    private static final String LANDING = "biped_weapon_skill_gold_breaker_attack1_end";
    private static final String MULETA_WALK = "biped_weaponart_muleta_walk";
    /** How far ahead, in blocks, a roster attack's weapon reaches when a phase connects. */
    private static final double REACH = 3.0;
    private static final Map<String, AnimationManager.AnimationAccessor<? extends StaticAnimation>> BY_NAME = new HashMap<>();
    private static final Map<ResourceLocation, String> NAMES = new HashMap<>();

    private RosterAnimations() {
    }

    public static RosterTimeline timeline() {
        return TIMELINE;
    }

    /** Called from ArtAnimations' registry listener. */
    static void register(AnimationRegistryEvent event) {
        for (RosterTimeline.Clip clip : TIMELINE.clips()) {
            ResourceLocation id = new ResourceLocation("bks_weapon_arts", clip.path());
            float convert = (float) clip.transition();
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
            if (clip.loop()) {
                accessor = event.<StaticAnimation>register(id,
                        self -> shape(new StaticAnimation(convert, true, self, Armatures.BIPED), clip));
            } else if (LANDING.equals(clip.id())) {
                accessor = event.<ActionAnimation>register(id,
                        self -> action(new GoldBreakerLanding(convert, self), clip));
            } else {
                AttackAnimation.Phase[] phases = clip.phases().stream().map(p -> new AttackAnimation.Phase(
                        (float) p.start(), (float) p.contact(), (float) p.recovery(), REACH)).toArray(AttackAnimation.Phase[]::new);
                accessor = event.<AttackAnimation>register(id,
                        self -> action(new AttackAnimation(convert, self, Armatures.BIPED, phases), clip));
            }
            BY_NAME.put(clip.id(), accessor);
            NAMES.put(id, clip.id());
        }
    }

    /** Length, Root track, end notice and client trail rules, common to every roster clip. */
    private static <A extends StaticAnimation> A shape(A animation, RosterTimeline.Clip clip) {
        animation.setTotalTime((float) clip.duration());
        ArtAnimations.coatOnStart(animation);
        if (!clip.root().isEmpty()) {
            Keyframe[] keys = new Keyframe[clip.root().size()];
            for (int i = 0; i < keys.length; i++) {
                double[] k = clip.root().get(i);
                keys[i] = new Keyframe((float) k[0], JointTransform.translation(new Vec3f((float) k[1], (float) k[2], (float) k[3])));
            }
            animation.getTransfroms().put("Root", new TransformSheet(keys));
        }
        if (FMLEnvironment.dist == Dist.CLIENT) VisualTrailProfiles.attach(animation, clip.id());
        return animation;
    }

    /** A played stage clip also tells RosterArtSkill when it stops (postures loop and never do). */
    private static <A extends ActionAnimation> A action(A animation, RosterTimeline.Clip clip) {
        shape(animation, clip);
        // An end that comes while the player still counts the clip as playing is an interruption;
        // only a clip that ran out ends authoritatively.
        animation.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS, AnimationEvent.SimpleEvent.create(
                (patch, self, params) -> {
                    AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
                    RosterArtSkill.animationEnded(clip.id(), patch, player != null && player.isEnd());
                }, AnimationEvent.Side.SERVER));
        for (RosterTimeline.Effect effect : clip.effects()) {
            if (!effect.dispatchable(clip.duration())) continue;
            animation.addEvents(AnimationEvent.InTimeEvent.create((float) effect.start(), (patch, self, params) -> {
                LivingEntity entity = patch.getOriginal();
                if (entity.m_9236_() instanceof ServerLevel level) {
                    RosterEffectBindings.play(level, entity, clip.id(), effect.sourceEvent(), false);
                }
            }, AnimationEvent.Side.SERVER));
        }
        ArtSwingSounds.attach(animation, clip.id());
        WalkingSkillPose.attach(animation, clip.id());
        DestinedDeathTrail.attach(animation, clip.id());
        if (FMLEnvironment.dist == Dist.CLIENT) SourceChargeAudio.attach(animation, clip.id());
        return animation;
    }

    /** The animation of a roster clip, or null for an unknown name or before registration. */
    @SuppressWarnings("unchecked")
    public static AnimationManager.AnimationAccessor<StaticAnimation> byName(String clip) {
        return (AnimationManager.AnimationAccessor<StaticAnimation>) BY_NAME.get(clip);
    }

    /** The clip name of a roster animation, or null for any other animation. */
    public static String nameOf(AssetAccessor<?> animation) {
        return animation == null || animation.registryName() == null ? null : NAMES.get(animation.registryName());
    }

    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> stage(String art, String stage) {
        RosterTimeline.Clip clip = TIMELINE.stage(art, stage);
        return clip == null ? null : BY_NAME.get(clip.id());
    }

    /** Muleta's dedicated posture walk. */
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> muletaWalk() {
        return BY_NAME.get(MULETA_WALK);
    }

    /** Whether the art swings both hands' weapons, so an empty off hand uses the main-hand item. */
    public static boolean pairedArt(String skill) {
        RosterTimeline.Art art = TIMELINE.art(skill);
        return art != null && art.paired();
    }
}
