/* Stand-in for Minecraft (1.20.1): Window, the game window. A stand-in: there is no real GLFW
 * window here, so the handle is 0 (NULL). */
package com.mojang.blaze3d.platform;

public class Window {
    /** getWindow: the GLFW window handle. */
    public long m_85439_() {
        return 0L;
    }
}
