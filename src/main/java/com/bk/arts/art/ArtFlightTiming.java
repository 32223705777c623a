/*
 * The airborne window of Thundercloud Form: its clip flies from the release to the end of the
 * thundercloud rows of remaining_art_sources.json, the rows the flight audio is scheduled from.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** When a Thundercloud Form clip is in flight. */
public final class ArtFlightTiming {
    private record Flight(String clip, double release, double end) {}

    private static final List<Flight> FLIGHTS = new ArrayList<>();

    static {
        for (JsonElement element : RosterTimeline.resource("remaining_art_sources.json").getAsJsonArray("rows")) {
            JsonObject row = element.getAsJsonObject();
            if ("thundercloud".equals(row.get("kind").getAsString())) {
                FLIGHTS.add(new Flight(row.get("clip").getAsString(), row.get("release").getAsDouble(),
                        row.get("end").getAsDouble()));
            }
        }
    }

    private ArtFlightTiming() {
    }

    /** Whether elapsed seconds of the clip lie in one of its flight windows [release, end). */
    public static boolean thundercloudAirborne(String clip, float elapsed) {
        String id = RosterTimeline.clipOf(clip);
        return FLIGHTS.stream().anyMatch(f -> f.clip().equals(id) && elapsed >= f.release() && elapsed < f.end());
    }
}
