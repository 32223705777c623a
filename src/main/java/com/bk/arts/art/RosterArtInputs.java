/*
 * Input rules of the timeline roster arts, read from roster_art_inputs.json: which branch an input
 * edge asks for (ART_PRESS asks for "followup" unless an art maps its inputs itself), which stage
 * is a release windup and where an early release leads, and which arts follow up heavily.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** Input-to-branch mapping and release windups of the timeline arts. */
public final class RosterArtInputs {
    private static final Map<String, String> DEFAULT_BRANCHES = Map.of("ART_PRESS", "followup");
    private static final Map<String, Rules> RULES = load();

    private RosterArtInputs() {
    }

    /** A release of the art button in [after, before) seconds of the windup stage starts stage to. */
    private record Release(String stage, String to, double after, double before) {}

    private record Rules(Map<String, String> branches, Release release, boolean heavy) {}

    private static Map<String, Rules> load() {
        Map<String, Rules> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : RosterTimeline.resource("roster_art_inputs.json").entrySet()) {
            JsonObject art = entry.getValue().getAsJsonObject();
            Map<String, String> branches = new HashMap<>(DEFAULT_BRANCHES);
            if (art.has("branches")) {
                art.getAsJsonObject("branches").entrySet().forEach(b -> branches.put(b.getKey(), b.getValue().getAsString()));
            }
            JsonObject r = art.getAsJsonObject("release");
            Release release = r == null ? null : new Release(r.get("stage").getAsString(), r.get("to").getAsString(),
                    RosterTimeline.number(r, "after", 0.0), r.get("before").getAsDouble());
            out.put(entry.getKey(), new Rules(Map.copyOf(branches), release,
                    art.has("heavy") && art.get("heavy").getAsBoolean()));
        }
        return Map.copyOf(out);
    }

    public static boolean releaseWindup(String art, String stage) {
        Rules rules = art == null ? null : RULES.get(art);
        return rules != null && rules.release() != null && rules.release().stage().equals(stage);
    }

    public static boolean heavyFollowup(String art) {
        Rules rules = art == null ? null : RULES.get(art);
        return rules != null && rules.heavy();
    }

    /** The branch an input edge asks for, or null when the art does nothing with it. */
    public static String branch(String art, ArtInput input) {
        Rules rules = art == null ? null : RULES.get(art);
        return (rules == null ? DEFAULT_BRANCHES : rules.branches()).get(input.name());
    }

    /** The stage an early release starts, or null while held, outside the window or off the windup. */
    public static String releaseStage(String art, String stage, boolean artHeld, double elapsed) {
        if (artHeld || !releaseWindup(art, stage)) return null;
        Release release = RULES.get(art).release();
        return elapsed >= release.after() && elapsed < release.before() ? release.to() : null;
    }
}
