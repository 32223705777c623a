/*
 * Turns a roster clip's joint phases into per-hand time windows used to place swing sounds.
 * forClip remaps one skill's root phases and asks contacts for tool-joint windows. When a clip
 * yields none, forClip falls back to one short window from a bundled JSON contact table. contacts
 * converts phase times through AttackTickTiming, can mirror the main hand onto the off hand, then
 * merges overlapping windows per hand.
 */
package com.bk.arts.art;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Derives weapon swing windows from roster clip timelines. */
public final class ArtSwingTimeline {
    /**
     * Loaded once during class initialization, so a missing resource or a malformed entry fails
     * the class itself rather than a later lookup.
     */
    private static final Map<String, Double> CAST_CONTACTS = loadContacts();

    private ArtSwingTimeline() {
    }

    private static Map<String, Double> loadContacts() {
        try (InputStream in = ArtSwingTimeline.class.getResourceAsStream(
                "/assets/bks_weapon_arts/weapon_art_visual_trails.json")) {
            if (in == null) throw new IllegalStateException("Missing weapon visual contacts");
            JsonObject profiles = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("profiles");
            Map<String, Double> out = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : profiles.entrySet()) {
                String id = e.getKey();
                // Ids containing 'stomp' or 'waterfowl' are left out, so those clips never get a
                // fallback window; every other profile needs a numeric 'contact'.
                if (!id.contains("stomp") && !id.contains("waterfowl"))
                    out.put(id, e.getValue().getAsJsonObject().get("contact").getAsDouble());
            }
            return Map.copyOf(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<RosterTrailWindows.Span> contacts(List<RosterTimeline.Phase> phases, boolean paired) {
        List<RosterTrailWindows.Span> raw = new ArrayList<>();
        // Mirroring happens only when no left-tool phase exists, so clips that animate both tools
        // keep their own off-hand windows.
        boolean hasLeft = phases.stream().anyMatch(p -> "Tool_L".equals(p.joint()));
        for (RosterTimeline.Phase phase : phases) {
            if (!"Tool_R".equals(phase.joint()) && !"Tool_L".equals(phase.joint())) continue;
            double open = AttackTickTiming.open(phase.preDelay());
            double close = AttackTickTiming.close(phase.contact());
            // Phases whose converted close does not come after the open are dropped rather than
            // producing zero or negative windows.
            if (close <= open) continue;
            raw.add(new RosterTrailWindows.Span(open, close, phase.joint(),
                    "Tool_L".equals(phase.joint()) ? "OFF_HAND" : "MAIN_HAND"));
            if (paired && !hasLeft && "Tool_R".equals(phase.joint()))
                raw.add(new RosterTrailWindows.Span(open, close, "Tool_L", "OFF_HAND"));
        }
        // Sorting by hand name, then by start, puts MAIN_HAND before OFF_HAND, so the merge below
        // only meets neighbours of the same hand.
        raw.sort(Comparator.comparing(RosterTrailWindows.Span::hand)
                .thenComparingDouble(RosterTrailWindows.Span::start));
        List<RosterTrailWindows.Span> out = new ArrayList<>();
        for (var next : raw) {
            var last = out.isEmpty() ? null : out.get(out.size() - 1);
            // Merges keep the first span's joint: MAIN_HAND [0.2, 0.5] then [0.4, 0.7] becomes
            // [0.2, 0.7], while [0.5, 0.8] after [0.2, 0.5] stays separate because touching ends
            // do not count as overlap.
            if (last != null && last.hand().equals(next.hand()) && next.start() < last.end() - 1.0e-6)
                out.set(out.size() - 1, new RosterTrailWindows.Span(last.start(),
                        Math.max(last.end(), next.end()), last.joint(), last.hand()));
            else out.add(next);
        }
        return List.copyOf(out);
    }

    public static List<RosterTrailWindows.Span> forClip(RosterTimeline.Clip clip, boolean paired) {
        List<RosterTimeline.Phase> phases = clip.phases();
        // For waterfowl_dance, Root phases are recast as Tool_R so they yield main-hand windows;
        // other joints pass through unchanged.
        if ("waterfowl_dance".equals(clip.skill())) {
            List<RosterTimeline.Phase> remapped = new ArrayList<>();
            for (var phase : phases) remapped.add("Root".equals(phase.joint())
                    ? new RosterTimeline.Phase(phase.start(), phase.antic(), phase.preDelay(), phase.contact(),
                    phase.recovery(), phase.end(), "Tool_R", phase.sourceEvent()) : phase);
            phases = remapped;
        }
        List<RosterTrailWindows.Span> spans = contacts(phases, paired);
        if (!spans.isEmpty()) return spans;
        Double contact = CAST_CONTACTS.get(clip.id());
        // There is no fallback when the clip has no table entry or its contact is at or past the
        // clip's end.
        if (contact == null || contact >= clip.duration()) return List.of();
        double open = AttackTickTiming.open(contact);
        // The fallback window is 0.05 long and cut at the clip end: an open of 0.98 in a 1.0 clip
        // ends at 1.0.
        return List.of(new RosterTrailWindows.Span(open, Math.min(clip.duration(), open + 0.05), "Tool_R", "MAIN_HAND"));
    }

}
