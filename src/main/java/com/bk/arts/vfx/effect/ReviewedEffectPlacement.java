/*
 * Moves effect spawn points by per-clip, per-event offsets read once from a bundled JSON table.
 * forEvent looks up an offset by "clip/event" key and returns a shared zero offset when none is
 * listed. apply turns that offset into world space using the horizontal part of the aim direction.
 * rightOf does the same sideways shift for a caller-given distance. Table errors fail class
 * initialisation, so a bad file breaks the first use of the class.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.phys.Vec3;

public final class ReviewedEffectPlacement {
    private static final Offset ZERO = new Offset(0.0, 0.0);
    /**
     * Built during class initialisation; a thrown exception surfaces as
     * ExceptionInInitializerError.
     */
    private static final Map<String, Offset> OFFSETS = load();

    private ReviewedEffectPlacement() {}

    public record Offset(double forward, double vertical, double right) {
        public Offset(double forward, double vertical) {
            this(forward, vertical, 0.0);
        }
    }

    public static Offset forEvent(String clip, int event) {
        return OFFSETS.getOrDefault(clip + "/" + event, ZERO);
    }

    public static Vec3 apply(String clip, int event, Vec3 source, Vec3 direction) {
        Offset offset = forEvent(clip, event);
        // Identity check against the shared default, which is only returned when no key is listed.
        // A listed all-zero entry still goes through the math below and yields the same point.
        if (offset == ZERO) return source;
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        // With a vertical or zero aim there is no horizontal heading, so only the vertical offset
        // is applied.
        if (horizontal.m_82556_() <= 1.0e-12) {
            return source.m_82520_(0.0, offset.vertical(), 0.0);
        }

        Vec3 forward = horizontal.m_82541_();
        // Right is the forward vector turned in the horizontal plane as (-z, 0, x). For direction
        // (1,0,0) with right 2, the point moves +2 along z.
        return source.m_82549_(forward.m_82490_(offset.forward()))
                .m_82549_(new Vec3(-forward.f_82481_, 0.0, forward.f_82479_).m_82490_(offset.right()))
                .m_82520_(0.0, offset.vertical(), 0.0);
    }

    private static Map<String, Offset> load() {
        try (var input = ReviewedEffectPlacement.class
                .getResourceAsStream("/assets/bks_weapon_arts/weapon_art_effect_placement.json")) {
            var root = JsonParser.parseReader(
                    new InputStreamReader(Objects.requireNonNull(input),
                            StandardCharsets.UTF_8)).getAsJsonObject();
            // Any schema number other than 1 is rejected, so the reader never guesses at another
            // format.
            if (root.get("schema").getAsInt() != 1) {
                throw new IllegalStateException("Unknown effect placement schema");
            }
            var result = new HashMap<String, Offset>();
            for (var element : root.getAsJsonArray("overrides")) {
                var value = element.getAsJsonObject();
                double forward = value.get("forward").getAsDouble();
                double vertical = value.get("vertical").getAsDouble();
                // "right" is optional and defaults to 0. "forward" and "vertical" are required,
                // and each value must be finite and within ±16.
                double lateral = value.has("right") ? value.get("right").getAsDouble() : 0.0;
                if (!Double.isFinite(forward) || !Double.isFinite(vertical) || !Double.isFinite(lateral)
                        || Math.abs(forward) > 16.0 || Math.abs(vertical) > 16.0 || Math.abs(lateral) > 16.0) {
                    throw new IllegalStateException("Invalid effect placement");
                }
                String key = value.get("clip").getAsString() + "/" + value.get("event").getAsInt();
                // A repeated clip/event pair throws instead of letting a later entry silently
                // replace an earlier one.
                if (result.putIfAbsent(key, new Offset(forward, vertical, lateral)) != null) {
                    throw new IllegalStateException("Duplicate effect placement " + key);
                }
            }
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read effect placement", exception);
        }
    }

    public static Vec3 rightOf(Vec3 source, Vec3 direction, double offset) {
        if (!Double.isFinite(offset) || Math.abs(offset) > 16.0) {
            throw new IllegalArgumentException("Invalid lateral placement");
        }
        // Normalises only the x/z part of the direction. For direction (0,0,2) and offset 1,
        // length is 2 and the point moves by (-1,0,0). A direction with no horizontal part returns
        // the source unchanged.
        double length = Math.hypot(direction.f_82479_, direction.f_82481_);
        return length > 1.0e-12 ? source.m_82520_(
                -direction.f_82481_ / length * offset,
                0.0,
                direction.f_82479_ / length * offset) : source;
    }
}
