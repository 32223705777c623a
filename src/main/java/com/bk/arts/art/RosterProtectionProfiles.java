/*
 * Protection windows of roster clips, read from roster_protection_profiles.json: while a clip's
 * time lies in a window, its wielder gets extra poise and, if the window says so, hyper armor.
 * Animations are matched by the clip name at the end of their bks_weapon_arts id.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Bundled per-clip protection windows. */
public final class RosterProtectionProfiles {
    private final List<Window> windows;

    private RosterProtectionProfiles(List<Window> windows) {
        this.windows = windows;
    }

    public record Protection(double extraPoise, boolean hyperArmor) {}

    private record Window(String clip, double start, double end, Protection protection) {}

    public static RosterProtectionProfiles bundled() {
        List<Window> windows = new ArrayList<>();
        for (JsonElement element : RosterTimeline.resource("roster_protection_profiles.json").getAsJsonArray("windows")) {
            JsonObject w = element.getAsJsonObject();
            windows.add(new Window(w.get("clip").getAsString(), w.get("start").getAsDouble(), w.get("end").getAsDouble(),
                    new Protection(w.get("poise").getAsDouble(), w.has("hyperArmor") && w.get("hyperArmor").getAsBoolean())));
        }
        return new RosterProtectionProfiles(List.copyOf(windows));
    }

    /** The protection of the first window holding this time of the animation, or null. */
    public Protection active(String animationId, double time) {
        if (animationId == null || !animationId.startsWith("bks_weapon_arts:")) return null;
        String clip = RosterTimeline.clipOf(animationId);
        for (Window window : this.windows) {
            if (window.clip().equals(clip) && time >= window.start() && time <= window.end()) return window.protection();
        }
        return null;
    }
}
