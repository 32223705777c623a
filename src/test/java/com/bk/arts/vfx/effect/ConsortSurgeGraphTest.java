/*
 * Runs small bullet graphs against a World that records births and sweeps and reports a contact
 * only for spec 4 once it moves. Checks node motion (fan, speed, gravity, held ends), the release
 * time, interval and end children, a contact ending a node, and shared hit ledgers.
 */
package com.bk.arts.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.vfx.effect.ConsortSurgeGraph.Contact;
import com.bk.arts.vfx.effect.ConsortSurgeGraph.Frame;
import com.bk.arts.vfx.effect.ConsortSurgeGraph.Node;
import com.bk.arts.vfx.effect.ConsortSurgeGraph.Spec;
import com.bk.arts.vfx.effect.ConsortSurgeGraph.V;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ConsortSurgeGraphTest {
    private static final Frame LAUNCH = new Frame(new V(0, 0, 0), new V(0, 0.3, 2));

    private static Spec spec(int id, double seconds, double speed, double gravity, int count, double yaw,
                             double yawStep, int child, int intervalChild, double interval, double wait, boolean shared) {
        return new Spec(id, seconds, speed, gravity, 0.5, yaw, yawStep, 0, count, child, intervalChild,
                interval, wait, 9, shared, false, 0);
    }

    private static final Map<Integer, Spec> SPECS = Map.of(
            1, spec(1, 1.0, 10, 4, 3, -90, 90, -1, -1, 0, 0, false),
            2, spec(2, 1.0, 0, 0, 1, 0, 0, 3, 3, 0.25, 0.1, false),
            3, spec(3, 0.0, 0, 0, 1, 0, 0, -1, -1, 0, 0, false),
            4, spec(4, 1.0, 10, 0, 2, 0, 180, 3, -1, 0, 0, true));

    private static final class Recorder implements ConsortSurgeGraph.World {
        final List<Node> births = new ArrayList<>();
        final List<V> sweepEnds = new ArrayList<>();

        @Override public Contact collision(Node node, double from, double to) {
            return node.spec.id() == 4 && to > from ? new Contact(0.5, node.position((from + to) / 2)) : null;
        }
        @Override public boolean allowChild(Node node, Spec child, double time, Contact contact) { return true; }
        @Override public Frame childFrame(Node node, Spec child, double time, Contact contact) {
            return new Frame(contact == null ? node.position(time) : contact.at(), node.heading);
        }
        @Override public void born(Node node) { births.add(node); }
        @Override public void sweep(Node node, double start, double end, V from, V to) { sweepEnds.add(to); }
    }

    private static Recorder run(int bullet, double clipTime, double release, double... elapsed) {
        Recorder world = new Recorder();
        var graph = new ConsortSurgeGraph(SPECS, List.of(new ConsortSurgeGraph.Release("clip", 7, clipTime, bullet),
                new ConsortSurgeGraph.Release("other", 7, 0, 2)));
        var session = graph.eventSession("clip", 7, world);
        for (double t : elapsed) session.advance(release, t, ignored -> LAUNCH);
        return world;
    }

    private static void near(double x, double y, double z, V actual) {
        assertEquals(x, actual.x(), 1e-9);
        assertEquals(y, actual.y(), 1e-9);
        assertEquals(z, actual.z(), 1e-9);
    }

    @Test
    void nodesFanOutAroundTheLevelHeadingAndFall() {
        Recorder world = run(1, 0.5, 0.5, 0);
        assertEquals(3, world.births.size());
        // Yaw -90, 0 and +90 about the level heading +z; after 0.5 s: 5 blocks out, 0.5 down.
        near(-5, -0.5, 0, world.births.get(0).position(0.5));
        near(0, -0.5, 5, world.births.get(1).position(0.5));
        near(5, -0.5, 0, world.births.get(2).position(0.5));
        // Held at the end of its one-second life.
        near(0, -2, 10, world.births.get(1).position(3));
    }

    @Test
    void rootsWaitForTheirClipTime() {
        assertTrue(run(1, 0.8, 0.5, 0, 0.25).births.isEmpty());
        assertEquals(0.3, run(1, 0.8, 0.5, 0, 0.3).births.get(0).born, 1e-12);
    }

    @Test
    void intervalChildrenThenTheEndChildAreBornOnTime() {
        Recorder world = run(2, 0, 0, 0, 0.5, 2);
        List<Double> times = world.births.stream().map(node -> node.born).toList();
        assertEquals(List.of(0.0, 0.1, 0.35, 0.6, 0.85, 1.0), times);
        assertEquals(3, world.births.get(5).spec.id());
    }

    @Test
    void aContactEndsTheNodeAndItsChildStartsThere() {
        Recorder world = run(4, 0, 0, 0, 0.1);
        // Two nodes, each met half way through the 0.1 s step, so 0.5 blocks out.
        assertEquals(4, world.births.size());
        Node child = world.births.get(2);
        assertEquals(0.05, child.born, 1e-12);
        near(0, 0, 0.5, child.origin);
        assertTrue(world.sweepEnds.contains(child.origin));
        // Spec 4 is shared: a target hit by one node is claimed for the other too.
        UUID target = UUID.randomUUID();
        assertTrue(world.births.get(0).claim(target));
        assertFalse(world.births.get(1).claim(target));
        assertTrue(world.births.get(2).claim(target));
    }
}
