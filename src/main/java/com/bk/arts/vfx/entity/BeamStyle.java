/*
 * The look of a beam. BeamEntity syncs the style as its ordinal in one byte and reads it back with
 * byId; RAY, ordinal 0, is the synced default and TORRENT draws the larger, denser clusters.
 */
package com.bk.arts.vfx.entity;

public enum BeamStyle {
    RAY,
    TORRENT;

    private static final BeamStyle[] BY_ID = values();

    /** The style whose ordinal is {@code id}; an id out of range falls back to RAY. */
    public static BeamStyle byId(byte id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : RAY;
    }
}
