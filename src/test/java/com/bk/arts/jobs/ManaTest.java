/*
 * The mod's own mana, from the start (Iron's Spells absent): a blasphemous blade stamped with
 * Piercing Fang, a roster art whose stage plays a selected effect. Casting it from the ART slot
 * charges the roster art's magical price, the client's mana bar values follow through ManaSyncPacket,
 * and the pool then regenerates, the client's copy following it; the bar the HUD draws each frame
 * (ManaBarOverlay) fills as far as the client's mana. Without Iron's no art is offered as an Iron's
 * spell, even once Iron's spell registry is filled.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.mana.ArtsManaStore;

import example.ArtExample;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class ManaTest {
    @Test
    void aRosterArtCastChargesItsManaAndTheClientBarFollowsTheRegeneration() throws Exception {
        ArtExample run = ArtExample.run("er_animations:blasphemous_blade", "bks_weapon_arts:piercing_fang", "1");
        run.loader.modBus.post(new RegisterEvent(SpellRegistry.REGISTRY.get()));
        assertFalse(SpellRegistry.REGISTRY.get().containsKey(new ResourceLocation("bks_weapon_arts", "stomp")));
        float full = ArtsManaStore.MAX_MANA;
        assertEquals(full, ArtsManaStore.clientMana());
        int width = drawnBar(run)[1];
        assertEquals(width, drawnBar(run)[0]);

        run.keys("+V,1,-V");
        float charged = ArtsManaStore.mana(run.game.player);
        String text = String.join("\n", run.log) + "\nmana " + charged;
        assertTrue(run.log.get(2).contains("piercing_fang"), text);
        assertEquals(full - SkillCostConfig.ownMagicalArtCost(), charged, 0.25F + 1e-4, text);
        assertEquals(charged, ArtsManaStore.clientMana(), text);
        assertEquals(full, ArtsManaStore.clientMax());
        assertEquals(Math.round(charged / full * width), drawnBar(run)[0], text);

        run.ticks(40);
        float now = ArtsManaStore.mana(run.game.player);
        assertEquals(charged + 40 * 0.25F, now, 1e-4);
        assertTrue(ArtsManaStore.clientMana() > charged && now - ArtsManaStore.clientMana() < 10 * 0.25F,
                ArtsManaStore.clientMana() + " vs " + now);
        assertEquals(Math.round(ArtsManaStore.clientMana() / full * width), drawnBar(run)[0]);
    }

    /** The last frame's mana bar: its filled width and its full width (inside the frame). */
    private static int[] drawnBar(ArtExample run) {
        GuiGraphics.Fill frame = run.game.hud.fills.get(0);
        GuiGraphics.Fill mana = run.game.hud.fills.get(1);
        return new int[]{mana.x2() - mana.x1(), frame.x2() - frame.x1() - 2};
    }
}
