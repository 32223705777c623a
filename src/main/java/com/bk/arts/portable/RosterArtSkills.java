/*
 * The roster art table: one entry per art of the authored roster timeline, in the timeline's
 * order, each of which PortableErArts.build turns into one RosterArtSkill. An entry's skill is
 * registered as bks_weapon_arts:<id>, plays the timeline art <art> and starts at that art's entry
 * stage. Ids equal the art names, which is the form ArtStamp and RosterStances expect.
 */
package com.bk.arts.portable;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterTimeline;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The roster arts built as portable skills. */
public final class RosterArtSkills {

    private RosterArtSkills() {}

    /** One roster skill: its registry path, its timeline art and the stage a cast starts at. */
    public record Entry(String id, String art, String entryStage) {}

    /** Every art of the timeline, read off its clips. */
    static List<Entry> entries() {
        RosterTimeline timeline = RosterAnimations.timeline();
        Map<String, Entry> entries = new LinkedHashMap<>();
        for (RosterTimeline.Clip clip : timeline.clips()) {
            entries.computeIfAbsent(clip.skill(), art -> new Entry(art, art, timeline.art(art).entry()));
        }
        return List.copyOf(entries.values());
    }
}
