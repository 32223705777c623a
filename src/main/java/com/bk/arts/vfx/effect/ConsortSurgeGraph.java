/*
 * A generic simulator of timed bullet graphs. Releases fire root bullets at fixed times of an
 * animation clip. Each bullet spec launches `count` nodes fanned by yaw + i·yawStep degrees about
 * the frame's level heading and raised by elevation degrees. A node flies at speed blocks per
 * second and falls with gravity blocks per second squared. It lives `seconds`, unless a contact the
 * World reports ends it sooner. From intervalWait on, it launches an intervalChild every
 * `interval` seconds. When it ends it launches its `child`, each one only if the World allows it,
 * at the frame the World gives. A Session runs one release's graph on the clock of seconds since
 * the cast. advance moves every live node up to the new time: it asks the World for terrain
 * contacts, reports each node's birth and each step swept, and spawns children at their own times
 * in the same call. Each node keeps a ledger of entities it hit; shared specs keep one ledger per
 * attack id for the whole session. Spec ids that name no spec (such as -1) mean "no child".
 */
package com.bk.arts.vfx.effect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/** Timed bullet graphs: specs by id, and the releases that start them. */
public final class ConsortSurgeGraph {
    /** Upper bound on the nodes one session may create, so a cyclic graph cannot run away. */
    private static final int MAX_NODES = 1024;

    /** A bullet spec; angles in degrees, times in seconds, distances in blocks. */
    public record Spec(int id, double seconds, double speed, double gravity, double radius, double yaw,
                       double yawStep, double elevation, int count, int child, int intervalChild, double interval,
                       double intervalWait, int attack, boolean shared, boolean penetrateMap, int launchCondition) {}

    /** Root bullet {@code bullet} fired at {@code seconds} into {@code clip}, for source event {@code event}. */
    public record Release(String clip, int event, double seconds, int bullet) {}

    public record V(double x, double y, double z) {}

    /** Launch point and heading; only the heading's level part is used. */
    public record Frame(V origin, V heading) {}

    /** A terrain contact at {@code fraction} of a step, at point {@code at}. */
    public record Contact(double fraction, V at) {}

    /** What the graph needs from the level it runs in. */
    public interface World {
        /** First contact of the node between the two session times, or null. */
        Contact collision(Node node, double from, double to);

        boolean allowChild(Node node, Spec child, double time, Contact contact);

        Frame childFrame(Node node, Spec child, double time, Contact contact);

        void born(Node node);

        /** The node covered from..to between the two session times. */
        void sweep(Node node, double start, double end, V from, V to);
    }

    private final Map<Integer, Spec> specs;
    private final List<Release> releases;

    public ConsortSurgeGraph(Map<Integer, Spec> specs, List<Release> releases) {
        this.specs = Map.copyOf(specs);
        this.releases = List.copyOf(releases);
    }

    /** A session of the releases for this clip and event, reporting to {@code world}. */
    public Session eventSession(String clip, int event, World world) {
        List<Release> chosen = new ArrayList<>();
        for (Release release : releases) {
            if (release.clip().equals(clip) && release.event() == event) chosen.add(release);
        }
        chosen.sort(Comparator.comparingDouble(Release::seconds));
        return new Session(world, chosen);
    }

    /** One run of a graph. */
    public final class Session {
        private final World world;
        private final List<Release> pending;
        private final List<Node> live = new ArrayList<>();
        private final Map<Integer, Set<UUID>> sharedHits = new HashMap<>();
        private int created;

        private Session(World world, List<Release> pending) {
            this.world = world;
            this.pending = pending;
        }

        /**
         * Runs the graph up to {@code elapsed} seconds since the cast, which happened at
         * {@code release} seconds into the clip. Roots fire at their clip time minus
         * {@code release} (at once if that has passed), from the frame {@code frames} gives them.
         */
        public void advance(double release, double elapsed, Function<? super Release, Frame> frames) {
            // The 1e-9 allowance keeps rounding (0.8 - 0.5 > 0.3) from delaying a root by a tick.
            while (!pending.isEmpty() && pending.get(0).seconds() - release <= elapsed + 1.0E-9) {
                Release root = pending.remove(0);
                Spec spec = specs.get(root.bullet());
                if (spec != null) launch(spec, frames.apply(root), Math.max(0.0, root.seconds() - release));
            }
            boolean moved = true;
            while (moved) {
                moved = false;
                for (Node node : List.copyOf(live)) moved |= node.step(elapsed);
            }
            live.removeIf(node -> node.ended);
        }

