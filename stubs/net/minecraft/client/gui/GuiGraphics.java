/* Stand-in for Minecraft (1.20.1): GuiGraphics, what HUD and screens draw with. A stand-in with no
 * GL: it records each filled rectangle, in order, so a run can read what was drawn. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<Fill> fills = new ArrayList<>();

    /** One filled rectangle, corners inclusive-exclusive, colour as ARGB. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** The rectangles filled so far. */
    public List<Fill> fills() {
        return fills;
    }
}
