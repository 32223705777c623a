/*
 * The size stage (0..4) of the conjured spectral blade over the clips that conjure it, read from
 * conjured_blade_profiles.json as [time, stage] steps per clip: a step holds from its time until
 * the next one, and a stage below zero means no blade.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Blade stage by clip and time. */
public final class ConjuredBladeProfiles {
    private static final Map<String, List<double[]>> STEPS = new HashMap<>();

    static {
        for (Map.Entry<String, JsonElement> entry : RosterTimeline.resource("conjured_blade_profiles.json").entrySet()) {
            STEPS.put(entry.getKey(), RosterTimeline.rows(entry.getValue().getAsJsonArray()));
        }
    }

    private ConjuredBladeProfiles() {
    }

    /** The blade stage of this animation at this time; -1 without a profile or before its first step. */
    public static int stage(String animationId, double time) {
        List<double[]> steps = animationId == null || !animationId.startsWith("bks_weapon_arts:") ? null
                : STEPS.get(RosterTimeline.clipOf(animationId));
        int stage = -1;
        if (steps != null) {
            for (double[] step : steps) {
                if (time >= step[0]) stage = (int) step[1];
            }
        }
        return stage;
    }
}
