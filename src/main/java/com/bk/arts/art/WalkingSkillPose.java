/*
 * Blends a walk cycle into the lower body of a few named skill clips so the entity can keep
 * walking during them. attach registers pose as a pose modifier for accepted clips; each frame
 * pose samples the walk animation at the entity's walk position and passes both poses to blend.
 * blend keeps the skill's root rotation, takes a weighted share of the walk's root translation,
 * interpolates legs and knees directly, and blends each thigh in model space before converting it
 * back under the new root.
 */
package com.bk.arts.art;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Lets a small set of art clips keep moving: while the entity walks on the ground, the walk cycle is
 * blended into the lower body of the skill pose.
 */
public final class WalkingSkillPose {
   private WalkingSkillPose() {}

   /**
    * Exact, case-sensitive clip names; any other clip gets no modifier and keeps its normal
    * movement rules.
    */
   private static final Set<String> MOBILE = Set.of(
         "biped_weaponart_wild_strikes_loop_1", "biped_weaponart_wild_strikes_loop_2",
         "biped_weaponart_wind_wheel_entry", "biped_weaponart_wind_wheel_spin");
   /**
    * Root and the thighs are skipped in the per-joint loop because blend handles them separately,
    * so this list only lets the legs and knees be interpolated directly.
    */
   private static final String[] LOWER = {"Root", "Thigh_R", "Leg_R", "Knee_R", "Thigh_L", "Leg_L", "Knee_L"};

   public static boolean allows(String clip) {
      return MOBILE.contains(clip);
   }

   public static void attach(ActionAnimation animation, String clip) {
      if (allows(clip)) {
         // The cast selects the PoseModifier type for the method reference; STOP_MOVEMENT false
         // lets the entity keep moving while the clip plays.
         animation.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, (AnimationProperty.PoseModifier) WalkingSkillPose::pose);
         animation.addProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT, false);
      }
   }

   private static void pose(DynamicAnimation animation, Pose pose, LivingEntityPatch<?> patch, float time, float partial) {
      LivingEntity entity = patch.getOriginal();
      if (!entity.m_20096_())
         return;

      // Twice the walk-animation value, clamped to 0..1: 0.3 gives 0.6, and anything from 0.5 up
      // gives the full walk pose.
      float weight = Math.min(1, Math.max(0, entity.f_267362_.m_267711_(partial) * 2));
      if (weight < 0.001F)
         return;

      StaticAnimation walk = patch.getAnimator().getLivingAnimation(LivingMotions.WALK, Animations.BIPED_WALK).get();
      float duration = walk.getTotalTime();
      // The negated comparison also rejects a NaN duration; skipping when the walk is the playing
      // animation avoids blending a clip into itself.
      if (!(duration > 0) || walk == animation)
         return;

      // Sample the walk cycle at the entity's current walk position.
      float phase = Math.max(0, entity.f_267362_.m_267590_(partial) * 1.16F / 20.0F % duration);
      // The phase scales the walk position by 1.16/20 and wraps it by the clip length, e.g.
      // position 50 with duration 1.2 gives 2.9 % 1.2 = 0.5; the max turns a negative remainder
      // into 0.
      Pose walkPose = walk.getPoseByTime(patch, phase, partial);
      blend(pose, walkPose, patch.getArmature().rootJoint, patch.getArmature().searchJointByName("Torso"), weight);
   }

   public static void blend(Pose skill, Pose walk, Joint root, Joint splitAnchor, float weight) {
      if (splitAnchor == null || splitAnchor == Joint.EMPTY || weight <= 0)
         return;

      // Both root matrices are taken before the skill root is replaced, so the thigh matrices
      // below use each pose's original root.
      OpenMatrix4f skillRoot = skill.orElseEmpty("Root").getAnimationBoundMatrix(root, new OpenMatrix4f());
      OpenMatrix4f walkRoot = walk.orElseEmpty("Root").getAnimationBoundMatrix(root, new OpenMatrix4f());

      // Preserve the skill's root orientation while adopting only the walk's translation.
      JointTransform skillRootTransform = skill.orElseEmpty("Root").copy();
      skillRootTransform.translation().set(JointTransform.interpolate(skillRootTransform, walk.orElseEmpty("Root"), weight).translation());
      // The blended root must be stored before partialRoot is built, so the thigh conversion runs
      // under the blended root.
      skill.getJointTransformData().put("Root", skillRootTransform);
      OpenMatrix4f partialRoot = skillRootTransform.getAnimationBoundMatrix(root, new OpenMatrix4f());

      for (String name : LOWER) {
         if (!name.equals("Root") && !name.startsWith("Thigh_") && walk.getJointTransformData().containsKey(name))
            skill.getJointTransformData().put(name, JointTransform.interpolate(skill.orElseEmpty(name), walk.orElseEmpty(name), weight));
      }

      // Blend the complete thigh matrix instead of only its local skeletal transform, then convert it
      // back into the thigh's local space under the blended root.
      for (Joint child : root.getSubJoints()) {
         if (child.getName().startsWith("Thigh_")) {
            OpenMatrix4f blended = JointTransform.interpolate(
               JointTransform.fromMatrix(skill.orElseEmpty(child.getName()).getAnimationBoundMatrix(child, skillRoot)),
               JointTransform.fromMatrix(walk.orElseEmpty(child.getName()).getAnimationBoundMatrix(child, walkRoot)), weight).toMatrix();
            // local = inverse(thigh rest transform) × inverse(blended root) × blended, so the
            // stored local transform reproduces the blended model-space thigh under the new root.
            OpenMatrix4f local = OpenMatrix4f.mul(OpenMatrix4f.invert(child.getLocalTransform(), null),
               OpenMatrix4f.mul(OpenMatrix4f.invert(partialRoot, null), blended, null), null);
            skill.getJointTransformData().put(child.getName(), JointTransform.fromMatrix(local));
         }
      }
   }
}
