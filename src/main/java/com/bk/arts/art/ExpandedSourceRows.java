/*
 * How much of the caster's stance damage each expanded effect profile credits, read from
 * expanded_source_rows.json; a profile without a row credits none.
 */
package com.bk.arts.art;

import java.util.HashMap;
import java.util.Map;

/** Weapon stance rates of the expanded effect profiles. */
public final class ExpandedSourceRows {
    private static final Map<String, Double> RATES = new HashMap<>();

    static {
        RosterTimeline.resource("expanded_source_rows.json").getAsJsonObject("weaponRates").entrySet()
                .forEach(row -> RATES.put(row.getKey(), row.getValue().getAsDouble()));
    }

    private ExpandedSourceRows() {
    }

    public static double weaponRate(String profile) {
        return profile == null ? 0.0 : RATES.getOrDefault(profile, 0.0);
    }
}
