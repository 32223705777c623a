/* Stand-in for Minecraft (1.20.1): OverlayTexture, the packed coordinates of the hurt/white-flash
 * overlay. A stand-in written from the mod's calls. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 packed as u | v << 16. */
    public static final int f_118083_ = 10 << 16;
}
