/*
 * Authored ribbon windows of clips whose trails are not derived from their phases, and the clips
 * whose weapon trails are switched off, read from source_visual_windows.json. A clip may be named
 * by its id or by any animation key ending in it.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Authored trail windows per clip. */
public final class SourceVisualWindows {
    private static final Map<String, Profile> PROFILES = new HashMap<>();
    private static final Set<String> DISABLED = new HashSet<>();

    static {
        JsonObject table = RosterTimeline.resource("source_visual_windows.json");
        for (Map.Entry<String, JsonElement> entry : table.getAsJsonObject("clips").entrySet()) {
            List<Window> ribbon = new ArrayList<>();
            for (JsonElement element : entry.getValue().getAsJsonObject().getAsJsonArray("ribbon")) {
                JsonObject w = element.getAsJsonObject();
                ribbon.add(new Window(w.get("joint").getAsString(), w.get("hand").getAsString(),
                        w.get("start").getAsDouble(), w.get("end").getAsDouble()));
            }
            PROFILES.put(entry.getKey(), new Profile(List.copyOf(ribbon)));
        }
        table.getAsJsonArray("disabled").forEach(clip -> DISABLED.add(clip.getAsString()));
    }

    private SourceVisualWindows() {
    }

    /** A ribbon on a tool joint for a hand (MAIN_HAND or OFF_HAND) from start to end seconds. */
    public record Window(String joint, String hand, double start, double end) {}

    public record Profile(List<Window> ribbon) {}

    public static Profile forClip(String clip) {
        return PROFILES.get(RosterTimeline.clipOf(clip));
    }

    public static boolean disabled(String clip) {
        return DISABLED.contains(RosterTimeline.clipOf(clip));
    }
}
