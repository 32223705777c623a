/* Stand-in for Minecraft (1.20.1): GuiGraphics, what HUD and screens draw with. A stand-in with no
 * GL, and the host draws no HUD: filling draws nothing. */
package net.minecraft.client.gui;

public class GuiGraphics {
    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }
}
