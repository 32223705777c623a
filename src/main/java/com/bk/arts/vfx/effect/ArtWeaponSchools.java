/*
 * Chooses the wake id an art slot should use from a held stack. A perfumer bottle is checked
 * first, then the coatings API's per-swing query, then ArmamentsProperty's current wake. Each
 * optional API is resolved by reflection once, and handAware records whether the answer came from
 * a hand-specific source.
 */
package com.bk.arts.vfx.effect;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The one weapon-side art wake read: a perfumer's bottle or a coated weapon
 * held in the caster's hand.
 */
public final class ArtWeaponSchools {
    private ArtWeaponSchools() {}

    /** {@code handAware} is false when the wake did not come from a hand-specific read. */
    public record Selection(String wake, boolean handAware) {}

    private static Method query;
    private static boolean probed;
    private static Class<?> bottle;
    private static java.lang.reflect.Method perfume;
    private static java.lang.reflect.Method perfumeId;
    private static boolean perfumeProbed;

    private static String perfume(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        if (!perfumeProbed) {
            perfumeProbed = true;
            try {
                bottle = Class.forName("com.er.item.PerfumerBottleItem", false,
                        ArtWeaponSchools.class.getClassLoader());
                perfume = bottle.getMethod("perfume");
                perfumeId = perfume.getReturnType().getMethod("id");
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // A failed probe leaves bottle null, so perfume returns null on every later call.
                bottle = null;
            }
        }
        if (bottle == null || !bottle.isInstance(stack.m_41720_())) return null;
        try {
            // A null perfume makes the id call throw inside invoke, which the catch turns into
            // null.
            return (String) perfumeId.invoke(perfume.invoke(stack.m_41720_()));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * The selected wake for one art slot. A perfume wins outright; otherwise the
     * wake this swing will emit, or the weapon's current wake.
     */
    public static Selection read(LivingEntity caster, ItemStack stack, InteractionHand hand) {
        String perfumeState = perfume(stack);
        // Any non-null perfume id wins outright, even a blank one.
        if (perfumeState != null) return new Selection(perfumeState, true);
        if (!probed) {
            probed = true;
            try {
                query = Class.forName("com.er.weapon.WeaponCoatings", false,
                        ArtWeaponSchools.class.getClassLoader()).getMethod("swingWakes",
                        ItemStack.class, UUID.class, long.class, InteractionHand.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                query = null;
            }
        }
        if (query != null) {
            try {
                // The query receives the stack, the caster's UUID, the level's m_46467_ value and
                // the hand, so its answer is specific to this swing.
                List<?> wakes = (List<?>) query.invoke(null, stack, caster.m_20148_(),
                        caster.m_9236_().m_46467_(), hand);
                for (Object rawWake : wakes) {
                    // The first non-blank String is taken; other entries are skipped.
                    if (rawWake instanceof String wake && !wake.isBlank()) return new Selection(wake, true);
                }
                return new Selection("", true);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // A failure returns a null, non-hand-aware wake but leaves query set, so the next
                // call tries again.
                return new Selection(null, false);
            }
        }
        // Used only when swingWakes could not be resolved; this path is never hand-aware.
        return new Selection(ArmamentsProperty.currentWakeOf(stack, caster.m_9236_().m_46467_()), false);
    }
}
