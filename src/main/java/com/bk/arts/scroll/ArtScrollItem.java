/*
 * The art scroll: an item stamped (through ArtStamp) with the art it teaches. Crafted together
 * with a weapon (ArtRecipes) it passes that art on: apply gives the weapon stamped with the
 * scroll's art, or the art-less CLEAR stamp for a clear scroll. Only weapons that qualify for arts
 * (ArtCompatibility) take a stamp. Its tooltip names the art and, for a roster art, adds the
 * art's control guide.
 */
package com.bk.arts.scroll;

import com.bk.arts.art.ArtCompatibility;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.portable.RosterArtSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ArtScrollItem extends Item {
    public ArtScrollItem(Item.Properties properties) {
        super(properties);
    }

    /** A scroll of this item carrying the art. */
    public ItemStack withArt(String artId) {
        ItemStack scroll = new ItemStack(this);
        ArtStamp.set(scroll, artId);
        return scroll;
    }

    /**
     * One of the weapon, stamped with the scroll's art; EMPTY when the first stack is no stamped
     * scroll or the second is no weapon that qualifies for arts.
     */
    public static ItemStack apply(ItemStack scroll, ItemStack weapon) {
        String art = scroll.m_41720_() instanceof ArtScrollItem ? ArtStamp.get(scroll) : null;
        if (art == null || weapon.m_41720_() instanceof ArtScrollItem || !ArtCompatibility.allows(weapon)) {
            return ItemStack.f_41583_;
        }
        ItemStack stamped = weapon.m_41777_();
        stamped.m_41764_(1);
        ArtStamp.set(stamped, art);
        return stamped;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        String id = ArtStamp.get(stack);
        if (id == null) {
            return;
        }
        tooltip.add(Component.m_237110_("tooltip.bks_weapon_arts.weapon_skill", ArtCatalogue.displayName(id))
                .m_130940_(ChatFormatting.GOLD));
        if (ArtCatalogue.skill(PortableArts.redirect(id)) instanceof RosterArtSkill roster) {
            roster.appendScrollInstructions(tooltip);
        }
    }
}
