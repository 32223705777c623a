/*
 * Samples Epic Fight skeleton poses on the server to give world positions for weapon and body
 * joints. Each sampler gets the caster's `LivingEntityPatch`, armature and server animator, and
 * poses the armature at an animation time. It multiplies the named joint's bound transform by a
 * model matrix turned 180 degrees about Y and transforms a local point. The result is offset by a
 * root position. `sample` and `attachment` use `frameFraction` for the partial value and build the
 * root from the old coordinates and `m_20182_`; `chest` and `foot` use partial 1 and `m_20182_`
 * directly. `sample`, and `current` through it, turn failures into `WeaponDirection.unavailable`.
 */
package com.bk.arts.vfx.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class WeaponPathSample {
	private WeaponPathSample() {}

	/**
	 * `grip` and `tip` are world points. `direction` is the tip-minus-grip delta passed through
	 * `m_82541_`, as built by `fromTransform`.
	 */
	public record Segment(Vec3 grip, Vec3 tip, Vec3 direction) {}

	public static Segment current(LivingEntity caster) {
		LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
		if (patch == null || patch.getServerAnimator() == null) {
			throw WeaponDirection.unavailable(WeaponDirection.itemKey(caster, InteractionHand.MAIN_HAND),
					new IllegalStateException("No current weapon pose"));
		}
		// A missing player or a missing real animation is reported through
		// `WeaponDirection.unavailable` rather than returned as null.
		AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
		if (player == null || player.getRealAnimation() == null) {
			throw WeaponDirection.unavailable(WeaponDirection.itemKey(caster, InteractionHand.MAIN_HAND),
					new IllegalStateException("No current weapon animation"));
		}
		// The cast expects a `StaticAnimation`. It runs before `sample`'s try block, so a failed
		// cast is not wrapped.
		return sample(caster, (StaticAnimation) player.getRealAnimation().get(), player.getElapsedTime());
	}

	public static Segment sample(LivingEntity caster, StaticAnimation animation, float time) {
		ResourceLocation weapon = WeaponDirection.itemKey(caster, InteractionHand.MAIN_HAND);
		try {
			// Rejects a caster whose `m_9236_().f_46443_` is set, a null animation, and times
			// outside 0 to `getTotalTime()`. The catch below wraps all of these.
			if (caster.m_9236_().f_46443_ || animation == null || !Float.isFinite(time)
					|| time < 0F || time > animation.getTotalTime()) {
				throw new IllegalArgumentException("invalid server source animation sample");
			}
			LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
			if (patch == null || patch.getArmature() == null || patch.getServerAnimator() == null) {
				throw new IllegalStateException("Epic Fight server pose unavailable");
			}
			AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
			// The requested animation must be the one playing now and must not be a link
			// animation, or the pose would not match the caller's timing.
			if (player == null || player.getAnimation() == null || player.getRealAnimation() == null
					|| player.getRealAnimation().get() != animation || player.getAnimation().get().isLinkAnimation()) {
				throw new IllegalStateException("source animation changed or is transitioning");
			}
			// `partial` places `time` between the player's previous and current elapsed times.
			float partial = frameFraction(time, player.getPrevElapsedTime(), player.getElapsedTime());
			Armature armature = patch.getArmature();
			Joint tool = armature.searchJointByName("Tool_R");
			// `Tool_R` must exist and be neither `Joint.EMPTY` nor the root joint.
			if (tool == null || tool == Joint.EMPTY || tool == armature.rootJoint) {
				throw new IllegalStateException("main-hand Tool_R attachment unavailable");
			}
			// The tip offset comes from `WeaponDirection.verifiedTip` and is fetched before the
			// pose is built.
			Vec3 tip = WeaponDirection.verifiedTip(patch, InteractionHand.MAIN_HAND);
			Pose pose = animation.getPoseByTime(patch, time, partial);
			// The model matrix is turned 180 degrees about Y first. Every sampler in this class
			// uses the same composition, so their points agree.
			var modelTransform = new OpenMatrix4f().rotateDeg(180F, Vec3f.Y_AXIS)
					.mulBack(patch.getModelMatrix(partial));
			var attachment = armature.getBoundTransformFor(pose, tool).mulFront(modelTransform);
			Vec3 render = new Vec3(patch.getXOld(), patch.getYOld(), patch.getZOld())
					.m_165921_(caster.m_20182_(), partial);
			return fromTransform(attachment, tip, render);
		} catch (RuntimeException | LinkageError e) {
			throw WeaponDirection.unavailable(weapon, e);
		}
	}

	/**
	 * Falls back to 0.9 above `m_20182_` when the patch, armature, animator, player or animation
	 * is missing. Otherwise it transforms the Chest joint origin at the player's elapsed time with
	 * partial 1.
	 */
	public static Vec3 chest(LivingEntity caster) {
		LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
		if (patch == null || patch.getArmature() == null || patch.getServerAnimator() == null) {
			return caster.m_20182_().m_82520_(0, 0.9, 0);
		}
		AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
		if (player == null || player.getRealAnimation() == null) {
			return caster.m_20182_().m_82520_(0, 0.9, 0);
		}
		Armature armature = patch.getArmature();
		Joint joint = armature.searchJointByName("Chest");
		Pose pose = player.getRealAnimation().get().getPoseByTime(patch, player.getElapsedTime(), 1F);
		var modelTransform = new OpenMatrix4f().rotateDeg(180F, Vec3f.Y_AXIS)
				.mulBack(patch.getModelMatrix(1F));
		var attachment = armature.getBoundTransformFor(pose, joint).mulFront(modelTransform);
		return OpenMatrix4f.transform(attachment, Vec3.f_82478_).m_82549_(caster.m_20182_());
	}

	/**
	 * Unlike `chest`, throws when no patch or armature exists. It uses the caller's animation and
	 * time directly and transforms a fixed local offset through `Leg_R`.
	 */
	public static Vec3 foot(LivingEntity caster, StaticAnimation animation, float time) {
		LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
		if (patch == null || patch.getArmature() == null) {
			throw new IllegalStateException("No stomp pose");
		}
		Armature armature = patch.getArmature();
		Joint joint = armature.searchJointByName("Leg_R");
		Pose pose = animation.getPoseByTime(patch, time, 1F);
		var modelTransform = new OpenMatrix4f().rotateDeg(180F, Vec3f.Y_AXIS)
				.mulBack(patch.getModelMatrix(1F));
		var attachment = armature.getBoundTransformFor(pose, joint).mulFront(modelTransform);
		return OpenMatrix4f.transform(attachment, new Vec3(0, 0.38642088, 0)).m_82549_(caster.m_20182_());
	}

	/**
	 * Example: previous 0.5, current 0.55 and elapsed 0.52 give 0.02 / 0.05 = 0.4. An elapsed time
	 * past `current` clamps to 1, and one before `previous` clamps to 0.
	 */
	public static float frameFraction(float elapsed, float previous, float current) {
		if (!Float.isFinite(elapsed) || !Float.isFinite(previous) || !Float.isFinite(current) || current < previous) {
			throw new IllegalArgumentException("invalid source animation interval");
		}
		// Intervals under 1e-7 return 1 rather than divide by a near-zero span.
		if (current - previous < 1.0E-7F) {
			return 1F;
		}
		return Math.max(0F, Math.min(1F, (elapsed - previous) / (current - previous)));
	}

	/**
	 * Forms a finite world-space segment from a model transform, a local tip
	 * offset and the model root position.
	 */
	public static Segment fromTransform(OpenMatrix4f attachment, Vec3 tipLocal, Vec3 modelRootWorld) {
		// The grip is the joint's origin. `tipLocal` is the tip expressed in the joint's local
		// space.
		Vec3 grip = OpenMatrix4f.transform(attachment, Vec3.f_82478_);
		Vec3 tip = OpenMatrix4f.transform(attachment, tipLocal);
		Vec3 delta = tip.m_82546_(grip);
		// A delta whose `m_82556_` is non-finite or below 1e-10 is rejected, so `direction` is
		// never built from a near-zero delta.
		if (!finite(grip) || !finite(tip) || !finite(modelRootWorld)
				|| !Double.isFinite(delta.m_82556_()) || delta.m_82556_() < 1.0E-10) {
			throw new IllegalArgumentException("invalid world weapon segment");
		}
		// `modelRootWorld` is added to both ends only after the delta is taken, so the root
		// position does not change `direction`.
		return new Segment(grip.m_82549_(modelRootWorld), tip.m_82549_(modelRootWorld), delta.m_82541_());
	}

	private static boolean finite(Vec3 point) {
		return point != null && Double.isFinite(point.f_82479_) && Double.isFinite(point.f_82480_)
				&& Double.isFinite(point.f_82481_);
	}

	/**
	 * Chooses `Tool_L` for `OFF_HAND` and `Tool_R` for any other value, null included. Unlike
	 * `sample`, it does not check that `source` is playing, does not reject the root joint and
	 * does not wrap exceptions.
	 */
	public static Vec3 attachment(LivingEntity caster, StaticAnimation source, float time, InteractionHand hand) {
		LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
		if (patch == null || patch.getArmature() == null || patch.getServerAnimator() == null) {
			throw new IllegalStateException("No source hand pose");
		}
		AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
		float partial = frameFraction(time,
				player.getPrevElapsedTime(), player.getElapsedTime());
		Armature armature = patch.getArmature();
		Joint joint = armature.searchJointByName(hand == InteractionHand.OFF_HAND ? "Tool_L" : "Tool_R");
		if (joint == null || joint == Joint.EMPTY) {
			throw new IllegalStateException("No source hand attachment");
		}
		Pose pose = source.getPoseByTime(patch, time, partial);
		var modelTransform = new OpenMatrix4f().rotateDeg(180F, Vec3f.Y_AXIS)
				.mulBack(patch.getModelMatrix(partial));
		var attachment = armature.getBoundTransformFor(pose, joint)
				.mulFront(modelTransform);
		Vec3 render = new Vec3(patch.getXOld(), patch.getYOld(), patch.getZOld())
				.m_165921_(caster.m_20182_(), partial);
		// Returns only the joint origin, offset by the root built from the old coordinates,
		// `m_20182_` and `partial`, the same way as in `sample`.
		return OpenMatrix4f.transform(attachment, Vec3.f_82478_).m_82549_(render);
	}
}
