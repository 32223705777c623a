/*
 * The timed protection a clip grants when ArtTimedProtection casts it: extra poise and a damage
 * scale that hold for a number of ticks from the cast. The specs are read once from the optional
 * bundled table /assets/bks_weapon_arts/timed_art_protection.json:
 * {"schema": 1, "clips": [{"clip": str, "ticks": int 1-1200, "poise": num >= 0,
 * "damageScale": num in [0, 1]}]}. A clip that is not listed, or a missing table, is no timed art.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Protection of one timed art: {@code poise} and {@code damageScale} for {@code ticks} ticks. */
public record ArtProtectionSpec(int ticks, double poise, double damageScale) {
    private static final Map<String, ArtProtectionSpec> CLIPS = load();

    /** The clip's protection, or null when the clip is not a timed art. */
    public static ArtProtectionSpec forClip(String clip) {
        return clip == null ? null : CLIPS.get(clip);
    }

    /** Whether protection cast at game time {@code started} still holds at {@code now}. */
    public boolean alive(long started, long now) {
        return now >= started && now - started < ticks;
    }

    /** The damage left of {@code amount} under this protection. */
    public double damage(double amount) {
        return amount * damageScale;
    }

    private static Map<String, ArtProtectionSpec> load() {
        try (var input = ArtProtectionSpec.class
                .getResourceAsStream("/assets/bks_weapon_arts/timed_art_protection.json")) {
            if (input == null) return Map.of();
            var root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (root.get("schema").getAsInt() != 1) throw new IllegalStateException("Unknown timed protection schema");
            var result = new HashMap<String, ArtProtectionSpec>();
            for (var element : root.getAsJsonArray("clips")) {
                var value = element.getAsJsonObject();
                var spec = new ArtProtectionSpec(value.get("ticks").getAsInt(), value.get("poise").getAsDouble(),
                        value.get("damageScale").getAsDouble());
                if (spec.ticks < 1 || spec.ticks > 1200 || !(spec.poise >= 0.0) || !Double.isFinite(spec.poise)
                        || !(spec.damageScale >= 0.0 && spec.damageScale <= 1.0)) {
                    throw new IllegalStateException("Invalid timed protection");
                }
                String clip = value.get("clip").getAsString();
                if (result.putIfAbsent(clip, spec) != null) {
                    throw new IllegalStateException("Duplicate timed protection " + clip);
                }
            }
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read timed protection", exception);
        }
    }
}
