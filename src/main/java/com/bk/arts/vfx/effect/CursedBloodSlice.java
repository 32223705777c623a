/*
 * Hit volume of a blade stroke between two samples. A Quad joins the blade's inner point and tip at
 * the earlier sample (a, b) to the same points at the later sample (c, d). It is treated as the two
 * triangles a-b-d and a-d-c. intersects tests a body box grown by the radius against both
 * triangles with the separating-axis test. closest returns the nearest point of the surface.
 */
package com.bk.arts.vfx.effect;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Swept blade quads for stroke damage. */
public final class CursedBloodSlice {
    private CursedBloodSlice() {}

    /** A swept blade quad: inner point a and tip b at the earlier sample, c and d at the later one. */
    public record Quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d) {
        /** Box around the four corners, grown by {@code pad}. */
        public AABB bounds(double pad) {
            return new AABB(
                    Math.min(Math.min(a.f_82479_, b.f_82479_), Math.min(c.f_82479_, d.f_82479_)) - pad,
                    Math.min(Math.min(a.f_82480_, b.f_82480_), Math.min(c.f_82480_, d.f_82480_)) - pad,
                    Math.min(Math.min(a.f_82481_, b.f_82481_), Math.min(c.f_82481_, d.f_82481_)) - pad,
                    Math.max(Math.max(a.f_82479_, b.f_82479_), Math.max(c.f_82479_, d.f_82479_)) + pad,
                    Math.max(Math.max(a.f_82480_, b.f_82480_), Math.max(c.f_82480_, d.f_82480_)) + pad,
                    Math.max(Math.max(a.f_82481_, b.f_82481_), Math.max(c.f_82481_, d.f_82481_)) + pad);
        }

        /** Whether the quad touches {@code body} grown by {@code radius} on every side. */
        public boolean intersects(AABB body, double radius) {
            double[] min = {body.f_82288_ - radius, body.f_82289_ - radius, body.f_82290_ - radius};
            double[] max = {body.f_82291_ + radius, body.f_82292_ + radius, body.f_82293_ + radius};
            return triangleTouches(min, max, a, b, d) || triangleTouches(min, max, a, d, c);
        }

        /** The point of the quad's surface nearest {@code point}. */
        public Vec3 closest(Vec3 point) {
            Vec3 first = closestOnTriangle(point, a, b, d);
            Vec3 second = closestOnTriangle(point, a, d, c);
            return point.m_82557_(first) <= point.m_82557_(second) ? first : second;
        }
    }

    /**
     * Separating-axis test of a triangle against a box: the three box axes, the triangle's normal
     * and the nine cross products of its edges with the box axes. Axes of zero length (a degenerate
     * triangle) separate nothing and are skipped.
     */
    private static boolean triangleTouches(double[] min, double[] max, Vec3 p, Vec3 q, Vec3 r) {
        double[] centre = new double[3];
        double[] half = new double[3];
        for (int i = 0; i < 3; i++) {
            centre[i] = (min[i] + max[i]) * 0.5;
            half[i] = (max[i] - min[i]) * 0.5;
        }
        double[][] v = {relative(p, centre), relative(q, centre), relative(r, centre)};
        double[][] edges = {minus(v[1], v[0]), minus(v[2], v[1]), minus(v[0], v[2])};
        double[][] units = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (double[] axis : units) if (separates(axis, v, half)) return false;
        if (separates(cross(edges[0], edges[1]), v, half)) return false;
        for (double[] edge : edges) {
            for (double[] unit : units) if (separates(cross(edge, unit), v, half)) return false;
        }
        return true;
    }

    /** Whether the axis separates the triangle (box-relative corners) from the box of half size half. */
    private static boolean separates(double[] axis, double[][] v, double[] half) {
        if (dot(axis, axis) < 1.0E-24) return false;
        double p0 = dot(v[0], axis), p1 = dot(v[1], axis), p2 = dot(v[2], axis);
        double reach = half[0] * Math.abs(axis[0]) + half[1] * Math.abs(axis[1]) + half[2] * Math.abs(axis[2]);
        return Math.min(p0, Math.min(p1, p2)) > reach || Math.max(p0, Math.max(p1, p2)) < -reach;
    }

    /** Nearest point of triangle p-q-r to x, by the triangle's Voronoi regions. */
    private static Vec3 closestOnTriangle(Vec3 x, Vec3 p, Vec3 q, Vec3 r) {
        Vec3 pq = q.m_82546_(p), pr = r.m_82546_(p), px = x.m_82546_(p);
        // A flat triangle (a blade that did not move) is the segment between its farthest corners.
        if (pq.m_82537_(pr).m_82556_() < 1.0E-18) {
            Vec3 best = closestOnSegment(x, p, q);
            for (Vec3 other : new Vec3[] {closestOnSegment(x, q, r), closestOnSegment(x, p, r)}) {
                if (x.m_82557_(other) < x.m_82557_(best)) best = other;
            }
            return best;
        }
        double d1 = pq.m_82526_(px), d2 = pr.m_82526_(px);
        if (d1 <= 0 && d2 <= 0) return p;
        Vec3 qx = x.m_82546_(q);
        double d3 = pq.m_82526_(qx), d4 = pr.m_82526_(qx);
        if (d3 >= 0 && d4 <= d3) return q;
        double vc = d1 * d4 - d3 * d2;
        if (vc <= 0 && d1 >= 0 && d3 <= 0) return p.m_82549_(pq.m_82490_(d1 / (d1 - d3)));
        Vec3 rx = x.m_82546_(r);
        double d5 = pq.m_82526_(rx), d6 = pr.m_82526_(rx);
        if (d6 >= 0 && d5 <= d6) return r;
        double vb = d5 * d2 - d1 * d6;
        if (vb <= 0 && d2 >= 0 && d6 <= 0) return p.m_82549_(pr.m_82490_(d2 / (d2 - d6)));
        double va = d3 * d6 - d5 * d4;
        if (va <= 0 && d4 - d3 >= 0 && d5 - d6 >= 0) {
            return q.m_82549_(r.m_82546_(q).m_82490_((d4 - d3) / ((d4 - d3) + (d5 - d6))));
        }
        double sum = va + vb + vc;
        return p.m_82549_(pq.m_82490_(vb / sum)).m_82549_(pr.m_82490_(vc / sum));
    }

    private static Vec3 closestOnSegment(Vec3 x, Vec3 from, Vec3 to) {
        Vec3 span = to.m_82546_(from);
        double length = span.m_82556_();
        if (length < 1.0E-18) return from;
        return from.m_82549_(span.m_82490_(Math.max(0.0, Math.min(1.0, x.m_82546_(from).m_82526_(span) / length))));
    }

    private static double[] relative(Vec3 p, double[] centre) {
        return new double[] {p.f_82479_ - centre[0], p.f_82480_ - centre[1], p.f_82481_ - centre[2]};
    }

    private static double[] minus(double[] u, double[] v) {
        return new double[] {u[0] - v[0], u[1] - v[1], u[2] - v[2]};
    }

    private static double[] cross(double[] u, double[] v) {
        return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    private static double dot(double[] u, double[] v) {
        return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
    }
}
