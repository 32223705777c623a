/*
 * The HUD mana bar of the mod's own mana pool. onRegisterOverlays adds it above every other HUD
 * layer; each frame it draws, right of the screen's middle and above the food row, a dark frame
 * and a blue fill as long as the share of mana the last ManaSyncPacket reported (ArtsManaStore's
 * client values). With Iron's Spells loaded the arts spend Iron's mana, which Iron's shows, so the
 * bar is not drawn; nor is it without a player.
 */
package com.bk.arts.client;

import com.bk.arts.mana.ArtsManaStore;
import com.bk.arts.mana.ManaPools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public final class ManaBarOverlay {
    static final int WIDTH = 81;
    static final int HEIGHT = 5;
    private static final int FRAME = 0xC0000000;
    private static final int MANA = 0xFF3F7FFF;

    private ManaBarOverlay() {}

    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("mana_bar", ManaBarOverlay::render);
    }

    static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        float max = ArtsManaStore.clientMax();
        if (Minecraft.m_91087_().f_91074_ == null || ManaPools.ironsLoaded() || !(max > 0.0F)) return;
        float share = Math.max(0.0F, Math.min(1.0F, ArtsManaStore.clientMana() / max));
        int x = screenWidth / 2 + 10;
        int y = screenHeight - 49;
        graphics.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, FRAME);
        int filled = Math.round(share * WIDTH);
        if (filled > 0) graphics.m_280509_(x, y, x + filled, y + HEIGHT, MANA);
    }
}
