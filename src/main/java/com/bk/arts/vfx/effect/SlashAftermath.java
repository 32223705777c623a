/*
 * Visual parameters of a slash aftermath: how many arcs the aftermath shape draws and how many
 * ticks it stays. Destined Death draws one arc for each of its three hit stages and stays for the
 * 25 ticks its burst keeps its key.
 */
package com.bk.arts.vfx.effect;

/** Arc count and lifetime of each slash aftermath visual. */
public final class SlashAftermath {
    public enum Kind {
        DESTINED_DEATH(3, 25);

        private final int arcs;
        private final int lifetime;

        Kind(int arcs, int lifetime) {
            this.arcs = arcs;
            this.lifetime = lifetime;
        }
    }

    private SlashAftermath() {}

    public static int arcCount(Kind kind) { return kind.arcs; }

    /** Ticks the visual stays. */
    public static int lifetime(Kind kind) { return kind.lifetime; }
}
