/* Stand-in for Minecraft (1.20.1): GuiGraphics, what HUD and screens draw with. A stand-in with no
 * GL: each fill is recorded, in order, so a run can read what was drawn. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    /** One filled rectangle, from (x1, y1) to (x2, y2), in ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    /** What was filled, in order. */
    public final List<Fill> fills = new ArrayList<>();

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }
}
