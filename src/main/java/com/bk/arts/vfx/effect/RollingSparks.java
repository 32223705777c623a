/*
 * Runs the Rolling Sparks art as a graph of moving spheres whose rows are loaded by integer id
 * from a bundled JSON table. cast picks a start point in front of the caster's eye and registers a
 * Chain with EffectTicker. Each tick, Chain moves every live Node by its row's speed, clips it
 * against blocks, damages targets it sweeps over, and triggers remote nodes near field nodes. It
 * also sends visual packets and queues child nodes on interval and on finish. Child spawning is
 * capped, and the chain ends when no nodes remain or its age limit passes.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.compat.MistBuildup;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RollingSparks {
    private RollingSparks() {}

    /**
     * Keys must parse as integers; any other key throws while the class initialises.
     */
    static final Map<Integer, JsonObject> ROWS = read();

    private static Map<Integer, JsonObject> read() {
        try (var input = RollingSparks.class.getResourceAsStream("/assets/bks_weapon_arts/rolling_sparks_sources.json")) {
            var root = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(input),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            var result = new HashMap<Integer, JsonObject>();
            for (var entry : root.getAsJsonObject("nodes").entrySet()) {
                result.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsJsonObject());
            }
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read Rolling Sparks source", exception);
        }
    }

    public static void cast(ServerLevel level, LivingEntity caster, JsonObject row,
            FlightSpec visualSpec, float damage, boolean preview) {
        Vec3 aim = ForwardArcAim.direction(caster, false);
        Vec3 eye = caster.m_146892_();
        // The start sits 0.65 along the aim and 0.35 below the eye.
        Vec3 start = eye.m_82549_(aim.m_82490_(0.65)).m_82520_(0.0, -0.35, 0.0);
        var clip = level.m_45547_(new ClipContext(eye, start, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        // Pull the start back out of a wall directly in front of the caster
        if (clip.m_6662_() != HitResult.Type.MISS) {
            // Moves the hit point 0.05 back toward the eye.
            start = clip.m_82450_().m_82549_(eye.m_82546_(start).m_82541_().m_82490_(0.05));
        }
        EffectTicker.add(new Chain(level, caster, visualSpec, start, aim,
                row.get("sourceBullet").getAsInt(), damage, preview));
        // Only event 3 plays the launch sound; other events start the chain silently.
        if (row.get("event").getAsInt() == 3) {
            ReviewedIgnitionSounds.play(level, start, visualSpec.school(), "launch");
        }
    }

    static final class Chain implements TickingEffect {
        final ServerLevel level;
        final LivingEntity caster;
        final FlightSpec visual;
        final boolean preview;
        final float damage;
        final MistBuildup.Payload payload;
        /**
         * Per-profile combat data captured once at construction.
         */
        final Map<String, EffectCombatProfile> profiles = new HashMap<>();
        final List<Node> nodes = new ArrayList<>();
        final List<Node> pending = new ArrayList<>();
        int age;
        int spawned;
        int detonations;
        int hits;
        boolean impactSound;
        /**
         * Wall mode allows 160 ticks and 64 spawned nodes instead of 100 and 32. Its nodes also
         * share per-id hit cooldown maps through shared.
         */
        final boolean wall;
        final Map<Integer, Map<UUID, Long>> shared = new HashMap<>();

        // Fraction of the segment start->end a sphere of the given radius can travel before touching blocks
        private double wallFraction(Vec3 start, Vec3 end, double radius) {
            double distance = start.m_82554_(end);
            double result = 1.0;
            for (var shape : level.m_186434_(caster, new AABB(start, end).m_82400_(radius))) {
                for (var box : shape.m_83299_()) {
                    var expanded = box.m_82400_(radius);
                    // A start already inside an expanded box means the node cannot move at all.
                    if (expanded.m_82390_(start)) return 0.0;
                    var hit = expanded.m_82371_(start, end);
                    if (hit.isPresent() && distance > 1.0e-8) {
                        // The 0.001 margin stops the sphere just short of the block. For a 2-block
                        // segment hitting at 1 block, the result is 0.5 - 0.0005 = 0.4995.
                        result = Math.min(result, Math.max(0.0,
                                start.m_82554_(hit.get()) / distance - 0.001 / distance));
                    }
                }
            }
            return result;
        }

        private void finish(Node node) {
            // Guards against running twice, since a node can end by detonation, by blocking and by
            // age in the same chain.
            if (node.ended) return;
            node.ended = true;
            child(node, node.source.get("child").getAsInt());
        }

        private boolean eligible(LivingEntity target) {
            // Excludes the caster, targets failing the three state checks, and pairs allied in
            // either direction. It also excludes players whose abilities flag is set, and for a
            // player caster, any other player that the caster's m_7099_ check rejects.
            return target != caster && target.m_6084_() && !target.m_5833_() && !target.m_20147_()
                    && !target.m_7307_(caster) && !caster.m_7307_(target)
                    && !(target instanceof Player protectedPlayer && protectedPlayer.m_150110_().f_35937_)
                    && (!(caster instanceof Player owner) || !(target instanceof Player other)
                    || owner.m_7099_(other));
        }

        private void draw(Node node, double radius) {
            int mode = node.source.get("visual").getAsInt();
            if (mode == 0) return;
            // The explosion sound plays at most once per chain, on the first drawn tick of the
            // first mode-2 node.
            if (mode == 2 && node.age == 0 && !impactSound) {
                ReviewedIgnitionSounds.play(level, node.at, visual.school(), "explosion");
                impactSound = true;
            }
            int cadence = 2;
            // The cadence must be a power of two for the bitmask to act as a modulo, so packets go
            // out on even ages only.
            if ((node.age & (cadence - 1)) == 0) {
                // Mode 1 drifts slowly along its direction while other modes stay still. The
                // lifetime is capped by the ticks left: with ticks 10 at age 8 it is min(6, 2) =
                // 2.
                FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, visual, node.at,
                        node.direction.m_82490_(mode == 1 ? 0.015 : 0.0), 0, 6.0F, (float) radius,
                        Math.min(mode == 2 ? 5 : 6, node.ticks() - node.age), mode));
            }
        }

        Chain(ServerLevel level, LivingEntity caster, FlightSpec visual, Vec3 start, List<Vec3> directions,
                int root, float damage, boolean preview, boolean wallMode) {
            this.wall = wallMode;
            this.level = level;
            this.caster = caster;
            this.visual = visual;
            this.damage = damage;
            this.preview = preview;
            // No payload is captured in preview, so previews never apply buildup.
            this.payload = preview ? null : MistBuildup.capture(caster, visual.school());
            for (String id : wallMode
                    ? List.of("wall_sparks_carrier", "wall_sparks_inner", "wall_sparks_outer")
                    : List.of("rolling_sparks_carrier", "rolling_sparks_burst")) {
                profiles.put(id, ExpandedEffectTargets.capture(EffectCombatProfile.named(id), caster));
            }
            for (Vec3 direction : directions) {
                // In wall mode, nodes of the same id share one cooldown map. A target struck by
                // one spread direction is therefore not struck again by another within hitTicks.
                nodes.add(wallMode ? new Node(root, start, direction,
                        shared.computeIfAbsent(root, ignored -> new HashMap<>()))
                        : new Node(root, start, direction));
            }
            // Root nodes count toward the spawn cap.
            spawned = nodes.size();
        }

        Chain(ServerLevel level, LivingEntity caster, FlightSpec visual, Vec3 start, Vec3 direction,
                int root, float damage, boolean preview) {
            this(level, caster, visual, start, List.of(direction), root, damage, preview, false);
        }

        private void child(Node node, int id) {
            if (id < 0) return;
            // Exceeding the cap throws, which stops a row graph whose children loop back on
            // themselves.
            if (++spawned > (wall ? 64 : 32)) throw new IllegalStateException("Rolling Sparks exceeded its finite source graph");
            // New nodes go to pending because tick is still iterating nodes. Adding to nodes
            // directly would throw ConcurrentModificationException.
            pending.add(wall ? new Node(id, node.at, node.direction,
                    shared.computeIfAbsent(id, ignored -> new HashMap<>())) : new Node(id, node.at, node.direction));
        }

        // Marks remote nodes of matching chains within reach of this field for detonation
        private void detonate(Node source, double radius) {
            // Scans every ticking effect, this chain included, but only chains with the same
            // level, caster, preview flag and wall mode. A node is marked when the two spheres
            // overlap, comparing squared distance with (r1 + r2)².
            for (var effect : EffectTicker.snapshot()) {
                if (!(effect instanceof Chain chain) || chain.level != level || chain.caster != caster
                        || chain.preview != preview || chain.wall != wall) continue;
                for (Node node : chain.nodes) {
                    if (!node.ended && !node.detonated && node.source.get("remote").getAsBoolean()
                            && node.at.m_82557_(source.at) <= Math.pow(radius + node.radius(), 2.0)) {
                        node.detonated = true;
                    }
                }
            }
        }

        @Override public boolean tick() {
            // Returning true ends the effect; a caster that is removed or has changed level ends
            // it at once.
            if (caster.m_213877_() || caster.m_9236_() != level) return true;
            // Post-increment lets ages 0 to 99 run (159 in wall mode), so the chain stops after
            // 100 or 160 ticks.
            if (age++ >= (wall ? 160 : 100)) return true;
            for (Node node : nodes) {
                if (node.ended) continue;
                // A detonated node does not move this tick. It only counts the detonation and
                // spawns its finish child.
                if (node.detonated) {
                    detonations++;
                    finish(node);
                    continue;
                }
                double radius = node.radius();
                Vec3 start = node.at;
                // Speed is per second, so each tick covers a twentieth of it.
                Vec3 next = start.m_82549_(node.direction.m_82490_(node.n("speed") / 20.0));
                boolean stop = false;
                if (!node.source.get("penetrateMap").getAsBoolean()) {
                    double fraction = wallFraction(start, next, radius);
                    if (fraction < 1.0) {
                        next = start.m_165921_(next, fraction);
                        stop = true;
                    }
                }
                // Damage is checked along the swept segment before the position advances, so fast
                // nodes cannot skip over targets.
                hit(node, start, next, radius);
                node.at = next;
                if (node.source.get("field").getAsBoolean()) detonate(node, radius);
                draw(node, radius);
                node.age++;
                int interval = node.source.get("intervalTicks").getAsInt();
                // With interval 3 and ticks 10, interval children spawn at ages 3, 6 and 9 but not
                // at 10.
                if (interval > 0 && node.age < node.ticks() && node.age % interval == 0) {
                    child(node, node.source.get("intervalChild").getAsInt());
                }
                if (stop || node.age >= node.ticks()) finish(node);
            }
            nodes.removeIf(node -> node.ended);
            // Children queued this tick join only after ended nodes are removed, so they start
            // moving next tick.
            nodes.addAll(pending);
            pending.clear();
            return nodes.isEmpty();
        }

        private void hit(Node node, Vec3 start, Vec3 end, double radius) {
            float scale = (float) node.n("healthScale");
            if (preview || damage <= 0.0F || scale <= 0.0F) return;
            long tick = level.m_46467_();
            EffectCombatProfile profile = profiles.get(node.source.get("profile").getAsString());
            // Candidates are taken from the segment's box grown by the radius, leaving out targets
            // still on this node's cooldown.
            for (LivingEntity target : level.m_6443_(LivingEntity.class,
                    new AABB(start, end).m_82400_(radius),
                    candidate -> eligible(candidate)
                            && tick >= node.next.getOrDefault(candidate.m_20148_(), 0L))) {
                var box = target.m_20191_().m_82400_(radius);
                var optional = box.m_82371_(start, end);
                if (!box.m_82390_(start) && optional.isEmpty()) continue;
                // A start inside the grown box counts as contact at the start; otherwise the entry
                // point of the segment is used.
                Vec3 point = box.m_82390_(start) ? start : optional.get();
                // The line from the contact point to the target's box centre must be clear of
                // blocks, so sparks do not hit through walls.
                var wallHit = level.m_45547_(new ClipContext(point, target.m_20191_().m_82399_(),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
                if (wallHit.m_6662_() != HitResult.Type.MISS) continue;
                // The cooldown is set before damage, so a rejected hit still waits hitTicks before
                // the next attempt.
                node.next.put(target.m_20148_(), tick + node.source.get("hitTicks").getAsInt());
                var source = caster instanceof Player player
                        ? caster.m_269291_().m_269075_(player)
                        : caster.m_269291_().m_269333_(caster);
                Vec3 original = target.m_20184_();
                try {
                    profile.run(() -> {
                        // Counting, profile hit effects and mist buildup happen only when the
                        // damage call reports success.
                        if (target.m_6469_(source, SkillDamage.rolling(damage * scale, wall))) {
                            hits++;
                            profile.hit(target, caster, point);
                            if (payload != null) {
                                MistBuildup.apply(target, caster, payload, (float) node.n("statusScale"));
                            }
                        }
                    });
                } finally {
                    // Undo vanilla knockback from the hit
                    target.m_20256_(original);
                    // Runs in finally so the saved velocity is restored even if the damage call
                    // throws.
                    target.f_19864_ = true;
                }
            }
        }
    }

    static final class Node {
        final int id;
        final JsonObject source;
        final Vec3 direction;
        final Map<UUID, Long> next;
        Vec3 at;
        int age;
        boolean ended;
        boolean detonated;

        double n(String key) {
            return source.get(key).getAsDouble();
        }

        int ticks() {
            return source.get("ticks").getAsInt();
        }

        double radius() {
            // The radius grows linearly from radius to radiusMax over spreadTicks, and a
            // spreadTicks below 1 is treated as 1. For radius 0.5, radiusMax 1.5 and spreadTicks 4
            // at age 2, the result is 0.5 + 1.0 × 0.5 = 1.0.
            return n("radius") + (n("radiusMax") - n("radius"))
                    * Math.min(1.0, age / Math.max(1.0, n("spreadTicks")));
        }

        Node(int id, Vec3 start, Vec3 direction) {
            // A node made without a shared map gets its own cooldown map, so its hits are tracked
            // separately.
            this(id, start, direction, new HashMap<>());
        }

        Node(int id, Vec3 start, Vec3 direction, Map<UUID, Long> next) {
            this.id = id;
            // An id missing from the table throws here, when the node is created rather than when
            // it ticks.
            this.source = Objects.requireNonNull(ROWS.get(id));
            this.at = start;
            this.direction = direction;
            this.next = next;
        }
    }
}