        /** Whether every release has fired and every node has ended. */
        public boolean done() {
            return pending.isEmpty() && live.isEmpty();
        }

        private void launch(Spec spec, Frame frame, double time) {
            V heading = frame.heading();
            double length = Math.hypot(heading.x(), heading.z());
            double baseX = length < 1.0E-9 ? 0.0 : heading.x() / length;
            double baseZ = length < 1.0E-9 ? 1.0 : heading.z() / length;
            for (int i = 0; i < spec.count() && created < MAX_NODES; i++, created++) {
                double turn = Math.toRadians(spec.yaw() + i * spec.yawStep());
                // Turned about the vertical axis: (x cos + z sin, z cos - x sin).
                V turned = new V(baseX * Math.cos(turn) + baseZ * Math.sin(turn), 0.0,
                        baseZ * Math.cos(turn) - baseX * Math.sin(turn));
                Node node = new Node(this, spec, frame.origin(), turned, time);
                live.add(node);
                world.born(node);
            }
        }

        private void spawn(Node parent, int childId, double time, Contact contact) {
            Spec child = specs.get(childId);
            if (child == null || !world.allowChild(parent, child, time, contact)) return;
            launch(child, world.childFrame(parent, child, time, contact), time);
        }
    }

    /** One flying bullet. */
    public static final class Node {
        public final Spec spec;
        public final V origin;
        /** Level unit heading, turned by this node's yaw; children take it as their frame heading. */
        public final V heading;
        /** Session time of birth. */
        public final double born;
        private final Session session;
        private final Set<UUID> hits = new HashSet<>();
        private final double directionY;
        private final double level;
        private double clock;
        private double nextInterval;
        private boolean stepped;
        private boolean ended;

        private Node(Session session, Spec spec, V origin, V heading, double born) {
            this.session = session;
            this.spec = spec;
            this.origin = origin;
            this.heading = heading;
            this.born = born;
            double elevation = Math.toRadians(spec.elevation());
            this.level = Math.cos(elevation);
            this.directionY = Math.sin(elevation);
            this.clock = born;
            this.nextInterval = born + spec.intervalWait();
        }

        /** Position at session time {@code time}, held at the ends of the node's life. */
        public V position(double time) {
            double age = Math.max(0.0, Math.min(spec.seconds(), time - born));
            double along = spec.speed() * age;
            return new V(origin.x() + heading.x() * level * along,
                    origin.y() + directionY * along - 0.5 * spec.gravity() * age * age,
                    origin.z() + heading.z() * level * along);
        }

        /** Records a hit on {@code target}; false when this node (or its shared attack) already hit it. */
        public boolean claim(UUID target) {
            Set<UUID> ledger = spec.shared() ? session.sharedHits.computeIfAbsent(spec.attack(), k -> new HashSet<>()) : hits;
            return ledger.add(target);
        }

        /** Moves the node up to {@code now}; false when there was nothing to do. */
        private boolean step(double now) {
            double end = born + spec.seconds();
            double target = Math.max(clock, Math.min(now, end));
            if (ended || stepped && target <= clock) return false;
            stepped = true;
            double from = clock;
            Contact contact = session.world.collision(this, from, target);
            double stop = contact == null ? target : from + (target - from) * contact.fraction();
            session.world.sweep(this, from, stop, position(from), contact == null ? position(stop) : contact.at());
            if (spec.interval() > 0) {
                while (nextInterval <= stop && nextInterval < end) {
                    session.spawn(this, spec.intervalChild(), nextInterval, null);
                    nextInterval += spec.interval();
                }
            }
            clock = stop;
            if (contact != null || stop >= end) {
                ended = true;
                session.spawn(this, spec.child(), stop, contact);
            }
            return true;
        }
    }
}
