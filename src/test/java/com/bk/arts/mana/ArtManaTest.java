/*
 * A player standing on a block enters the moonknight stance and right-clicks for a swing whose price is the configured
 * "moonknight_stance" cost, paid from the mod's own mana (Iron's Spells is not loaded here). With
 * less mana than that the swing is refused with "Not enough mana." and nothing is taken; with
 * enough, the price comes off the pool.
 */
package com.bk.arts.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bk.arts.art.ArtInput;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;

class ArtManaTest {
    @Test
    void anArtCostingMoreThanThePoolIsRefusedAndOneThatFitsTakesItsMana() {
        AnimationManager.<StaticAnimation>register(new ResourceLocation("bks_weapon_arts", "biped/moonknight/biped_rellana_upward_cross"),
                self -> new StaticAnimation(0.1F, false, self, Armatures.BIPED));
        ServerLevel level = new MinecraftServer().m_129783_();
        level.m_46597_(new BlockPos(0, 63, 0), Blocks.f_152550_.m_49966_());
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(0.5, 64.0, 0.5);
        player.m_6478_(MoverType.SELF, new Vec3(0.0, -0.5, 0.0));
        ItemStack blade = new ItemStack(new Item(new Item.Properties().m_41487_(1)));
        ArtStamp.set(blade, WeaponArt.MOONKNIGHT_STANCE.id());
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        float price = SkillCostConfig.artCost("moonknight_stance");
        WeaponArts.input(player, ArtInput.ART_PRESS);

        ArtsManaStore.set(player, price - 1.0F);
        WeaponArts.input(player, ArtInput.RIGHT_CLICK);
        assertEquals("Not enough mana.", player.messages.get(player.messages.size() - 1).getString());
        assertEquals(price - 1.0F, ArtsManaStore.mana(player));

        player.messages.clear();
        ArtsManaStore.set(player, price + 10.0F);
        WeaponArts.input(player, ArtInput.RIGHT_CLICK);
        assertFalse(player.messages.stream().anyMatch(m -> m.getString().equals("Not enough mana.")));
        assertEquals(10.0F, ArtsManaStore.mana(player));
    }
}
