/*
 * A greatsword of a namespace the mod wraps, held by a player, carries no Colossus Slayer. An art
 * scroll carrying Colossus Slayer applied to it gives one stamped copy, and with that copy in hand
 * WeaponArts.artOf answers Colossus Slayer.
 */
package com.bk.arts.scroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.bk.arts.art.WeaponArt;
import com.bk.arts.art.WeaponArts;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

class ArtScrollTest {
    private enum Category implements WeaponCategory {
        GREATSWORD
    }

    @Test
    void aScrollStampsItsArtAndArtOfReturnsIt() {
        // The item is registered under er_animations, a namespace the mod wraps, and given a
        // greatsword capability before any stack is made, so both the stack and the player see it
        // as a greatsword.
        Item greatsword = Registry.m_122965_(BuiltInRegistries.f_257033_,
                new ResourceLocation("er_animations", "scroll_test_greatsword"), new Item(new Item.Properties().m_41487_(1)));
        EpicFightCapabilities.registerItemCapability(greatsword,
                CapabilityItem.builder().category(Category.GREATSWORD).create());
        ServerPlayer player = new ServerPlayer(new MinecraftServer().m_129783_());
        ItemStack weapon = new ItemStack(greatsword);
        player.m_21008_(InteractionHand.MAIN_HAND, weapon);
        // Baseline: the plain greatsword yields some art other than Colossus Slayer, so the last
        // assertion can only pass because of the stamp.
        assertNotEquals(WeaponArt.COLOSSUS_SLAYER, WeaponArts.artOf(player));

        ItemStack scroll = new ArtScrollItem(new Item.Properties().m_41487_(1)).withArt("colossus_slayer");
        // The count and stamp are checked on the returned stack, while the player's hand still
        // holds the unstamped weapon until the swap below.
        ItemStack stamped = ArtScrollItem.apply(scroll, weapon);
        assertEquals(1, stamped.m_41613_());
        assertEquals("colossus_slayer", ArtStamp.get(stamped));

        // Swapping in the stamped stack is the only change since the baseline, so the new answer
        // from artOf comes from the stamp.
        player.m_21008_(InteractionHand.MAIN_HAND, stamped);
        assertEquals(WeaponArt.COLOSSUS_SLAYER, WeaponArts.artOf(player));
    }
}
