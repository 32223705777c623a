/*
 * The Iron's Spells integration from the start, with Iron's stand-in loaded beside the mod: every
 * art entry (ExtraArts, BkWeaponSkills) is a spell in Iron's spell registry, in its entry's school.
 * Casting the stomp spell braces and then strikes the stomp, each paying the configured stomp cost
 * from the caster's Iron's mana (ManaPools) and nothing more to Iron's; casting Lion's Claw plays
 * its clip for the flat weapon-art price and a stance spell its stance cut for a stance attack's
 * price, both taken by Iron's; the spell of Epic Fight's Sharp Stab plays that skill's clip, which
 * hits a target, for the flat price; with less mana than the price the cast is refused and nothing
 * plays. At an anvil, a weapon and a stamped art scroll give the weapon carrying the scroll's art
 * for one level (ScrollRepair).
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.portable.BkWeaponSkills;
import com.bk.arts.portable.ExtraArts;
import com.bk.arts.portable.PortableErArts;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtStamp;
import com.er.weapon.ArmamentsWeapons;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
    void artsAreSpellsInIronsRegistryPaidFromIronsManaAndScrollsWorkAtTheAnvil() throws Exception {
        ModLoader loader = ModLoader.load(BKWeaponArts.class, Set.of(ArmamentsWeapons.MOD_ID, "irons_spellbooks"),
                Files.createTempDirectory("bks_weapon_arts-config"), ArmamentsWeapons.presets());
        SinglePlayerGame game = new SinglePlayerGame();
        Item claymore = ArmamentsWeapons.weapon("er_animations:claymore");
        loader.applyPreset(claymore, new ResourceLocation(ArmamentsWeapons.MOD_ID, "greatsword"));
        game.giveItem(new ItemStack(claymore));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(game.player, ServerPlayerPatch.class);
        MagicData mana = MagicData.getPlayerMagicData(game.player);
        float cost = SkillCostConfig.artCost("stomp");
        List<PortableErArts.ArtEntry> arts = new ArrayList<>(ExtraArts.all());
        arts.addAll(BkWeaponSkills.allArts());
        for (PortableErArts.ArtEntry art : arts) {
            AbstractSpell spell = spell(art.id());
            assertNotNull(spell, art.id());
            assertEquals(new ResourceLocation(BKWeaponArts.MOD_ID, art.id()), spell.getSpellResource());
            assertEquals(new ResourceLocation("irons_spellbooks", art.school()), spell.getDefaultConfig().schoolResource);
        }
        game.tick(); // lands on the floor

        assertTrue(cast(game, "stomp"));
        game.tick();
        assertEquals("bks_weapon_arts:biped/stomp/stomp_brace", playing(patch));
        assertEquals(100.0F - cost, mana.getMana());
        for (int i = 0; i < 20; i++) game.tick();
        assertEquals("bks_weapon_arts:biped/stomp/stomp_attack", playing(patch));
        assertEquals(100.0F - 2 * cost, mana.getMana());

        for (int i = 0; i < 40; i++) game.tick();
        assertTrue(cast(game, "lions_claw"));
        game.tick();
        assertEquals("bks_weapon_arts:biped/skill/lions_claw", playing(patch));
        assertEquals(100.0F - 2 * cost - WeaponArts.ART_MANA_COST, mana.getMana());

        for (int i = 0; i < 40; i++) game.tick();
        assertTrue(cast(game, "stance"));
        game.tick();
        assertEquals("bks_weapon_arts:biped/stance/gs_stance_attack2", playing(patch));
        assertEquals(100.0F - 2 * cost - WeaponArts.ART_MANA_COST - SkillCostConfig.stanceAttackCost(), mana.getMana());

        for (int i = 0; i < 40; i++) game.tick();
        var target = game.spawnMob(0, 0, 2);
        float paid = mana.getMana();
        assertTrue(cast(game, "epicfight.sharp_stab"));
        game.tick();
        assertEquals("epicfight:biped/skill/sharp_stab", playing(patch));
        assertEquals(paid - WeaponArts.ART_MANA_COST, mana.getMana());
        for (int i = 0; i < 12; i++) game.tick();
        assertTrue(target.m_21223_() < 20.0F);

        for (int i = 0; i < 40; i++) game.tick();
        mana.setMana(WeaponArts.ART_MANA_COST - 1);
        assertFalse(cast(game, "lions_claw"));
        game.tick();
        assertNotEquals("bks_weapon_arts:biped/skill/lions_claw", playing(patch));
        assertEquals(WeaponArts.ART_MANA_COST - 1, mana.getMana());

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

    private static AbstractSpell spell(String art) {
        return SpellRegistry.REGISTRY.get().getValue(new ResourceLocation(BKWeaponArts.MOD_ID, art));
    }

    private static boolean cast(SinglePlayerGame game, String art) {
        return spell(art).attemptInitiateCast(game.player.m_21205_(), 1, game.player.m_9236_(), game.player,
                CastSource.SPELLBOOK, true, "mainhand");
    }

    private static String playing(ServerPlayerPatch patch) {
        return patch.getAnimator().getPlayerFor(null).getRealAnimation().registryName().toString();
    }
}
