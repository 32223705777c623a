/*
 * The Iron's Spells integration from the start, with Iron's stand-in loaded beside the mod: the
 * arts are listed as Iron's spells, so casting the stomp spell (ExtraArts) braces and then strikes
 * the stomp, each paying the configured stomp cost from the caster's Iron's mana (ManaPools), and
 * casting Lion's Claw (BkWeaponSkills) plays its clip. At an anvil, a weapon and a stamped art
 * scroll give the weapon carrying the scroll's art for one level (ScrollRepair).
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtStamp;
import com.er.weapon.ArmamentsWeapons;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.ExternalSpells;

import java.nio.file.Files;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

import org.junit.jupiter.api.Test;

import standin.host.ModLoader;
import standin.host.SinglePlayerGame;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class IronsSpellsTest {
    @Test
    void artsAreIronsSpellsPaidWithIronsManaAndScrollsWorkAtTheAnvil() throws Exception {
        ModLoader loader = ModLoader.load(BKWeaponArts.class, Set.of(ArmamentsWeapons.MOD_ID, "irons_spellbooks"),
                Files.createTempDirectory("bks_weapon_arts-config"), ArmamentsWeapons.presets());
        SinglePlayerGame game = new SinglePlayerGame();
        Item claymore = ArmamentsWeapons.weapon("er_animations:claymore");
        loader.applyPreset(claymore, new ResourceLocation(ArmamentsWeapons.MOD_ID, "greatsword"));
        game.giveItem(new ItemStack(claymore));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(game.player, ServerPlayerPatch.class);
        MagicData mana = MagicData.getPlayerMagicData(game.player);
        float cost = SkillCostConfig.artCost("stomp");
        game.tick(); // lands on the floor

        assertTrue(ExternalSpells.cast(new ResourceLocation(BKWeaponArts.MOD_ID, "stomp"), game.player));
        game.tick();
        assertEquals("bks_weapon_arts:biped/stomp/stomp_brace", playing(patch));
        assertEquals(100.0F - cost, mana.getMana());
        for (int i = 0; i < 20; i++) game.tick();
        assertEquals("bks_weapon_arts:biped/stomp/stomp_attack", playing(patch));
        assertEquals(100.0F - 2 * cost, mana.getMana());

        for (int i = 0; i < 40; i++) game.tick();
        assertTrue(ExternalSpells.cast(new ResourceLocation(BKWeaponArts.MOD_ID, "lions_claw"), game.player));
        game.tick();
        assertEquals("bks_weapon_arts:biped/skill/lions_claw", playing(patch));

        ItemStack scroll = new ItemStack(ArtItems.ART_SCROLL.get());
        ArtStamp.set(scroll, "way_of_crucible");
        AnvilUpdateEvent anvil = new AnvilUpdateEvent(new ItemStack(claymore), scroll, "", 0, game.player);
        MinecraftForge.EVENT_BUS.post(anvil);
        assertEquals(claymore, anvil.getOutput().m_41720_());
        assertEquals("way_of_crucible", ArtStamp.get(anvil.getOutput()));
        assertEquals(1, anvil.getCost());
        assertEquals(1, anvil.getMaterialCost());
        game.stop();
    }

    private static String playing(ServerPlayerPatch patch) {
        return patch.getAnimator().getPlayerFor(null).getRealAnimation().registryName().toString();
    }
}
