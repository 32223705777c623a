/* Stand-in for Minecraft (1.20.1): ItemEntity, an item stack lying in the world. The stand-in does
 * not move it or let it be picked up. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE = new EntityType<>(null, MobCategory.MISC, 0.25F, 0.25F);

    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(TYPE, level);
        this.stack = stack;
        m_6034_(x, y, z);
    }

    /** getItem(). */
    public ItemStack m_32055_() { return stack; }
}
