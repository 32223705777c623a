/*
 * Per-school banks of reviewed replacement sprites. family swaps a sprite id for the school's
 * reviewed sprite when its bank holds one, and otherwise returns the id unchanged; role answers
 * generic role names ("ember") that the school rules in Flight.g have no sprite for, or null.
 * frames lists every reviewed sprite with its frame-strip length, and FlightParticles registers
 * each of those names as a particle type. Reviewed ids all start with "reviewed_", so they never
 * collide with the fixed names FlightParticles registers.
 */
package com.bk.arts.vfx.flight;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ReviewedParticleBanks {
    private ReviewedParticleBanks() {}

    /** school -> (sprite id -> reviewed sprite id). */
    private static final Map<School, Map<String, String>> BANKS = new EnumMap<>(School.class);
    /** reviewed sprite id -> frame-strip length. */
    private static final Map<String, Integer> FRAMES = new LinkedHashMap<>();

    static {
        // The dark sheets the dark slash rows and dark landing name, and the lightning contact
        // flash, are drawn only as reviewed sprites.
        bank(School.DARK, "dark_fire_spew", 16);
        bank(School.DARK, "dark_flame", 16);
        bank(School.DARK, "dark_frost_mote", 16);
        bank(School.LIGHTNING, "lightning_contact", 16);
    }

    private static void bank(School school, String id, int frames) {
        String reviewed = "reviewed_" + id;
        BANKS.computeIfAbsent(school, k -> new LinkedHashMap<>()).put(id, reviewed);
        FRAMES.put(reviewed, frames);
    }

    /** The school's reviewed sprite for {@code id}, or {@code id} itself; a null school has no bank. */
    public static String family(School school, String id) {
        Map<String, String> bank = school == null ? null : BANKS.get(school);
        return bank == null ? id : bank.getOrDefault(id, id);
    }

    /**
     * Sprite for a generic role the school rules cannot name, or null for no override. Embers
     * exist only for fire, so other schools show their twinkle (death its filament, wind a puff).
     */
    public static String role(School school, String role) {
        if (school == null || !role.equals("ember")) return null;
        return switch (school) {
            case FIRE -> "fire_ember";
            case DEATH -> "death_filament";
            case WIND -> "wind_puff";
            default -> school.art.prefix + "_twinkle";
        };
    }

    /** Every reviewed sprite id with its frame-strip length, in bank order. */
    public static Map<String, Integer> frames() { return Collections.unmodifiableMap(FRAMES); }
}
