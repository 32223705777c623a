/*
 * The authored spell rows the elemental arts read. A row is keyed "m_<page>_<school>" for a
 * page's per-school tuning, or by a plain name for a fixed spell; it holds the spell's FlightSpec,
 * its flight time in ticks, row-level sliders read with f, and named sub-tables (slash, field,
 * beam, vortex) read with has, b, f and i. A page without an authored row keeps the emitter's
 * built-in defaults. The "meteor" row is required: the meteor reads it without a null check.
 */
package com.bk.arts.vfx.flight;

import java.util.HashMap;
import java.util.Map;

public final class PageSpells {
    private PageSpells() {}

    /** Authored rows by key. */
    public static final Map<String, Row> ROWS = new HashMap<>();

    static {
        // The meteor: a huge fire body dropped from 6.4 blocks, arriving in 10 ticks, whose
        // landing pools lava, raises a pillar and breaks the ground.
        ROWS.put("meteor", new Row(new FlightSpec(School.FIRE, FlightSpec.Tier.HUGE, 2.0f, 1.6f, 0.3f, 14, 2.0f,
                24, 8, 1.5f, 2.4f, 1.6f, 1.5f, 40, 6, FlightSpec.Figure.SPINDLE, 0f, 0f, 1f, false, false, 1.4f),
                10, Map.of(), Map.of()));
    }

    /** The row named {@code name}, or null when none is authored. */
    public static Row row(String name) { return ROWS.get(name); }

    /** One authored spell: its visual, its flight ticks, sliders and sub-tables. */
    public record Row(FlightSpec spec, int fly, Map<String, Float> values, Map<String, Sub> subs) {
        /** The row's size scale, its spec's L. */
        public float L() { return spec.L(); }

        public float f(String key, float fallback) { return values.getOrDefault(key, fallback); }

        /** The named sub-table, or null. */
        public Sub sub(String name) { return subs.get(name); }
    }

    /** A named group of numbers inside a row; booleans are stored as 1 or 0. */
    public record Sub(Map<String, Float> values) {
        public boolean has(String key) { return values.containsKey(key); }

        public boolean b(String key) { return values.getOrDefault(key, 0f) != 0f; }

        public float f(String key, float fallback) { return values.getOrDefault(key, fallback); }

        public int i(String key, int fallback) {
            Float v = values.get(key);
            return v == null ? fallback : Math.round(v);
        }
    }
}
