/* Stand-in for Minecraft (1.20.1): VertexConsumer, the sink a renderer writes vertices into. A
 * stand-in written from the mod's calls: the matrix and float forms transform and convert for real
 * (joml) and pass on to the plain per-attribute calls an implementation receives. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex(x, y, z). */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a) in 0..255. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv. */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords(u, v). */
    VertexConsumer m_7122_(int u, int v);

    /** uv2(u, v): the light map coordinates. */
    VertexConsumer m_7120_(int u, int v);

    /** normal(x, y, z). */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex. */
    void m_5752_();

    /** vertex(matrix, x, y, z): the position transformed by the pose matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** color(r, g, b, a) in 0..1. */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** overlayCoords(packed). */
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** uv2(packed light). */
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** normal(matrix, x, y, z): the normal transformed by the normal matrix. */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }
}
