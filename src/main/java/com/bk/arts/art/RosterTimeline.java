/*
 * The authored timeline of the roster arts, read from roster_timeline.json. An art has an entry
 * stage, named stages (each one clip, some with a role such as "end") and the connections that
 * lead from stage to stage by branch. A clip carries its length, its transition time, its joint
 * phases (start, antic, pre-delay, contact, recovery, end, joint, source event), the source
 * events its effects fire at, and optionally a Root translation track. The resource helper at the
 * bottom is shared by the other tables of this package.
 */
package com.bk.arts.art;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Arts, stages, clips and connections of the roster arts. */
public final class RosterTimeline {
    /** Registry path of every roster clip is this prefix plus the clip id. */
    private static final String PATH = "biped/roster/";

    private final Map<String, Art> arts;
    private final Map<String, Clip> clips;

    private RosterTimeline(Map<String, Art> arts, Map<String, Clip> clips) {
        this.arts = arts;
        this.clips = clips;
    }

    /** One joint phase of a clip, in seconds from the clip start. */
    public record Phase(double start, double antic, double preDelay, double contact, double recovery, double end,
            String joint, int sourceEvent) {}

    /** An authored effect of a clip: its source event fires at start seconds. */
    public record Effect(int sourceEvent, double start) {
        /** Only an effect inside the clip can be dispatched by its animation. */
        public boolean dispatchable(double duration) {
            return this.start >= 0.0 && this.start <= duration;
        }
    }

    /** root holds Root translation keys as {time, x, y, z}; it is empty when the clip has none. */
    public record Clip(String id, String skill, String stage, double duration, double transition, boolean loop,
            List<Phase> phases, List<Effect> effects, List<double[]> root) {
        /** The animation's registry path under the mod namespace. */
        public String path() {
            return PATH + this.id;
        }
    }

    public record Stage(String clip, String role) {}

    /**
     * A move from one stage to another. A "clip_end" connection is available once the clip has run
     * out and never expires; any other one is available while its [open, close] window meets the
     * time span of a tick and expires after close (close defaults to the clip's end).
     */
    public record Connection(String from, String to, String branch, String trigger, double open, double close) {
        private double closeFor(double duration) {
            return Double.isNaN(this.close) ? duration : this.close;
        }

        public boolean available(double prev, double now, double duration) {
            if ("clip_end".equals(this.trigger)) return now >= duration - 1.0e-6;
            return now >= this.open && prev <= this.closeFor(duration);
        }

        public boolean expired(double now, double duration) {
            return !"clip_end".equals(this.trigger) && now > this.closeFor(duration);
        }
    }

    /** paired marks an art swung with both hands' weapons. */
    public record Art(String entry, boolean paired, Map<String, Stage> stages, List<Connection> connections) {
        /** The connection leaving this stage by this branch, or null. */
        public Connection connection(String stage, String branch) {
            for (Connection connection : this.connections) {
                if (connection.from().equals(stage) && connection.branch().equals(branch)) return connection;
            }
            return null;
        }
    }

    public Art art(String art) {
        return art == null ? null : this.arts.get(art);
    }

    public Clip clip(String clip) {
        return clip == null ? null : this.clips.get(clip);
    }

    /** The clip of an art's stage, or null when either is unknown. */
    public Clip stage(String art, String stage) {
        Art found = this.art(art);
        Stage named = found == null || stage == null ? null : found.stages().get(stage);
        return named == null ? null : this.clips.get(named.clip());
    }

    /** The name of the stage that plays this clip, or null. */
    public String stageOf(String clip) {
        Clip found = this.clip(clip);
        return found == null ? null : found.stage();
    }

    public Collection<Clip> clips() {
        return this.clips.values();
    }

    /** The timeline shipped with the mod. */
    static RosterTimeline bundled() {
        Map<String, Art> arts = new LinkedHashMap<>();
        Map<String, Clip> clips = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> artEntry : resource("roster_timeline.json").getAsJsonObject("arts").entrySet()) {
            JsonObject art = artEntry.getValue().getAsJsonObject();
            Map<String, Stage> stages = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> stageEntry : art.getAsJsonObject("stages").entrySet()) {
                JsonObject stage = stageEntry.getValue().getAsJsonObject();
                String id = stage.get("clip").getAsString();
                stages.put(stageEntry.getKey(), new Stage(id, text(stage, "role")));
                clips.put(id, new Clip(id, artEntry.getKey(), stageEntry.getKey(), stage.get("duration").getAsDouble(),
                        number(stage, "transition", 0.1), stage.has("loop") && stage.get("loop").getAsBoolean(),
                        phases(stage.getAsJsonArray("phases")), effects(stage.getAsJsonArray("effects")),
                        rows(stage.getAsJsonArray("root"))));
            }
            List<Connection> connections = new ArrayList<>();
            if (art.has("connections")) {
                for (JsonElement element : art.getAsJsonArray("connections")) {
                    JsonObject c = element.getAsJsonObject();
                    connections.add(new Connection(c.get("from").getAsString(), c.get("to").getAsString(),
                            c.get("branch").getAsString(), c.get("trigger").getAsString(),
                            number(c, "open", 0.0), number(c, "close", Double.NaN)));
                }
            }
            arts.put(artEntry.getKey(), new Art(art.get("entry").getAsString(),
                    art.has("paired") && art.get("paired").getAsBoolean(), Map.copyOf(stages), List.copyOf(connections)));
        }
        return new RosterTimeline(Map.copyOf(arts), clips);
    }

    /** Phase rows are [start, antic, preDelay, contact, recovery, end, joint, sourceEvent]. */
    private static List<Phase> phases(JsonArray rows) {
        List<Phase> out = new ArrayList<>();
        if (rows != null) {
            for (JsonElement element : rows) {
                JsonArray r = element.getAsJsonArray();
                out.add(new Phase(r.get(0).getAsDouble(), r.get(1).getAsDouble(), r.get(2).getAsDouble(),
                        r.get(3).getAsDouble(), r.get(4).getAsDouble(), r.get(5).getAsDouble(),
                        r.get(6).getAsString(), r.get(7).getAsInt()));
            }
        }
        return List.copyOf(out);
    }

    /** Effect rows are [sourceEvent, start]. */
    private static List<Effect> effects(JsonArray rows) {
        List<Effect> out = new ArrayList<>();
        for (double[] r : rows(rows)) out.add(new Effect((int) r[0], r[1]));
        return List.copyOf(out);
    }

    static List<double[]> rows(JsonArray rows) {
        List<double[]> out = new ArrayList<>();
        if (rows != null) {
            for (JsonElement element : rows) {
                JsonArray r = element.getAsJsonArray();
                double[] values = new double[r.size()];
                for (int i = 0; i < values.length; i++) values[i] = r.get(i).getAsDouble();
                out.add(values);
            }
        }
        return List.copyOf(out);
    }

    static double number(JsonObject object, String key, double fallback) {
        return object.has(key) ? object.get(key).getAsDouble() : fallback;
    }

    static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    /** Reads a JSON table of this mod's assets; a missing table fails loudly. */
    static JsonObject resource(String file) {
        try (InputStream in = RosterTimeline.class.getResourceAsStream("/assets/bks_weapon_arts/" + file)) {
            if (in == null) throw new IllegalStateException("Missing " + file);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /** The clip id a registry key or path names: its last path segment without namespace. */
    static String clipOf(String key) {
        if (key == null) return null;
        String tail = key.substring(key.lastIndexOf('/') + 1);
        return tail.substring(tail.indexOf(':') + 1);
    }
}
