/* Stand-in for Forge (47, Minecraft 1.20.1): IGuiOverlay, one layer of the in-game HUD, drawn
 * every frame with the screen's scaled size. */
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
