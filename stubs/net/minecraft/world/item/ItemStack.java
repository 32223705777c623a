/* Stand-in for Minecraft (1.20.1): ItemStack, a count of one item with an optional NBT tag. A stack
 * of air or of count 0 or less is empty; EMPTY is the shared empty stack. A stand-in written from
 * the mod's calls, not the game's code. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** is(tag): whether the item is in the tag. */
    public boolean m_204117_(TagKey<Item> tag) { return BuiltInRegistries.f_257033_.isInTag(tag, m_41720_()); }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
