/*
 * Reviewed radius overrides for the numbered effects of a clip, read once from the optional
 * bundled table /assets/bks_weapon_arts/weapon_art_effect_sizes.json:
 * {"schema": 1, "sizes": [{"clip": str, "slot": int, "radius": num in (0, 32]}]}.
 * A clip and slot without an entry, or a missing table, keeps the caller's own radius. A bad
 * table fails class initialisation, like the placement table beside it.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Per-clip, per-slot effect radii. */
public final class ReviewedEffectSizes {
    private static final Map<String, Double> RADII = load();

    private ReviewedEffectSizes() {}

    /** The reviewed radius of effect {@code slot} of {@code clip}, else {@code fallback}. */
    public static double radius(String clip, int slot, double fallback) {
        return RADII.getOrDefault(clip + "/" + slot, fallback);
    }

    private static Map<String, Double> load() {
        try (var input = ReviewedEffectSizes.class
                .getResourceAsStream("/assets/bks_weapon_arts/weapon_art_effect_sizes.json")) {
            if (input == null) return Map.of();
            var root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (root.get("schema").getAsInt() != 1) throw new IllegalStateException("Unknown effect size schema");
            var result = new HashMap<String, Double>();
            for (var element : root.getAsJsonArray("sizes")) {
                var value = element.getAsJsonObject();
                double radius = value.get("radius").getAsDouble();
                if (!(radius > 0.0 && radius <= 32.0)) throw new IllegalStateException("Invalid effect size");
                String key = value.get("clip").getAsString() + "/" + value.get("slot").getAsInt();
                if (result.putIfAbsent(key, radius) != null) {
                    throw new IllegalStateException("Duplicate effect size " + key);
                }
            }
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read effect sizes", exception);
        }
    }
}
