/*
 * Timed protection and the poise bridge, from the start with the epicfight_poise addon loaded: a
 * claymore stamped with Divine Beast Frost Stomp, the art key held. The wind-up clip's protection
 * event halves the blows the caster takes while it holds (sounding Epic Fight's endurance) and no
 * longer once it has run out; the
 * addon hears the same protection as a poise bonus, and Gold Breaker's reviewed window as poise
 * with hyper armor together with its selected stance multiplier inside the hit window.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.scroll.ArtStamp;
import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.StanceAttackMultipliers;
import com.er.weapon.ArmamentsWeapons;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ModLoader;
import standin.host.SinglePlayerGame;

class TimedProtectionTest {
    private static ModLoader loader;
    private static SinglePlayerGame game;
    private static SinglePlayerGame.Target mob;

    @BeforeAll
    static void start() throws Exception {
        loader = ModLoader.load(BKWeaponArts.class, Set.of(ArmamentsWeapons.MOD_ID, "epicfight_poise"),
                Files.createTempDirectory("bks_weapon_arts-config"), ArmamentsWeapons.presets());
        game = new SinglePlayerGame();
        mob = game.spawnMob(0, 0, 2);
    }

    /** Hands over a claymore stamped with the art and holds the art key for ticks ticks. */
    private static void hold(String art, int ticks) {
        Item item = ArmamentsWeapons.weapon("er_animations:claymore");
        loader.applyPreset(item, new ResourceLocation(ArmamentsWeapons.MOD_ID, "greatsword"));
        ItemStack stack = new ItemStack(item);
        ArtStamp.set(stack, art);
        game.giveItem(stack);
        game.pressKey('V');
        for (int i = 0; i < ticks; i++) game.tick();
    }

    private static float strike() {
        float before = game.player.m_21223_();
        game.player.m_6469_(mob.m_269291_().m_269333_(mob), 8.0F);
        return before - game.player.m_21223_();
    }

    @Test
    void theWindUpHalvesTheBlowsWhileItHolds() {
        game.player.m_21153_(20.0F);
        hold("divine_beast_frost_stomp", 6);
        assertEquals(4.0F, strike(), 1.0E-4F);
        assertTrue(game.clientLevel.sounds.stream().anyMatch(s -> s.sound().toString().equals("epicfight:skill.endurance")));
        for (int i = 0; i < 30; i++) game.tick();
        assertEquals(8.0F, strike(), 1.0E-4F);
        game.releaseKey('V');
        for (int i = 0; i < 40; i++) game.tick();
    }

    @Test
    void thePoiseAddonHearsTheArts() {
        hold("divine_beast_frost_stomp", 6);
        assertEquals(List.of(new AnimationPoiseBonuses.Bonus(10.0, false)), AnimationPoiseBonuses.exactContexts(game.player));
        game.releaseKey('V');
        for (int i = 0; i < 40; i++) game.tick();

        hold("gold_breaker", 13);
        game.releaseKey('V');
        assertTrue(AnimationPoiseBonuses.exactContexts(game.player).contains(new AnimationPoiseBonuses.Bonus(12.0, true)));
        assertEquals(1.5, StanceAttackMultipliers.multiplier(game.player, null), 1.0E-9);
    }
}
