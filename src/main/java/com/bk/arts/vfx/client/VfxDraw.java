/*
 * Client draw helpers of the effect renderers: a tinted, full-bright textured cube about the pose
 * origin (SurgeRenderer's core and shell, MarbleDraw's body), the v-window of one frame of a
 * vertical frame strip, and the floor probe the flight particles use to find the ground.
 */
package com.bk.arts.vfx.client;

import com.bk.arts.vfx.entity.SurgeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.BlockGetter;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class VfxDraw {
    static final int FULL_BRIGHT = 15728880;

    /** Per face: the outward normal, then four corners (as signs of the half size), counter-clockwise. */
    private static final int[][] FACES = {
            {1, 0, 0, 1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1},
            {-1, 0, 0, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1, -1, -1},
            {0, 1, 0, -1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1},
            {0, -1, 0, -1, -1, 1, -1, -1, -1, 1, -1, -1, 1, -1, 1},
            {0, 0, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1, -1, -1, 1},
            {0, 0, -1, -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1}};
    /** u, v-fraction of the four corners of each face. */
    private static final float[][] UV = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};

    private VfxDraw() {}

    /**
     * A cube of edge {@code size} centred on the pose origin, every face showing the texture from
     * u 0..1 and v {@code v0}..{@code v1}, coloured {@code rgb} at {@code alpha}.
     */
    public static void cube(PoseStack stack, VertexConsumer out, float size, int rgb, float alpha, float v0, float v1) {
        Matrix4f pose = stack.m_85850_().m_252922_();
        Matrix3f normal = stack.m_85850_().m_252943_();
        float h = size * 0.5f;
        float r = (rgb >> 16 & 0xFF) / 255f, g = (rgb >> 8 & 0xFF) / 255f, b = (rgb & 0xFF) / 255f;
        for (int[] f : FACES) {
            for (int c = 0; c < 4; c++) {
                out.m_252986_(pose, f[3 + c * 3] * h, f[4 + c * 3] * h, f[5 + c * 3] * h)
                        .m_85950_(r, g, b, alpha)
                        .m_7421_(UV[c][0], v0 + (v1 - v0) * UV[c][1])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                        .m_252939_(normal, f[0], f[1], f[2]).m_5752_();
            }
        }
    }

    /**
     * The v range {v0, v1} of the frame at {@code scroll01} (0..1 through the strip) of a vertical
     * strip of {@code frames} equal frames. Example: 0.3 of 8 frames is frame 2, {0.25, 0.375}.
     */
    public static float[] frameWindow(float scroll01, int frames) {
        int n = Math.max(1, frames);
        int frame = Math.floorMod((int) Math.floor(scroll01 * n), n);
        return new float[]{frame / (float) n, (frame + 1) / (float) n};
    }

    /** Top of the first collidable block found stepping down from {@code y + 2}, or null. */
    public static Float surfaceUnder(BlockGetter level, double x, double y, double z) {
        return SurgeEntity.surfaceUnder(level, x, y, z);
    }
}
