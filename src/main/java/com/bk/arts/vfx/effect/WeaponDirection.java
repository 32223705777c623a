/*
 * Which way a cast faces. A Frame is a yaw and pitch in degrees. run and with set the frame for the
 * code they wrap on this thread (current reads it), so everything one cast fires shares one aim:
 * run takes the caster's frame, which is the enclosing frame if there is one, else the aim locked
 * when the caster's art began (AimLock), else its live rotation. launchFrame is the direction the
 * weapon itself points, sampled from the Epic Fight pose; like every weapon reading here it throws
 * the unchecked Unavailable when there is no usable pose or no weapon. verifiedTip is the blade tip
 * in the hand joint's space: along -Z, for a held item Epic Fight treats as a weapon. bodyYaw,
 * bodyForward and planar give the body's facing and flatten a direction onto the ground plane.
 */
package com.bk.arts.vfx.effect;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class WeaponDirection {
    /** Blade tip in the hand joint's space: the end of the default weapon trail, 2.1 along -Z. */
    private static final Vec3 TIP = new Vec3(0.0, 0.0, -2.1);
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    private WeaponDirection() {}

    public record Frame(float yaw, float pitch) {}

    /** No weapon pose or weapon to read a direction from. */
    public static final class Unavailable extends RuntimeException {
        private Unavailable(ResourceLocation weapon, Throwable cause) {
            super("weapon direction unavailable for " + weapon, cause);
        }
    }

    public static Unavailable unavailable(ResourceLocation weapon, Throwable cause) {
        return new Unavailable(weapon, cause);
    }

    /** The frame set around the running code, or null. */
    public static Frame current() {
        return CURRENT.get();
    }

    public static <T> T with(Frame frame, Supplier<T> body) {
        Frame outer = CURRENT.get();
        CURRENT.set(frame);
        try {
            return body.get();
        } finally {
            if (outer == null) CURRENT.remove();
            else CURRENT.set(outer);
        }
    }

    /** Runs the action with the caster's frame held fixed. */
    public static void run(LivingEntity caster, Runnable action) {
        with(frame(caster), () -> {
            action.run();
            return null;
        });
    }

    public static Frame frame(LivingEntity caster) {
        Frame current = current();
        return current != null ? current : new Frame(AimLock.yawOr(caster), AimLock.pitchOr(caster));
    }

    /** The direction the weapon points in the current pose. */
    public static Frame launchFrame(LivingEntity caster) {
        Vec3 d = WeaponPathSample.current(caster).direction();
        return new Frame((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)),
                (float) Math.toDegrees(-Math.asin(Math.max(-1.0, Math.min(1.0, d.f_82480_)))));
    }

    /** Whether the caster has a pose and a weapon to take directions from. */
    public static boolean available(LivingEntity caster) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
        if (patch == null || patch.getArmature() == null || patch.getAnimator() == null) return false;
        try {
            verifiedTip(patch, InteractionHand.MAIN_HAND);
            return true;
        } catch (Unavailable unavailable) {
            return false;
        }
    }

    public static Vec3 verifiedTip(LivingEntityPatch<?> patch, InteractionHand hand) {
        LivingEntity holder = patch.getOriginal();
        ItemStack stack = holder.m_21120_(hand);
        CapabilityItem item = EpicFightCapabilities.getItemStackCapability(stack);
        if (stack.m_41619_() || item == CapabilityItem.EMPTY
                || item.getWeaponCategory() == CapabilityItem.WeaponCategories.NOT_WEAPON
                || item.getWeaponCategory() == CapabilityItem.WeaponCategories.FIST) {
            throw unavailable(itemKey(holder, hand), new IllegalStateException("no weapon in " + hand));
        }
        return TIP;
    }

    public static ResourceLocation itemKey(LivingEntity caster, InteractionHand hand) {
        return ForgeRegistries.ITEMS.getKey(caster.m_21120_(hand).m_41720_());
    }

    public static float bodyYaw(LivingEntity caster) {
        return caster.m_146908_();
    }

    public static Vec3 bodyForward(LivingEntity caster) {
        return Vec3.m_82498_(0.0F, bodyYaw(caster));
    }

    /** The direction flattened onto the ground plane; the body's facing when it is near vertical. */
    public static Vec3 planar(LivingEntity caster, Vec3 direction) {
        Vec3 flat = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        return flat.m_82556_() < 1.0E-8 ? bodyForward(caster) : flat.m_82541_();
    }
}
