/*
 * Control profiles of the roster arts that assemble their moves from button rules rather than
 * timeline connections, read from roster_art_controls.json. A profile has the guide text shown in
 * tooltips, an optional hold stage (a posture entered instead of playing its clip) with walk
 * stages per direction, and rules. A rule leads from a stage to another on a button key (light,
 * held, released, r1_held, r1_released, r2_held, r2_released, end_held) inside a time window, may
 * need the art button held and may be paid through the skill slot.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Button rules and posture data of the assembled roster arts. */
public final class RosterArtControls {
    private static final Map<String, Profile> PROFILES = load();

    private RosterArtControls() {
    }

    /** A window [open, close] in seconds of the stage's clip (of the posture for a hold stage). */
    public record Rule(String from, String input, String to, double open, double close, boolean requiresHeld,
            boolean pay) {
        public boolean available(double prev, double now) {
            return now >= this.open && prev <= this.close;
        }

        public boolean expired(double prev) {
            return prev > this.close;
        }
    }

    public record Profile(String guide, String hold, Map<String, String> walks, List<Rule> rules) {
        public List<Rule> rules(String stage, String button) {
            return this.rules.stream().filter(r -> r.from().equals(stage) && r.input().equals(button)).toList();
        }

        /** Whether any rule reads a mouse button, so the art takes the mouse from guard skills. */
        public boolean mouseBranches() {
            return this.rules.stream().anyMatch(r -> r.input().equals("light") || r.input().startsWith("r1_")
                    || r.input().startsWith("r2_"));
        }
    }

    private static Map<String, Profile> load() {
        Map<String, Profile> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : RosterTimeline.resource("roster_art_controls.json").entrySet()) {
            JsonObject p = entry.getValue().getAsJsonObject();
            Map<String, String> walks = new HashMap<>();
            if (p.has("walks")) {
                p.getAsJsonObject("walks").entrySet().forEach(w -> walks.put(w.getKey(), w.getValue().getAsString()));
            }
            List<Rule> rules = new ArrayList<>();
            for (JsonElement element : p.getAsJsonArray("rules")) {
                JsonObject r = element.getAsJsonObject();
                rules.add(new Rule(r.get("from").getAsString(), r.get("input").getAsString(), r.get("to").getAsString(),
                        RosterTimeline.number(r, "open", 0.0), RosterTimeline.number(r, "close", Double.POSITIVE_INFINITY),
                        r.has("held") && r.get("held").getAsBoolean(), r.has("pay") && r.get("pay").getAsBoolean()));
            }
            out.put(entry.getKey(), new Profile(p.get("guide").getAsString(), RosterTimeline.text(p, "hold"),
                    Map.copyOf(walks), List.copyOf(rules)));
        }
        return Map.copyOf(out);
    }

    public static Profile profile(String art) {
        return art == null ? null : PROFILES.get(art);
    }

    /** The rule key of an input edge; ALT_CLICK has none. */
    public static String button(ArtInput input) {
        return switch (input) {
            case ART_PRESS -> "held";
            case ART_RELEASE -> "released";
            case ATTACK_CLICK -> "light";
            case ATTACK_RELEASE -> "r1_released";
            case RIGHT_CLICK -> "r2_held";
            case RIGHT_RELEASE -> "r2_released";
            default -> null;
        };
    }

    /** Whether a stamped skill (bks_weapon_arts:<art>) takes attack clicks as art input. */
    public static boolean capturesAttack(String skillId) {
        if (skillId == null || !skillId.startsWith("bks_weapon_arts:")) return false;
        Profile profile = profile(skillId.substring("bks_weapon_arts:".length()));
        return profile != null && profile.rules().stream().anyMatch(r -> r.input().equals("light")
                || r.input().startsWith("r1_"));
    }
}
