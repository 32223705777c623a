/* Stand-in for Minecraft (1.20.1): Window, the game window. A stand-in: there is no real GLFW
 * window here, so the handle is 0 (NULL); its size is the game's default 854 x 480 at GUI scale 2. */
package com.mojang.blaze3d.platform;

public class Window {
    /** getWindow: the GLFW window handle. */
    public long m_85439_() {
        return 0L;
    }

    /** getGuiScaledWidth. */
    public int m_85445_() {
        return 854 / 2;
    }

    /** getGuiScaledHeight. */
    public int m_85446_() {
        return 480 / 2;
    }
}
