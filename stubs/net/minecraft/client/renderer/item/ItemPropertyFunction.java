/* Stand-in for Minecraft (1.20.1): ItemPropertyFunction, a numeric item-model property read from a
 * stack. A stand-in written from the mod's calls. */
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemPropertyFunction {
    /** call(stack, level, entity, seed). */
    float m_141951_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
