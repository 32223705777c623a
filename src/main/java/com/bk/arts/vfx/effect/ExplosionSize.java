/*
 * Explosion size classes. Each class has a level, the number the visual packets and the stage
 * configuration carry, and a blast radius in blocks; the name gives the blast's width.
 */
package com.bk.arts.vfx.effect;

/** Explosion size classes, by level and blast radius. */
public enum ExplosionSize {
    FOUR_BLOCKS(1, 2.0),
    SIX_BLOCKS(2, 3.0),
    EIGHT_BLOCKS(3, 4.0),
    TEN_BLOCKS(4, 5.0);

    private final int level;
    private final double radius;

    ExplosionSize(int level, double radius) {
        this.level = level;
        this.radius = radius;
    }

    public int level() { return level; }

    /** Blast radius in blocks: half the width the name gives. */
    public double radius() { return radius; }

    /** The size class of a configured level; a level no class has is a configuration error. */
    public static ExplosionSize fromLevel(int level) {
        for (ExplosionSize size : values()) {
            if (size.level == level) return size;
        }
        throw new IllegalArgumentException("Unknown explosion level " + level);
    }
}
