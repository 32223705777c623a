/*
 * The weapon trail windows of a roster clip, taken straight from its tool-joint phases: a window
 * runs from a phase's pre-delay to its contact, on the main hand for Tool_R and the off hand for
 * Tool_L. A paired art with no Tool_L phase mirrors each main-hand window onto the off hand.
 */
package com.bk.arts.art;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Phase-derived trail windows per hand. */
public final class RosterTrailWindows {
    private RosterTrailWindows() {
    }

    /** A window in seconds on a joint, with the hand name (MAIN_HAND or OFF_HAND) it belongs to. */
    public record Span(double start, double end, String joint, String hand) {}

    /** The windows of these phases sorted by hand, then start; empty ones are left out. */
    public static List<Span> spans(List<RosterTimeline.Phase> phases, boolean paired) {
        boolean hasLeft = phases.stream().anyMatch(p -> "Tool_L".equals(p.joint()));
        List<Span> out = new ArrayList<>();
        for (RosterTimeline.Phase phase : phases) {
            boolean left = "Tool_L".equals(phase.joint());
            if ((!left && !"Tool_R".equals(phase.joint())) || phase.contact() <= phase.preDelay()) continue;
            out.add(new Span(phase.preDelay(), phase.contact(), phase.joint(), left ? "OFF_HAND" : "MAIN_HAND"));
            if (paired && !hasLeft) out.add(new Span(phase.preDelay(), phase.contact(), "Tool_L", "OFF_HAND"));
        }
        out.sort(Comparator.comparing(Span::hand).thenComparingDouble(Span::start));
        return List.copyOf(out);
    }
}
