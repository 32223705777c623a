/*
 * Loads a JSON resource once, when the class initialises, and builds a ConsortSurgeGraph from its
 * "nodes" and "releases" sections, along with two chest-space vectors. cast checks the combat
 * profile and the caster's animation state, then poses the Chest joint at the row's release time.
 * From that pose it derives a launch frame and hands a Controller to EffectTicker. Each tick the
 * Controller advances a graph session and serves as its World: it answers terrain collision
 * queries, decides whether a child spawns and where, sends visual packets when nodes are born, and
 * applies damage during sweeps.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Consort source timings interpreted by the generic surge graph. */
public final class ConsortSurges {
    private ConsortSurges() {
    }

    /**
     * Static fields initialise in declaration order, and graph() and vector() both read DATA, so
     * DATA must stay above GRAPH, OFFSET and FORWARD.
     */
    private static final JsonObject DATA = read();
    private static final ConsortSurgeGraph GRAPH = graph();
    private static final Vec3 OFFSET = vector(DATA.getAsJsonArray("chestOffset"));
    private static final Vec3 FORWARD = vector(DATA.getAsJsonArray("chestForward"));

    /**
     * A missing resource makes requireNonNull throw, and an IOException is wrapped in
     * IllegalStateException; either one fails class initialisation, so no cast can run.
     */
    private static JsonObject read() {
        try (var stream = ConsortSurges.class.getResourceAsStream(
                "/assets/bks_weapon_arts/consort_surge_sources.json")) {
            return JsonParser.parseReader(new InputStreamReader(java.util.Objects.requireNonNull(stream), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException error) {
            throw new IllegalStateException("Consort source graph unavailable", error);
        }
    }

    /**
     * Each key under "nodes" is parsed as the integer id of its node, and the LinkedHashMap keeps
     * the JSON order; keys that parse to the same id leave only the last spec. A missing field
     * makes get(key) return null, so the getAs call fails.
     */
    private static ConsortSurgeGraph graph() {
        var nodes = new LinkedHashMap<Integer, ConsortSurgeGraph.Spec>();
        for (var entry : DATA.getAsJsonObject("nodes").entrySet()) {
            var object = entry.getValue().getAsJsonObject();
            var id = Integer.parseInt(entry.getKey());
            nodes.put(id, new ConsortSurgeGraph.Spec(id, d(object, "seconds"), d(object, "speed"),
                    d(object, "gravity"), d(object, "radius"), d(object, "yaw"), d(object, "yawStep"),
                    d(object, "elevation"), i(object, "count"), i(object, "child"), i(object, "intervalChild"),
                    d(object, "interval"), d(object, "intervalWait"), i(object, "attack"),
                    object.get("shared").getAsBoolean(), object.get("penetrateMap").getAsBoolean(),
                    i(object, "launchCondition")));
        }
        // Each release records a clip name, an event number, a time in seconds and a bullet id,
        // exactly as the JSON gives them.
        List<ConsortSurgeGraph.Release> releases = new ArrayList<>();
        for (var element : DATA.getAsJsonArray("releases")) {
            var object = element.getAsJsonObject();
            releases.add(new ConsortSurgeGraph.Release(object.get("clip").getAsString(), i(object, "event"),
                    d(object, "seconds"), i(object, "bullet")));
        }
        return new ConsortSurgeGraph(nodes, releases);
    }

    private static double d(JsonObject object, String key) {
        return object.get(key).getAsDouble();
    }

    private static int i(JsonObject object, String key) {
        return object.get(key).getAsInt();
    }

    /**
     * Reads elements 0, 1 and 2 as x, y and z; an array with fewer elements throws.
     */
    private static Vec3 vector(JsonArray array) {
        return new Vec3(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
    }

    private static Vec3 vec(ConsortSurgeGraph.V value) {
        return new Vec3(value.x(), value.y(), value.z());
    }

    /**
     * Maps f_82479_, f_82480_ and f_82481_ to the x, y and z of V, matching the order that vec()
     * reads back.
     */
    private static ConsortSurgeGraph.V value(Vec3 vector) {
        return new ConsortSurgeGraph.V(vector.f_82479_, vector.f_82480_, vector.f_82481_);
    }

    /**
     * Returns false, having started nothing, whenever a precondition fails, and returns true only
     * after a Controller is queued.
     */
    public static boolean cast(ServerLevel level, LivingEntity caster, String clip, int event,
                               JsonObject row, FlightSpec visual, float damage,
                               EffectCombatProfile profile, boolean preview) {
        // Outside preview, a damaging cast needs a profile whose sourceAttackId equals the row's
        // "sourceAttack". Damage of zero or below skips this check, because such a cast never
        // hurts anything.
        if (!preview && damage > 0 && (profile == null || profile.sourceAttackId() != i(row, "sourceAttack"))) {
            return false;
        }
        var animation = RosterAnimations.byName(clip);
        var patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
        if (animation == null || patch == null || patch.getArmature() == null || patch.getServerAnimator() == null) {
            return false;
        }
        // Outside preview, the animator must be playing this exact clip and must not be in a link
        // animation; otherwise the sampled pose would not match what is on screen.
        var player = patch.getServerAnimator().getPlayerFor(null);
        if (!preview && (player == null || player.getRealAnimation() == null
                || player.getRealAnimation().get() != animation.get()
                || player.getAnimation().get().isLinkAnimation())) {
            return false;
        }
        // The row's "release" value is the animation time that gets sampled. Preview fixes partial
        // at 1; otherwise WeaponPathSample.frameFraction derives it from the player's previous and
        // current elapsed times, and player is known to be non-null here.
        var animationTime = (float) d(row, "release");
        var partial = preview ? 1f : WeaponPathSample.frameFraction(animationTime,
                player.getPrevElapsedTime(), player.getElapsedTime());
        var armature = patch.getArmature();
        var chest = armature.searchJointByName("Chest");
        // A missing Chest joint, Joint.EMPTY or the root joint gives no usable anchor for the
        // launch frame.
        if (chest == null || chest == Joint.EMPTY || chest == armature.rootJoint) {
            return false;
        }
        var pose = animation.get().getPoseByTime(patch, animationTime, partial);
        // The model matrix at partial is combined with a 180-degree turn about Y, and the chest's
        // bound transform is then placed in front of it, so matrix carries chest-space points into
        // the space of the launch frame.
        var root = new OpenMatrix4f().rotateDeg(180f, Vec3f.Y_AXIS).mulBack(patch.getModelMatrix(partial));
        var matrix = armature.getBoundTransformFor(pose, chest).mulFront(root);
        var origin = OpenMatrix4f.transform(matrix, Vec3.f_82478_);
        // forward is the FORWARD vector carried through the same matrix and taken relative to
        // origin, so it is a direction and not a point.
        var forward = OpenMatrix4f.transform(matrix, FORWARD).m_82546_(origin);
        // If x² + z² of forward is below 1.0e-8, meaning a horizontal length under 1.0e-4, there
        // is no horizontal heading to launch along.
        if (forward.f_82479_ * forward.f_82479_ + forward.f_82481_ * forward.f_82481_ < 1.0e-8) {
            return false;
        }
        // actor combines the patch's old coordinates with the caster's position using partial, so
        // the frame matches the same sub-tick instant as the pose.
        var actor = new Vec3(patch.getXOld(), patch.getYOld(), patch.getZOld())
                .m_165921_(caster.m_20182_(), partial);
        // The frame origin is the chest OFFSET carried through matrix and shifted by actor. The
        // heading is forward exactly as computed, with no normalisation.
        var frame = new ConsortSurgeGraph.Frame(value(OpenMatrix4f.transform(matrix, OFFSET).m_82549_(actor)),
                value(forward));
        // When "impactSound" is absent, the sound flag is false.
        EffectTicker.add(new Controller(level, caster, clip, event, d(row, "release"), visual, damage, profile,
                preview, frame, row.has("impactSound") && row.get("impactSound").getAsBoolean()));
        return true;
    }

    /** Rendering and combat controller for one surge release. */
    static final class Controller implements TickingEffect, ConsortSurgeGraph.World {
        final ServerLevel level;
        final LivingEntity caster;
        final FlightSpec visual;
        final float damage;
        final EffectCombatProfile profile;
        final boolean preview;
        final boolean impactSound;
        final double release;
        final ConsortSurgeGraph.Frame frame;
        final ConsortSurgeGraph.Session session;
        /**
         * Holds, by node identity, the block face from each node's latest terrain hit in
         * collision. allowChild reads it.
         */
        final java.util.Map<ConsortSurgeGraph.Node, Direction> terrainFaces = new java.util.IdentityHashMap<>();
        /**
         * Counts ticks since construction; tick() stops at 160, which is 8 seconds at the
         * 20-per-second rate used in its elapsed-time division.
         */
        int age;
        /**
         * Becomes true as soon as loaded() finds an unloaded chunk and never resets. It ends the
         * effect and stops all later births and sweeps.
         */
        boolean unloaded;
        /**
         * Makes the explosion sound play at most once per controller, however many nodes are born.
         */
        boolean heard;

        Controller(ServerLevel level, LivingEntity caster, String clip, int event, double release, FlightSpec visual,
                   float damage, EffectCombatProfile profile, boolean preview,
                   ConsortSurgeGraph.Frame frame, boolean impactSound) {
            this.level = level;
            this.caster = caster;
            this.release = release;
            this.visual = visual;
            this.damage = damage;
            this.profile = profile;
            this.preview = preview;
            this.frame = frame;
            this.impactSound = impactSound;
            session = GRAPH.eventSession(clip, event, this);
            // Runs the graph at elapsed 0 while the controller is being constructed, before
            // EffectTicker first ticks it; the frame supplier always returns the fixed launch
            // frame.
            session.advance(release, 0, ignored -> frame);
        }

        @Override
        public boolean tick() {
            // Returning true retires the controller. The first check also ends it as soon as the
            // caster leaves this level.
            if (caster.m_213877_() || caster.m_9236_() != level || age >= 160 || unloaded) {
                return true;
            }
            // age is incremented before the division, so the first tick advances to 0.05 s; age 40
            // gives 2.0 s.
            session.advance(release, ++age / 20.0, ignored -> frame);
            return unloaded || session.done();
        }

        /**
         * Widens the x/z extent of the segment by radius, takes block coordinates, and turns them
         * into chunk coordinates with >> 4, which floors negatives. Example: x from -3.2 to 20
         * with radius 1 gives blocks -5 and 21, so chunks -1 through 1. Only from's y is used.
         */
        private boolean loaded(Vec3 from, Vec3 to, double radius) {
            var minimumX = BlockPos.m_274561_(Math.min(from.f_82479_, to.f_82479_) - radius, from.f_82480_,
                    Math.min(from.f_82481_, to.f_82481_) - radius).m_123341_() >> 4;
            var maximumX = BlockPos.m_274561_(Math.max(from.f_82479_, to.f_82479_) + radius, from.f_82480_,
                    Math.max(from.f_82481_, to.f_82481_) + radius).m_123341_() >> 4;
            var minimumZ = BlockPos.m_274561_(from.f_82479_, from.f_82480_,
                    Math.min(from.f_82481_, to.f_82481_) - radius).m_123343_() >> 4;
            var maximumZ = BlockPos.m_274561_(from.f_82479_, from.f_82480_,
                    Math.max(from.f_82481_, to.f_82481_) + radius).m_123343_() >> 4;
            for (var x = minimumX; x <= maximumX; x++) {
                for (var z = minimumZ; z <= maximumZ; z++) {
                    if (!level.m_7232_(x, z)) {
                        unloaded = true;
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public ConsortSurgeGraph.Contact collision(ConsortSurgeGraph.Node node, double from, double to) {
            var start = vec(node.position(from));
            var end = vec(node.position(to));
            if (!loaded(start, end, node.spec.radius())) {
                return null;
            }
            // A map-penetrating node ignores raycasts. Only launch condition 5 reports a contact,
            // and it does so at fraction 0 and the from position when a collision shape overlaps
            // the radius-expanded box.
            if (node.spec.penetrateMap()) {
                if (node.spec.launchCondition() == 5) {
                    var shapes = level.m_186434_(caster,
                            new AABB(start, end).m_82400_(node.spec.radius()));
                    for (var shape : shapes) {
                        if (!shape.m_83281_()) {
                            return new ConsortSurgeGraph.Contact(0, node.position(from));
                        }
                    }
                }
                return null;
            }
            // Splits the step into ceil(Δt * 240) raycast segments, with at least one; a 0.05 s
            // step gives 12.
            var jumps = Math.max(1, (int) Math.ceil((to - from) * 240.0));
            for (var i = 1; i <= jumps; i++) {
                var next = vec(node.position(from + (to - from) * i / jumps));
                var hit = level.m_45547_(new ClipContext(start, next, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, caster));
                if (hit.m_6662_() != HitResult.Type.MISS) {
                    terrainFaces.put(node, hit.m_82434_());
                    var distance = start.m_82554_(next);
                    // The fraction is (segment index + clamped position within the segment) /
                    // jumps. A hit halfway along segment 3 of 12 gives (2 + 0.5) / 12 ≈ 0.208.
                    var inside = distance < 1.0e-9 ? 0 : start.m_82554_(hit.m_82450_()) / distance;
                    return new ConsortSurgeGraph.Contact((i - 1 + Math.max(0, Math.min(1, inside))) / jumps,
                            value(hit.m_82450_()));
                }
                start = next;
            }
            return null;
        }

        @Override
        public boolean allowChild(ConsortSurgeGraph.Node node, ConsortSurgeGraph.Spec child, double time,
                                  ConsortSurgeGraph.Contact contact) {
            // A contact allows a child only if the stored face is UP. A penetrating node's contact
            // never stores a face, so it spawns no child.
            return contact == null || terrainFaces.get(node) == Direction.UP;
        }

        @Override
        public ConsortSurgeGraph.Frame childFrame(ConsortSurgeGraph.Node node, ConsortSurgeGraph.Spec child,
                                                  double time, ConsortSurgeGraph.Contact contact) {
            // Children start at the contact point raised by 0.02, or at the parent's position at
            // that time. A gravity child of a stationary parent is raised a further 0.75, and
            // every child inherits the parent's heading.
            var position = vec(contact == null ? node.position(time) : contact.at());
            if (contact != null) {
                position = position.m_82520_(0, .02, 0);
            }
            if (child.gravity() > 0 && node.spec.speed() == 0) {
                position = position.m_82520_(0, .75, 0);
            }
            return new ConsortSurgeGraph.Frame(value(position), node.heading);
        }

        @Override
        public void born(ConsortSurgeGraph.Node node) {
            if (unloaded) {
                return;
            }
            var position = vec(node.origin);
            // Only stationary nodes send packets. Attack-1 nodes get a short marker 0.08 up whose
            // duration is min(6, ceil(seconds * 20)), so 0.2 s gives 4. Other nodes get a packet
            // sized by radius, and the one-time explosion sound.
            if (node.spec.speed() == 0 && node.spec.attack() == 1) {
                FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, visual,
                        position.m_82520_(0, .08, 0), Vec3.f_82478_, 0, 6f, .45f,
                        Math.min(6, (int) Math.ceil(node.spec.seconds() * 20)), 3f));
            } else if (node.spec.attack() != 1 && node.spec.speed() == 0) {
                FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, visual, position,
                        vec(node.heading), 0, 7f, 8.4f, (float) node.spec.radius()));
                if (impactSound && !heard) {
                    ReviewedIgnitionSounds.play(level, position, visual.school(), "explosion");
                    heard = true;
                }
            }
        }

        /**
         * Excludes the caster, entities that fail the state checks, allies in either direction,
         * and players whose f_35937_ flag is set. When the caster is a player, it also excludes
         * players that m_7099_ rejects.
         */
        private boolean eligible(LivingEntity entity) {
            return entity != caster && entity.m_6084_() && !entity.m_5833_() && !entity.m_20147_()
                    && !entity.m_7307_(caster) && !caster.m_7307_(entity)
                    && (!(entity instanceof Player player) || !player.m_150110_().f_35937_)
                    && (!(caster instanceof Player owner) || !(entity instanceof Player other)
                    || owner.m_7099_(other));
        }

        private void sweepHit(LivingEntity victim, DamageSource source, Vec3 contact) {
            if (victim.m_6469_(source, damage)) {
                profile.hit(victim, caster, contact);
            }
        }

        @Override
        public void sweep(ConsortSurgeGraph.Node active, double start, double end, ConsortSurgeGraph.V from,
                          ConsortSurgeGraph.V to) {
            // loaded() runs before the preview and damage checks, so an unloaded chunk ends
            // previews as well.
            if (unloaded || active.spec.attack() == 1) {
                return;
            }
            var path = vec(from);
            var next = vec(to);
            var radius = active.spec.radius();
            if (!loaded(path, next, radius)) {
                return;
            }
            if (preview || damage <= 0 || profile == null) {
                return;
            }
            // Only the node matching the profile's source attack deals damage.
            if (profile.sourceAttackId() != active.spec.attack()) {
                return;
            }
            // Each victim's box is inflated by radius, and the segment counts as a hit if it
            // starts inside or crosses that box. The contact is then the start point or the entry
            // point.
            for (var victim : level.m_6443_(LivingEntity.class, new AABB(path, next).m_82400_(radius),
                    this::eligible)) {
                var swept = victim.m_20191_().m_82400_(radius);
                var clip = swept.m_82371_(path, next);
                if (swept.m_82390_(path) || clip.isPresent()) {
                    var contact = swept.m_82390_(path) ? path : clip.get();
                    // A block between the contact and the victim's box centre prevents the hit.
                    if (level.m_45547_(new ClipContext(contact, victim.m_20191_().m_82399_(),
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster)).m_6662_() != HitResult.Type.MISS) {
                        continue;
                    }
                    // A victim is hit only if active.claim accepts its UUID; a rejected claim
                    // skips it.
                    if (!active.claim(victim.m_20148_())) {
                        continue;
                    }
                    var source = caster instanceof Player player
                            ? caster.m_269291_().m_269075_(player) : caster.m_269291_().m_269333_(caster);
                    var motion = victim.m_20184_();
                    try {
                        profile.run(() -> {
                            if (victim.m_6469_(source, SkillDamage.scaled(damage))) {
                                profile.hit(victim, caster, contact);
                            }
                        });
                    } finally {
                        // The finally block puts back the velocity saved before the damage and
                        // sets f_19864_, even if the damage call throws.
                        victim.m_20256_(motion);
                        victim.f_19864_ = true;
                    }
                }
            }
        }
    }
}
