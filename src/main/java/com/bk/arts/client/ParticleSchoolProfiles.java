/*
 * The reviewed particle profiles of canonical clips, read once from
 * particle_school_profiles.json: per clip, the school each hand's particles and wakes take and
 * whether the clip takes its school from the weapon (weaponVariant). Ids are accepted in either
 * form, "bks_weapon_arts:biped/roster/<clip>" or the plain clip name; canonicalClip gives the plain
 * name of a profiled clip and null for any other, and for ids of other namespaces. strength is the
 * particle strength over a clip's time, taken from the roster timeline's weapon phases of the
 * hand. The server reads this table too (coatings, swing sounds, art variants), so it touches no
 * client-only class. Without the resource no clip is canonical.
 */
package com.bk.arts.client;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterMeleeSelections;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.ReviewedArtVariants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ParticleSchoolProfiles {
    private static final String NAMESPACE = "bks_weapon_arts:";
    private static final Map<String, Profile> PROFILES = load();

    private ParticleSchoolProfiles() {}

    /**
     * handSchools maps "MAIN_HAND" / "OFF_HAND" to that hand's school, main hand first; school()
     * is the first hand's, and a hand without its own school takes it.
     */
    public record Profile(Map<String, EffectStageConfig.SchoolChoice> handSchools, boolean weaponVariant) {
        public EffectStageConfig.SchoolChoice school() {
            return handSchools.isEmpty() ? EffectStageConfig.SchoolChoice.NONE : handSchools.values().iterator().next();
        }

        public EffectStageConfig.SchoolChoice forHand(String hand) {
            return handSchools.getOrDefault(hand, school());
        }
    }

    /** {"profiles": {"<clip>": {"hands": {"MAIN_HAND": "fire", ...}, "weaponVariant": bool}}} */
    private static Map<String, Profile> load() {
        try (InputStream in = ParticleSchoolProfiles.class.getResourceAsStream(
                "/assets/bks_weapon_arts/particle_school_profiles.json")) {
            if (in == null) return Map.of();
            Map<String, Profile> loaded = new LinkedHashMap<>();
            JsonObject profiles = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("profiles");
            for (Map.Entry<String, JsonElement> entry : profiles.entrySet()) {
                JsonObject row = entry.getValue().getAsJsonObject();
                JsonObject schools = row.getAsJsonObject("hands");
                Map<String, EffectStageConfig.SchoolChoice> hands = new LinkedHashMap<>();
                for (String hand : new String[] {"MAIN_HAND", "OFF_HAND"}) {
                    if (schools.has(hand)) hands.put(hand, EffectStageConfig.SchoolChoice.valueOf(
                            schools.get(hand).getAsString().toUpperCase(Locale.ROOT)));
                }
                loaded.put(entry.getKey(), new Profile(Collections.unmodifiableMap(hands),
                        row.has("weaponVariant") && row.get("weaponVariant").getAsBoolean()));
            }
            return loaded;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read particle school profiles", e);
        }
    }

    /** The plain clip name when the id names a profiled clip, else null. */
    public static String canonicalClip(String key) {
        if (key == null) return null;
        if (key.indexOf(':') >= 0 && !key.startsWith(NAMESPACE)) return null;
        String name = key.substring(key.lastIndexOf('/') + 1);
        if (name.startsWith(NAMESPACE)) name = name.substring(NAMESPACE.length());
        return PROFILES.containsKey(name) ? name : null;
    }

    public static Profile profile(String key) {
        String clip = canonicalClip(key);
        return clip == null ? null : PROFILES.get(clip);
    }

    /** The wake of the hand's school, or null when the clip has no profile. */
    public static String wake(String key, String hand) {
        Profile profile = profile(key);
        return profile == null ? null : wake(profile.forHand(hand));
    }

    /** The wake name of a school; NONE has none (null). */
    public static String wake(EffectStageConfig.SchoolChoice school) {
        return school == null ? null : ReviewedArtVariants.wake(school);
    }

    public static float strength(String key, double elapsed) {
        return strength(key, elapsed, null);
    }

    /**
     * 1.0 for a clip the profiles or the timeline do not know, or one without weapon phases.
     * Otherwise the strongest of the hand's phases (a null hand: every weapon phase; in a paired
     * profile a hand without phases of its own mirrors the other's, elsewhere it stays at 0):
     * 0 before the antic, rising from 0.5 to 1.0 up to contact, 1.0 to recovery, fading to 0 at
     * the phase end.
     */
    public static float strength(String key, double elapsed, String hand) {
        String clip = canonicalClip(key);
        RosterTimeline.Clip timeline = clip == null ? null : RosterAnimations.timeline().clip(clip);
        if (timeline == null) return 1.0F;
        List<RosterTimeline.Phase> phases = RosterMeleeSelections.weaponPhases(timeline);
        if (phases.isEmpty()) return 1.0F;
        List<RosterTimeline.Phase> own = hand == null ? phases
                : phases.stream().filter(p -> hand.equals("OFF_HAND") == "Tool_L".equals(p.joint())).toList();
        if (own.isEmpty() && PROFILES.get(clip).handSchools().size() > 1) own = phases;
        double strongest = 0.0;
        for (RosterTimeline.Phase phase : own) strongest = Math.max(strongest, curve(phase, elapsed));
        return (float) strongest;
    }

    private static double curve(RosterTimeline.Phase phase, double t) {
        if (t < phase.antic() || t > phase.end()) return 0.0;
        if (t < phase.contact()) {
            double ramp = phase.contact() - phase.antic();
            return ramp <= 0.0 ? 1.0 : 0.5 + 0.5 * (t - phase.antic()) / ramp;
        }
        if (t <= phase.recovery()) return 1.0;
        double fade = phase.end() - phase.recovery();
        return fade <= 0.0 ? 0.0 : 1.0 - (t - phase.recovery()) / fade;
    }
}
