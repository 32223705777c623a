/* Stand-in for Minecraft (1.20.1): GameRenderer, the client's world renderer. A stand-in written
 * from the mod's calls: the main camera and the held-item renderer, no drawing. */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    /** itemInHandRenderer. */
    public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer();
    private final Camera mainCamera = new Camera();

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }
}
