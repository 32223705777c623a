/*
 * Extra contact times of spinning ("tornado") clips, read from tornado_swing_timeline.json. Their
 * revolutions fall inside one merged swing window, so each revolution after the first gets its own
 * time here.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Additional contacts of tornado clips. */
public final class TornadoSwingTimeline {
    private static final Map<String, List<Double>> EXTRA = load();

    private TornadoSwingTimeline() {
    }

    private static Map<String, List<Double>> load() {
        JsonObject clips = RosterTimeline.resource("tornado_swing_timeline.json").getAsJsonObject("clips");
        Map<String, List<Double>> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : clips.entrySet()) {
            List<Double> times = new ArrayList<>();
            for (JsonElement time : entry.getValue().getAsJsonArray()) times.add(time.getAsDouble());
            out.put(entry.getKey(), List.copyOf(times));
        }
        return Map.copyOf(out);
    }

    /** The extra contact times inside the clip, none for other or unknown clips. */
    public static List<Double> additional(RosterTimeline.Clip clip) {
        if (clip == null) return List.of();
        return EXTRA.getOrDefault(clip.id(), List.of()).stream().filter(t -> t >= 0.0 && t < clip.duration()).toList();
    }
}
