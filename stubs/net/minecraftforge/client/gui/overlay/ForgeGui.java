/* Stand-in for Forge (47, Minecraft 1.20.1): ForgeGui, the in-game HUD that draws the registered
 * overlays. A stand-in: only a type handed to overlays. */
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
