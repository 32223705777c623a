/*
 * On the server, samples the main-hand weapon pose of an Epic Fight animation at a release moment
 * and packs it into a CompoundTag; read turns such a tag back into matrices. capture rotates the
 * tool joint and the hand's parent joint so the measured blade direction lines up with the given
 * axis, moves both so the tool origin sits at zero, and stores their floats as int bits.
 * Rebuilding gives every joint slot the parent matrix except the tool slot, which gets the hand
 * matrix. Release pairs the tag with the interpolated world position of the tool origin.
 */
package com.bk.arts.vfx.effect;

import java.nio.FloatBuffer;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Joint matrices of a weapon captured from an Epic Fight pose at the moment it is released. */
public final class ThrownWeaponFrame {
    /**
     * Entity id of the living entity whose pose was captured.
     */
    public final int owner;
    public final OpenMatrix4f[] matrices;
    /**
     * Left null by read, and nothing in this class assigns it.
     */
    public OpenMatrix4f itemCorrection;

    private ThrownWeaponFrame(CompoundTag tag) {
        owner = tag.m_128451_("owner");
        int count = tag.m_128451_("count");
        int tool = tag.m_128451_("tool");
        // Keeps the array to at most 256 joints and the tool index inside it; a violation rejects
        // the whole tag.
        if (count < 1 || count > 256 || tool < 0 || tool >= count) {
            throw new IllegalArgumentException("Invalid released weapon joints");
        }
        matrices = new OpenMatrix4f[count];
        // Every non-tool slot holds the same decoded instance, so changing one changes them all.
        Arrays.fill(matrices, decode(tag.m_128465_("parent")));
        matrices[tool] = decode(tag.m_128465_("hand"));
    }

    /** Returns null for an empty tag. */
    public static ThrownWeaponFrame read(CompoundTag tag) {
        return tag.m_128456_() ? null : new ThrownWeaponFrame(tag);
    }

    /** World position of the Tool_R origin plus a tag containing a freshly aligned pose. */
    public static Release capture(LivingEntity living, StaticAnimation animation,
            float elapsed, Vec3 weaponAxis) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class);
        if (patch == null || patch.getArmature() == null || patch.getServerAnimator() == null) {
            throw new IllegalStateException("No released weapon pose");
        }
        AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
        // Refuses to sample once the animator no longer plays this exact animation, so a late
        // release cannot read a different motion's pose.
        if (player == null || player.getRealAnimation() == null || player.getRealAnimation().get() != animation) {
            throw new IllegalStateException("Weapon release no longer owns its source animation");
        }
        // One sub-tick fraction between the previous and current elapsed times drives the model
        // matrix, the pose and the entity position, keeping all three on the same frame.
        float fraction = WeaponPathSample.frameFraction(elapsed, player.getPrevElapsedTime(), player.getElapsedTime());
        Armature armature = patch.getArmature();
        Joint tool = armature.searchJointByName("Tool_R");
        Joint parent = patch.getParentJointOfHand(InteractionHand.MAIN_HAND);
        Pose pose = animation.getPoseByTime(patch, elapsed, fraction);
        // A 180-degree turn about Y combined with the interpolated model matrix; both joint
        // transforms are then taken into this same space.
        OpenMatrix4f model = new OpenMatrix4f().rotateDeg(180.0F, Vec3f.Y_AXIS)
                .mulBack(patch.getModelMatrix(fraction));
        OpenMatrix4f hand = armature.getBoundTransformFor(pose, tool).mulFront(model);
        OpenMatrix4f parentMatrix = armature.getBoundTransformFor(pose, parent).mulFront(model);
        Vec3 root = OpenMatrix4f.transform(hand, Vec3.f_82478_);
        // Unit vector from the tool origin toward the verified tip in model space; a tip at the
        // origin cannot normalize to length 1 and fails the next check.
        Vec3 measuredTip = OpenMatrix4f.transform(hand,
                WeaponDirection.verifiedTip(patch, InteractionHand.MAIN_HAND)).m_82546_(root).m_82541_();
        if (measuredTip.m_82556_() < 0.99 || !Double.isFinite(weaponAxis.m_82556_()) || weaponAxis.m_82556_() < 1.0E-8) {
            throw new IllegalArgumentException("Invalid released weapon direction");
        }
        // The rotation from the measured tip to the weapon axis is conjugated, which for a unit
        // quaternion is its inverse.
        OpenMatrix4f snap = alignment(measuredTip, weaponAxis.m_82541_());
        // Removing the root translation before applying snap makes the rotation pivot on the tool
        // origin; root is added back only into the world position given to Release.
        hand.m30 -= (float) root.f_82479_;
        hand.m31 -= (float) root.f_82480_;
        hand.m32 -= (float) root.f_82481_;
        parentMatrix.m30 -= (float) root.f_82479_;
        parentMatrix.m31 -= (float) root.f_82480_;
        parentMatrix.m32 -= (float) root.f_82481_;
        hand = OpenMatrix4f.mul(snap, hand, null);
        parentMatrix = OpenMatrix4f.mul(snap, parentMatrix, null);
        CompoundTag result = new CompoundTag();
        result.m_128405_("owner", living.m_19879_());
        // The joint count and tool id written here are what the constructor bounds-checks on read.
        result.m_128405_("count", armature.getJointNumber());
        result.m_128405_("tool", tool.getId());
        result.m_128385_("hand", encode(hand));
        result.m_128385_("parent", encode(parentMatrix));
        // Old and current entity positions are blended by the same fraction, and adding root gives
        // the tool origin in world space.
        return new Release(new Vec3(patch.getXOld(), patch.getYOld(), patch.getZOld())
                .m_165921_(living.m_20182_(), fraction).m_82549_(root), result);
    }

    private static OpenMatrix4f alignment(Vec3 from, Vec3 to) {
        Quaternionf rotation = new Quaternionf().rotationTo(
                new Vector3f((float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_),
                new Vector3f((float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_));
        rotation.conjugate();
        return OpenMatrix4f.fromQuaternion(rotation);
    }

    /**
     * Writes the 16 values in OpenMatrix4f.store order as raw int bits so they survive an
     * int-array tag exactly, aborting capture on any nonfinite value.
     */
    private static int[] encode(OpenMatrix4f matrix) {
        FloatBuffer buffer = FloatBuffer.allocate(16);
        matrix.store(buffer);
        int[] result = new int[16];
        for (int i = 0; i < result.length; i++) {
            float value = buffer.get(i);
            if (!Float.isFinite(value)) throw new IllegalArgumentException("Nonfinite released weapon frame");
            result[i] = Float.floatToIntBits(value);
        }
        return result;
    }

    private static OpenMatrix4f decode(int[] packed) {
        // Needs exactly 16 values in store order and rejects any that decode to NaN or infinity.
        if (packed.length != 16) throw new IllegalArgumentException("Incomplete released weapon frame");
        float[] values = new float[16];
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.intBitsToFloat(packed[i]);
            if (!Float.isFinite(values[i])) {
                throw new IllegalArgumentException("Nonfinite weapon frame");
            }
        }
        return new OpenMatrix4f().load(FloatBuffer.wrap(values));
    }

    public record Release(Vec3 origin, CompoundTag frame) {
    }
}
