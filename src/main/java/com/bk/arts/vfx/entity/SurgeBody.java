/*
 * What a surge carries with it, read by SurgeRenderer: NONE (the synced default, ordinal 0) draws
 * nothing, MARBLE hands the body to MarbleDraw, SOLID is a bare tumbling core, and COLLAPSING adds
 * the imploding shell. A dark body is drawn translucent and dimmed instead of additive.
 */
package com.bk.arts.vfx.entity;

public enum SurgeBody {
    NONE(false),
    MARBLE(false),
    SOLID(false),
    COLLAPSING(true);

    private static final SurgeBody[] BY_ORDINAL = values();

    private final boolean dark;

    SurgeBody(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }

    /** The body with that ordinal; out of range falls back to NONE. */
    public static SurgeBody byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < BY_ORDINAL.length ? BY_ORDINAL[ordinal] : NONE;
    }
}
