/*
 * The element school of a flight visual. Each school names the Art whose sprite skin and hit
 * style it borrows (the Art prefix starts its particle names, e.g. "frost_spew"), and carries five
 * colour stops, 0xRRGGBB from the darkest to the brightest, of which stop 4 tints a marble body.
 * key() is the lower-case name that sound tables are keyed by. The ordinal travels in packets and
 * synced entity data, so the constant order is part of the wire format.
 */
package com.bk.arts.vfx.flight;

import java.util.Locale;

public enum School {
    LIGHTNING(Art.LIGHTNING, 0x1A2A6E, 0x3550C8, 0x6E8CFF, 0xAFC4FF, 0xE8F0FF),
    FIRE(Art.FIRE, 0x5A1400, 0xA83200, 0xE06A10, 0xFFA530, 0xFFE08A),
    FROST(Art.FROST, 0x1C3F5C, 0x3C7CA8, 0x76B8E0, 0xB4E2FA, 0xEAF8FF),
    HOLY(Art.HOLY, 0x6B5210, 0xB0902A, 0xE6C758, 0xFFE79A, 0xFFF8DC),
    GRAVITY(Art.GRAVITY, 0x2A0E4A, 0x4E2488, 0x7A4CC8, 0xAE8CF0, 0xE2D6FF),
    VOID(Art.GRAVITY, 0x0C0618, 0x24123E, 0x42246E, 0x6C4AA0, 0xA48AD0),
    BASALT(Art.GRAVITY, 0x1E1410, 0x3E2A20, 0x6A4A34, 0x9C7654, 0xD0B08C),
    DARK(Art.DARK, 0x0E0A14, 0x2A1E3A, 0x4A3466, 0x7A5E9E, 0xB8A4D8),
    POISON(Art.POISON, 0x1E3008, 0x3C5E12, 0x6A9420, 0x9CC83C, 0xD2F07A),
    ROT(Art.ROT, 0x3A0C08, 0x701C14, 0xA8362A, 0xD86A4C, 0xF8B08C),
    DEATH(Art.FIRE, 0x140404, 0x3A0A0A, 0x6E1414, 0xA8282A, 0xE06060),
    FRENZY(Art.FRENZY, 0x4A3000, 0x8C5E00, 0xD09A10, 0xF8CA3C, 0xFFF0A0),
    BLOOD(Art.BLOOD, 0x2E0206, 0x5E0810, 0x961420, 0xC83040, 0xF07080),
    WIND(Art.GLINT, 0x50606A, 0x80949E, 0xAEC0C8, 0xD4E2E6, 0xF4FAFC),
    GLINT(Art.GLINT, 0x0E2250, 0x1E4494, 0x3C74D0, 0x7AAEF4, 0xC8E4FF),
    STARS(Art.GLINT, 0x0A0A2A, 0x1E2260, 0x3C46A0, 0x7A84D8, 0xD0D8FF),
    VELVET(Art.VELVET, 0x2E0A28, 0x5A1652, 0x8C2C82, 0xC058B4, 0xF0A0E4);

    /** The sprite skin and hit style a school borrows; prefix starts its particle names. */
    public enum Art {
        FIRE("fire"), LIGHTNING("lightning"), FROST("frost"), HOLY("holyg"), GRAVITY("gravity"),
        DARK("dark"), BLOOD("blood"), POISON("poison"), ROT("rot"), GLINT("glint"),
        FRENZY("frenzy"), VELVET("velvet");

        public final String prefix;

        Art(String prefix) { this.prefix = prefix; }
    }

    private static final School[] VALUES = values();

    public final Art art;
    /** Colour stops 0xRRGGBB, darkest first. */
    public final int[] stops;

    School(Art art, int... stops) {
        this.art = art;
        this.stops = stops;
    }

    /** Lower-case name, as sound and coating tables spell the school. */
    public String key() { return name().toLowerCase(Locale.ROOT); }

    /** The school of a synced ordinal; values out of range clamp to the nearest end. */
    public static School byOrdinal(int ordinal) {
        return VALUES[Math.max(0, Math.min(VALUES.length - 1, ordinal))];
    }
}
