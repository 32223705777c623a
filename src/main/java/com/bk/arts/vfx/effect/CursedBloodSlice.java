/*
 * Hit volume of a blade stroke between two samples. A Quad joins the blade's inner point and tip at
 * the earlier sample (a, b) to the same points at the later sample (c, d). It is treated as the two
 * triangles a-b-d and a-d-c. intersects tests a body box grown by the radius against both
 * triangles with CrescentGeometry's separating-axis test. closest returns the nearest point of the
 * surface.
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
            CrescentGeometry.Box box = new CrescentGeometry.Box(body.f_82288_ - radius, body.f_82289_ - radius,
                    body.f_82290_ - radius, body.f_82291_ + radius, body.f_82292_ + radius, body.f_82293_ + radius);
            CrescentGeometry.V p = v(a), q = v(b), r = v(c), s = v(d), still = new CrescentGeometry.V(0, 0, 0);
            // Each triangle is a quad with its last corner doubled; unmoved, it touches at 0 or never.
            return CrescentGeometry.sweep(new CrescentGeometry.V[] {p, q, s, s}, still, box) == 0.0
                    || CrescentGeometry.sweep(new CrescentGeometry.V[] {p, s, r, r}, still, box) == 0.0;
        }

        /** The point of the quad's surface nearest {@code point}. */
        public Vec3 closest(Vec3 point) {
            Vec3 first = closestOnTriangle(point, a, b, d);
            Vec3 second = closestOnTriangle(point, a, d, c);
            return point.m_82557_(first) <= point.m_82557_(second) ? first : second;
        }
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

    private static CrescentGeometry.V v(Vec3 p) {
        return new CrescentGeometry.V(p.f_82479_, p.f_82480_, p.f_82481_);
    }
}
