/*
 * Turns the blade's sweep during each phase of the clip into short-lived damaging strips. attach
 * schedules server events from each phase's pre-delay to its contact time. Each event calls emit,
 * which samples the blade at the previous and current times and appends a quad strip to that
 * phase's Stroke in STROKES, creating the stroke and registering it with EffectTicker on first
 * use. Stroke.tick hits with every live strip and drops it after ACTIVE_TICKS ticks. Both
 * pendingThreats methods read the same STROKES map, so other code can see strips that have not
 * expired, either as whole windows or as one entry per tick.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.compat.DeathBuildupLink;
import com.bk.arts.compat.WeaponArtCoatings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Damaging trail swept by the Destined Death blade. Each sampled blade segment
 * becomes a strip between the two latest samples that stays active for
 * {@link #ACTIVE_TICKS} ticks and hits each target at most once per stroke.
 */
public final class DestinedDeathTrail {

    /**
     * Each strip hits on ages 0 through 3 and is dropped when its age reaches this value.
     * pendingThreats reports the ticks left counted down from it.
     */
    public static final int ACTIVE_TICKS = 4;
    public static final int VISUAL_TICKS = 5;
    public static final double[][] VISUAL_WINDOWS = {{0.0D, 1.25D}, {1.50D, 2.20D}};
    /**
     * Padding passed both to the broad bounds box and to the exact quad-versus-body test.
     */
    public static final double RADIUS = 0.12D;

    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("bks_weapon_arts", "destined_death"));
    /**
     * Live strokes keyed by level, caster, animation generation and phase, so each phase keeps its
     * own strips and its own hit set.
     */
    private static final Map<Key, Stroke> STROKES = new HashMap<>();

    private DestinedDeathTrail() {}

    public static void clear() { STROKES.clear(); }

    /**
     * Adds server events across each phase's pre-delay to contact window, each
     * capturing the blade path since the previous sample.
     */
    public static void attach(ActionAnimation animation, String clip) {
        if (!"biped_weapon_skill_destined_death_attack1".equals(clip)) return;
        for (RosterTimeline.Phase phase : RosterAnimations.timeline().clip(clip).phases()) {
            double begin = phase.preDelay();
            double release = phase.contact();
            // About 60 captures per second of window, with at least one. For example, a window
            // from 0.25 to 0.5 gives 15 captures and 16 events 1/60 s apart, because index runs
            // from 0 to captures inclusive.
            int captures = Math.max(1, (int) Math.ceil((release - begin) * 60.0D));
            for (int index = 0; index <= captures; index++) {
                float current = (float) (begin + (release - begin) * index / captures);
                // At index 0, previous equals current, so the first strip of a phase spans a
                // single blade position instead of a sweep.
                float previous = (float) (begin + (release - begin) * Math.max(0, index - 1) / captures);
                animation.addEvents(AnimationEvent.InTimeEvent.create(current,
                        (holder, accessor, parameters) -> {
                    LivingEntity owner = holder.getOriginal();
                    if (owner.m_9236_() instanceof ServerLevel level) {
                        // Fires only on a server level; the phase's source event number becomes
                        // the phase field of the stroke key.
                        emit(level, owner, phase.sourceEvent(), previous, current);
                    }
                }, AnimationEvent.Side.SERVER));
            }
        }
    }

    /**
     * Coarse view with one entry per damaging strip that overlaps filter (or every strip when
     * filter is null), plus the ticks it has left. It ignores whether the stroke could still hit
     * anyone, and the result is unmodifiable.
     */
    public static List<Threat> pendingThreats(ServerLevel level, AABB filter) {
        List<Threat> threats = new ArrayList<>();
        for (Stroke stroke : STROKES.values()) {
            if (stroke.key.level != level) continue;
            for (Strip strip : stroke.strips) {
                if (strip.damage > 0.0F && (filter == null || strip.quad.bounds(RADIUS).m_82381_(filter))) {
                    threats.add(new Threat(stroke.key.caster, strip.quad.a(), strip.quad.b(), strip.quad.c(),
                            strip.quad.d(), ACTIVE_TICKS - strip.age, RADIUS));
                }
            }
        }
        return List.copyOf(threats);
    }

    public record Threat(UUID caster, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                         int activeTicks, double radius) {}

    /** One pending strip hit, ordered by the ticks until it lands. */
    public record ExactThreat(Object identity, UUID caster, Vec3 a, Vec3 b, Vec3 c,
                              Vec3 d, int ticksUntilHit, double radius) {
        /**
         * Each entry stands for a single tick of hitting, so its window is always one tick long.
         */
        public int activeTicksRemaining() { return 1; }
        public boolean intersects(AABB body) {
            return new CursedBloodSlice.Quad(a, b, c, d).intersects(body, radius);
        }
        public Vec3 closest(Vec3 point) {
            return new CursedBloodSlice.Quad(a, b, c, d).closest(point);
        }
        /**
         * Uses the body's center as the end point, matching the center that Stroke.hit traces
         * toward when checking block cover.
         */
        public Vec3 obstructionEnd(AABB body) { return body.m_82399_(); }
    }

    /** Per-tick threats of the strips that can still hit the given entity. */
    public static List<ExactThreat> pendingThreats(ServerLevel level, AABB filter, UUID uuid) {
        // Returns an empty list when the UUID does not resolve to a living entity in this level.
        if (!(level.m_8791_(uuid) instanceof LivingEntity source)) return List.of();
        List<ExactThreat> threats = new ArrayList<>();
        for (Stroke stroke : STROKES.values()) {
            // Adds nothing for strokes whose caster has changed level, or that canHit rejects for
            // this entity (for example, already hit this phase or allied).
            if (stroke.key.level != level || stroke.caster.m_9236_() != level
                    || !stroke.canHit(source)) continue;
            for (Strip strip : stroke.strips) {
                if (strip.damage <= 0.0F
                        || filter != null && !strip.quad.bounds(RADIUS).m_82381_(filter)) continue;
                // Expands each strip into one entry per remaining active tick. A strip at age 1
                // yields ticksUntilHit 1, 2 and 3, all with the same quad, because a strip never
                // moves once recorded.
                for (int age = strip.age; age < ACTIVE_TICKS; age++) {
                    CursedBloodSlice.Quad quad = strip.quad;
                    threats.add(new ExactThreat(stroke, stroke.key.caster,
                            quad.a(), quad.b(), quad.c(), quad.d(),
                            age - strip.age + 1, RADIUS));
                }
            }
        }
        return List.copyOf(threats);
    }

    private static void emit(ServerLevel level, LivingEntity caster, int phase,
                             float previousSeconds, float seconds) {
        // Negative damage stops the event. Zero still records strips, but those never hit and are
        // left out of both threat lists.
        float damage = RosterEffectBindings.destinedDeathDamage(caster);
        if (damage < 0.0F || !caster.m_6084_()) return;
        WeaponArtCoatings.apply(caster, RosterEffectBindings.resolvedCoatingSchool(
                "biped_weapon_skill_destined_death_attack1", caster, EffectStageConfig.SchoolChoice.DEATH));
        StaticAnimation animation = RosterAnimations
                .byName("biped_weapon_skill_destined_death_attack1").get();
        WeaponPathSample.Segment previous = WeaponPathSample.sample(caster, animation, previousSeconds);
        WeaponPathSample.Segment current = WeaponPathSample.sample(caster, animation, seconds);
        Key key = new Key(level, caster.m_20148_(), AnimationRelease.generation(caster), phase);
        Stroke stroke = STROKES.get(key);
        if (stroke == null) {
            stroke = new Stroke(key, caster);
            STROKES.put(key, stroke);
            EffectTicker.add(stroke);
        }
        // Ignores repeated or out-of-order event times for this stroke, so only a time later than
        // the last accepted one adds a strip.
        if (seconds <= stroke.lastTime) return;
        stroke.lastTime = seconds;
        // The corners are the point 0.18 of the way from grip to tip and the tip itself, at the
        // previous and at the current sample, so the strip covers the outer part of the blade
        // swept between them.
        CursedBloodSlice.Quad quad = new CursedBloodSlice.Quad(previous.grip().m_165921_(previous.tip(), 0.18),
                previous.tip(), current.grip().m_165921_(current.tip(), 0.18), current.tip());
        stroke.strips.add(new Strip(quad, damage));
    }

    private record Key(ServerLevel level, UUID caster, long generation, int phase) {}

    /**
     * age counts the ticks a strip has been processed. It reaches ACTIVE_TICKS on the strip's last
     * hitting tick, and the strip is then removed.
     */
    private static final class Strip {
        final CursedBloodSlice.Quad quad;
        final float damage;
        int age;
        Strip(CursedBloodSlice.Quad quad, float damage) { this.quad = quad; this.damage = damage; }
    }

    private static final class Stroke implements TickingEffect {
        final Key key;
        final LivingEntity caster;
        final AnimationRelease.Token release;
        final List<Strip> strips = new ArrayList<>();
        /**
         * Shared by all strips of the stroke, so a target takes damage at most once per phase,
         * however many strips touch it.
         */
        final Set<UUID> hit = new HashSet<>();
        final EffectCombatProfile profile = EffectCombatProfile.named("destined_death_initial");
        /**
         * Time in seconds of the latest accepted sample; the starting value of -1 lets the first
         * event through.
         */
        float lastTime = -1.0F;

        Stroke(Key key, LivingEntity caster) {
            this.key = key;
            this.caster = caster;
            this.release = AnimationRelease.capture(caster);
        }

        @Override
        public boolean tick() {
            // Stops when the caster has changed level, or when clear() or a new stroke has
            // replaced this one under the key; remove(key, this) leaves any replacement untouched.
            if (caster.m_9236_() != key.level || STROKES.get(key) != this) {
                STROKES.remove(key, this);
                return true;
            }
            // Each strip hits before its age goes up, so a new strip hits on the very next tick
            // and four times in all.
            strips.removeIf(strip -> {
                if (strip.damage > 0.0F) hit(strip);
                return ++strip.age >= ACTIVE_TICKS;
            });
            // Keeps the stroke alive through gaps between samples. It ends only when no strips
            // remain and the release has been cancelled.
            if (strips.isEmpty() && release.cancelled()) {
                STROKES.remove(key, this);
                return true;
            }
            return false;
        }

        /**
         * Also used by the per-entity pendingThreats, so the threat list leaves out targets that a
         * live hit would skip.
         */
        boolean canHit(LivingEntity entity) {
            return entity != caster && entity.m_6084_() && !entity.m_5833_()
                    && !hit.contains(entity.m_20148_()) && !entity.m_7307_(caster)
                    && !caster.m_7307_(entity)
                    && (!(caster instanceof Player owner) || !(entity instanceof Player target)
                    || owner.m_7099_(target));
        }

        void hit(Strip strip) {
            for (LivingEntity entity : key.level.m_6443_(LivingEntity.class,
                    strip.quad.bounds(RADIUS), this::canHit)) {
                // The query box only narrows the candidates; the exact test of the quad against
                // the body with RADIUS decides contact.
                if (!strip.quad.intersects(entity.m_20191_(), RADIUS)) continue;
                Vec3 point = strip.quad.closest(entity.m_20191_().m_82399_());
                // Blocks between the strip and the body's center shield it.
                if (key.level.m_45547_(new ClipContext(point, entity.m_20191_().m_82399_(),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster))
                        .m_6662_() != HitResult.Type.MISS) continue;
                DamageSource source = new DamageSource(key.level.m_9598_()
                        .m_175515_(Registries.f_268580_).m_246971_(DAMAGE), null, caster);
                profile.run(() -> {
                    // Only an accepted hit joins the hit set, so a target whose damage call
                    // returns false can be hit by a later strip or tick of the same phase.
                    if (entity.m_6469_(source, SkillDamage.scaled(strip.damage))) {
                        hit.add(entity.m_20148_());
                        profile.hit(entity, caster, point);
                        DeathBuildupLink.add(entity, caster, 6.0F);
                    }
                });
            }
        }
    }
}
