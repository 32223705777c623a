/*
 * Melee values selected for single weapon phases of roster clips, read from
 * roster_melee_selections.json: a row names a clip, the source event of one of its weapon phases
 * and the stance multiplier that phase's hits carry. Rows whose clip or weapon phase the timeline
 * does not have are left out.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Per-phase melee selections of the roster clips. */
public final class RosterMeleeSelections {
    private final Map<Key, Selection> selections;

    private RosterMeleeSelections(Map<Key, Selection> selections) {
        this.selections = selections;
    }

    public record Key(String clip, int sourceEvent) {}

    public record Selection(double outgoingStanceMultiplier) {}

    /** The bundled rows that match a weapon phase of this timeline. */
    public static RosterMeleeSelections bundled(RosterTimeline timeline) {
        Map<Key, Selection> out = new LinkedHashMap<>();
        for (JsonElement element : RosterTimeline.resource("roster_melee_selections.json").getAsJsonArray("selections")) {
            JsonObject row = element.getAsJsonObject();
            Key key = new Key(row.get("clip").getAsString(), row.get("event").getAsInt());
            RosterTimeline.Clip clip = timeline.clip(key.clip());
            if (clip != null && weaponPhases(clip).stream().anyMatch(p -> p.sourceEvent() == key.sourceEvent())) {
                out.put(key, new Selection(row.get("stance").getAsDouble()));
            }
        }
        return new RosterMeleeSelections(Map.copyOf(out));
    }

    public Map<Key, Selection> all() {
        return this.selections;
    }

    /** The phases of a clip that swing a weapon (Tool_R or Tool_L). */
    public static List<RosterTimeline.Phase> weaponPhases(RosterTimeline.Clip clip) {
        return clip.phases().stream().filter(p -> "Tool_R".equals(p.joint()) || "Tool_L".equals(p.joint())).toList();
    }
}
