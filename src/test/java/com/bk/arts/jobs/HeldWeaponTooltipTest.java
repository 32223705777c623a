/*
 * The weapon-skill tooltip from the start: the host draws the tooltip of the held claymore stamped
 * Vacuum Slash (the example's default) as the client does, and the mod's
 * listener, registered by the host, adds the art's name in gold and the control guide with the
 * art key's name.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class HeldWeaponTooltipTest {
    @Test
    void theHeldWeaponsTooltipNamesItsArtAndTheKeyToUseIt() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:claymore", "vacuum_slash", "greatsword");
        List<Component> lines = run.game.tooltip(run.game.localPlayer.m_21205_());

        assertEquals(4, lines.size(), lines.toString());
        assertEquals("er_animations:claymore", lines.get(0).getString());
        assertEquals("tooltip.bks_weapon_arts.weapon_skill[Vacuum Slash]", lines.get(2).getString());
        assertTrue(lines.get(2).toString().contains(ChatFormatting.GOLD.toString()));
        assertEquals("Press V to use the skill.", lines.get(3).getString());
        run.game.stop();
    }
}
