/*
 * Decides whether an item carries the death wake. A somber item with a current wake is judged by
 * that wake first, accepting either death form.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.essence.EssenceStamp;

import net.minecraft.world.item.ItemStack;

/** Tells whether an item is bound to the death wake. */
public final class VacuumSlashDeathBinding {
    private VacuumSlashDeathBinding() {
    }

    public static boolean death(ItemStack stack) {
        String somber = ArmamentsProperty.currentWakeOf(stack);
        if (somber != null && ArmamentsProperty.isSomber(stack)) {
            return "death".equals(somber) || "destined_death".equals(somber);
        }
        // Otherwise only a non-empty stack without an essence stamp counts, and only when its
        // legendary wake is death.
        return stack != null && !stack.m_41619_()
                && EssenceStamp.get(stack) == null
                && "death".equals(ArmamentsProperty.legendaryWakeOf(stack));
    }
}
