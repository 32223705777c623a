/* Stand-in for Forge (47, Minecraft 1.20.1): ForgeGui, the in-game HUD (the client's gui) that
 * draws the registered overlays, in order, each frame at the window's scaled size. */
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    /** The overlays by id, in drawing order (the host fills it from RegisterGuiOverlaysEvent). */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void render(GuiGraphics guiGraphics, float partialTick) {
        int width = Minecraft.m_91087_().m_91268_().m_85445_();
        int height = Minecraft.m_91087_().m_91268_().m_85446_();
        overlays.values().forEach(overlay -> overlay.render(this, guiGraphics, partialTick, width, height));
    }
}
