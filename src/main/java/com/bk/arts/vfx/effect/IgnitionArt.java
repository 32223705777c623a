/*
 * Runs a two-step flame art for each caster. The first clip places a resting seed in front of the
 * caster, and a later clip of the same skill either launches a hopping carrier or detonates the
 * seed. The static SEEDS map is the handoff between the cast calls and the ticking effects. A seed
 * ends silently once its entry is replaced or removed, so the map always decides which effect is
 * still live. Seed, Path and the shared hit helper deal damage in pulses that are deduplicated
 * through UUID sets.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.ExplosionFx;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Ghostflame ignition art: attack1 places a seed that waits for the follow-up; attack2 sends it
 *  along a hopping path that raises burning pillars, any other follow-up detonates it. */
public final class IgnitionArt {
    /**
     * One pending seed per level, owner and preview flag; a newer seed for the same key replaces
     * the entry, and the older seed's next tick sees that and ends.
     */
    private static final Map<Key, Seed> SEEDS = new HashMap<>();

    private IgnitionArt() {}

    /**
     * Drops every pending seed; their ticking effects then end on their next tick without
     * bursting, because the map no longer holds them.
     */
    public static void clear() { SEEDS.clear(); }

    /**
     * Picks the school in priority order: an active wake on a somber weapon, then a valid stored
     * choice, then the two named blades (DEATH), then the wielder's element, then the fallback; an
     * unknown stored name falls through instead of failing.
     */
    public static School school(LivingEntity entity, EffectStageConfig.SchoolChoice fallback) {
        String wake = ArmamentsProperty.currentWakeOf(entity.m_21205_(), entity.m_9236_().m_46467_());
        if (wake != null && ArmamentsProperty.isSomber(entity.m_21205_())) return ArmamentsProperty.schoolOfWake(wake);
        String stored = entity.getPersistentData().m_128461_("bk_ignition_school");
        if (!stored.isBlank()) try { return school(EffectStageConfig.SchoolChoice.valueOf(stored)); }
            catch (IllegalArgumentException ignored) { /* fall through to the default school */ }
        // These two blades always ignite with death, overriding element and choice.
        String id = BuiltInRegistries.f_257033_.m_7981_(entity.m_21205_().m_41720_()).toString();
        if (id.equals("er_animations:malikeths_black_blade") || id.equals("er_animations:black_knife")) return School.DEATH;
        Element element = Element.of(entity);
        return element == Element.NONE ? school(fallback) : element.school();
    }

    /**
     * NONE falls back to FROST, so every choice yields a school.
     */
    private static School school(EffectStageConfig.SchoolChoice choice) {
        return switch (choice) {
            case FROST, NONE -> School.FROST;
            case FIRE -> School.FIRE;
            case BLOOD -> School.BLOOD;
            case POISON -> School.POISON;
            case GLINTSTONE -> School.GLINT;
            case LIGHTNING -> School.LIGHTNING;
            case HOLY -> School.HOLY;
            case DARK -> School.DARK;
            case VELVET -> School.VELVET;
            case FRENZY -> School.FRENZY;
            case ROT -> School.ROT;
            case GRAVITY -> School.GRAVITY;
            case WIND -> School.WIND;
            case DEATH -> School.DEATH;
        };
    }

    /** Handles only the ghostflame ignition clips; returns whether an effect was started. */
    public static boolean cast(ServerLevel level, LivingEntity entity, String animation, int particleId,
                               EffectStageConfig.Choice stage, float baseDamage, boolean preview) {
        // Any clip outside the ignition family, or a dead caster, leaves the work to other
        // handlers.
        if (!animation.startsWith("biped_weapon_skill_ghostflame_ignition_") || !entity.m_6084_()) return false;
        School school = school(entity, stage.school());
        // Previews skip the wake and blade rules, so a preview always shows the selected or stage
        // school.
        if (preview) {
            // Previews use the stored school if valid, otherwise the stage's own choice.
            String selected = entity.getPersistentData().m_128461_("bk_ignition_school");
            try { school = school(selected.isBlank() ? stage.school() : EffectStageConfig.SchoolChoice.valueOf(selected)); }
            catch (IllegalArgumentException ignored) { school = school(stage.school()); }
        }
        if (school == null) return false;
        // Preview seeds use their own key, so a preview never consumes or replaces a real seed.
        Key key = new Key(level, entity.m_20148_(), preview);
        if (animation.endsWith("attack1")) {
            Seed existing = SEEDS.get(key);
            long generation = AnimationRelease.generation(entity);
            // Repeated cues within one animation release would otherwise plant a second seed; a
            // seed left from an earlier release is simply replaced.
            if (existing != null && existing.generation == generation) return false;
            Vec3 origin = ElementalArts.origin(entity);
            if (!preview) {
                // Real casts place the seed at the weapon tip at the frame where the matching
                // effect starts; orElseThrow fails loudly if the clip declares no effect for this
                // particle id.
                RosterTimeline.Effect declared = RosterAnimations.timeline().clip(animation).effects().stream()
                        .filter(effect -> effect.sourceEvent() == particleId).findFirst().orElseThrow();
                origin = WeaponPathSample.sample(entity, RosterAnimations.byName(animation).get(),
                        (float) declared.start()).tip();
            }
            // The seed rests in front of the caster, pulled back slightly from any wall
            // between the eyes and that point.
            Vec3 front = ForwardArcAim.frontOrigin(entity, origin);
            Vec3 eye = entity.m_146892_();
            BlockHitResult wall = level.m_45547_(new ClipContext(eye, front, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, entity));
            if (wall.m_6662_() != HitResult.Type.MISS) {
                // Steps 0.1 blocks back from the hit point toward the eyes, so the seed rests just
                // outside the wall rather than inside it.
                front = wall.m_82450_().m_82549_(eye.m_82546_(front).m_82541_().m_82490_(0.1));
            }
            Seed seed = new Seed(key, entity, front, school, baseDamage, generation);
            SEEDS.put(key, seed);
            // The map entry and the ticker registration are both needed: the ticker drives the
            // seed, and the map lets the follow-up find it.
            EffectTicker.add(seed);
            ReviewedIgnitionSounds.play(level, front, seed.school, "launch");
            if (!preview) WeaponArtCoatings.apply(entity, seed.school.name());
            return true;
        }
        Seed seed = SEEDS.get(key);
        // The follow-up only counts with the same held item and the same entity instance that
        // planted the seed; otherwise the seed keeps waiting until it bursts on its own.
        if (seed == null || seed.weapon != entity.m_21205_().m_41720_() || seed.owner != entity) return false;
        if (!preview) WeaponArtCoatings.apply(entity, seed.school.name());
        // The two-argument remove only clears this exact seed, and removing it makes the seed's
        // own tick end without bursting.
        SEEDS.remove(key, seed);
        Vec3 forward = WeaponDirection.planar(entity, ForwardArcAim.direction(entity, false));
        if (animation.endsWith("attack2")) {
            EffectTicker.add(new Path(seed, forward, baseDamage));
            ReviewedIgnitionSounds.play(level, seed.at, seed.school, "launch");
        } else {
            // Any other follow-up detonates the seed at ground level.
            EffectCombatProfile profile = EffectCombatProfile.named("ignition_explosion");
            // Only the height changes: x and z stay at the seed, and y snaps to the ground found
            // near it.
            Vec3 ground = new Vec3(seed.at.f_82479_, Bursts.groundNear(level, seed.at), seed.at.f_82481_);
            profile.run(() -> ExplosionFx.burst(level, entity, seed.visual, ground, new Vec3(0, 1, 0),
                    ExplosionSize.fromLevel(stage.explosionLevel()), baseDamage,
                    target -> profile.hit(target, entity, ground)));
            ReviewedIgnitionSounds.play(level, ground, seed.school, "explosion");
        }
        return true;
    }

    /**
     * Reports whether the caster's animator is currently playing attack2 or attack3 of this skill,
     * compared by identity; entities without an Epic Fight patch never count as following up.
     */
    private static boolean followup(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return false;
        var animation = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        return animation == RosterAnimations.byName("biped_weapon_skill_ghostflame_ignition_attack2")
                || animation == RosterAnimations.byName("biped_weapon_skill_ghostflame_ignition_attack3");
    }

    /**
     * Equality covers all three parts, so the same owner has separate seeds per level and for
     * previews.
     */
    private record Key(ServerLevel level, UUID owner, boolean preview) {}

    /** Resting flame that waits for the follow-up and bursts on its own when it goes unused. */
    private static final class Seed implements TickingEffect {
        /**
         * at is fixed at creation, and both the pulses and the final burst use it.
         */
        final Key key; final LivingEntity owner; final Vec3 at;
        final School school; final FlightSpec visual; final float damage; final long generation;
        final Item weapon;
        /**
         * Ticks since the seed started ticking; drives the pulse cadence and the expiry window.
         */
        int age;
        Seed(Key key, LivingEntity owner, Vec3 at, School school, float damage, long generation) {
            this.key = key; this.owner = owner; this.at = at; this.school = school;
            this.damage = damage; this.generation = generation;
            this.weapon = owner.m_21205_().m_41720_();
            // The flight visual is built once from the school and shared with any Path that takes
            // over the seed.
            this.visual = SkillFx.spec(school, FlightSpec.Tier.MID, 1f, 12, 6);
        }
        public boolean tick() {
            // The seed ends without bursting once it has been consumed by a follow-up or replaced
            // by a newer seed.
            if (SEEDS.get(key) != this) return true; // consumed or expired by another path
            if (!owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != key.level
                    || owner.m_21205_().m_41720_() != weapon) {
                SEEDS.remove(key, this);
                return true;
            }
            // The seed waits at least 30 ticks; after that it bursts as soon as no follow-up
            // animation is playing, and a running follow-up holds it back only until tick 120.
            boolean expired = age >= 30 && (!followup(owner) || age >= 120);
            if (expired) {
                SEEDS.remove(key, this);
                // The unused seed bursts where it rests.
                FlightPacket.landing(key.level, visual, at, new Vec3(0, 1, 0), true);
                // The burst deals damage × 140/55 (about 2.55 times the base, e.g. 55 becomes 140)
                // in a slightly wider 1.1 box than the pulses.
                hit(key.level, owner, at, at, 1.1, damage * 140f / 55f,
                        EffectCombatProfile.named("ignition_seed_end"), new HashSet<>());
                ReviewedIgnitionSounds.play(key.level, at, school, "impact");
                return true;
            }
            // Visual packets go out every other tick, and damage pulses every 8 ticks (ages 0, 8,
            // 16…); each pulse uses a fresh set, so a target can be hit again on the next pulse.
            if (age % 2 == 0) FlightPacket.send(key.level, new FlightPacket(FlightPacket.Kind.IGNITION_SEED, visual, at, Vec3.f_82478_, 0));
            if (age % 8 == 0) hit(key.level, owner, at, at, 0.9, damage, EffectCombatProfile.named("ignition_seed"), new HashSet<>());
            age++;
            return false;
        }
    }

    /** Carrier that hops forward from the seed, raising a burning pillar at each floor landing. */
    private static final class Path implements TickingEffect {
        /**
         * pillars holds each raised column with its birth age; carrierHits stops the moving
         * carrier from hitting the same target twice within a 10-tick window.
         */
        final Seed seed; final Vec3 forward; final float damage; final List<Pillar> pillars = new ArrayList<>();
        final Set<UUID> carrierHits = new HashSet<>();
        /**
         * vy is a falling term that grows by 17.5 per moving tick; pause counts idle ticks before
         * the next hop; count is the number of pillars raised so far.
         */
        Vec3 at; double vy; int age, legAge, pause, count; boolean traveling = true;
        Path(Seed seed, Vec3 forward, float damage) { this.seed = seed; this.forward = forward; this.damage = damage; this.at = seed.at; }
        public boolean tick() {
            ServerLevel level = seed.key.level;
            LivingEntity owner = seed.owner;
            // Only a level change or removal of the owner ends the path early; unlike the seed,
            // the owner's death or a weapon swap does not stop it.
            if (owner.m_9236_() != level || owner.m_213877_()) return true;
            // With pause = 2 the test fails twice (2, then 1) and passes on the third tick, so
            // each hop starts after two idle ticks; the first leg starts at once.
            if (traveling && pause-- <= 0) {
                double speed = count == 0 ? 0.85 : 1.5;
                // The drop per move is vy × 0.05 − 0.4375: 0.4375, then 1.3125, then 2.1875 blocks
                // as vy goes 0, −17.5, −35, so each leg arcs down quickly onto the floor.
                Vec3 raw = at.m_82549_(forward.m_82490_(speed)).m_82520_(0, vy * 0.05 - 0.0875 * 5, 0);
                vy -= 17.5;
                // The ray stops the carrier at the first solid block, so it cannot pass through
                // terrain.
                BlockHitResult block = level.m_45547_(new ClipContext(at, raw, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
                Vec3 to = block.m_6662_() == HitResult.Type.MISS ? raw : block.m_82450_();
                if (age % 10 == 0) carrierHits.clear();
                // The first leg uses a wider 0.7 box than the later hops (0.5).
                hit(level, owner, at, to, count == 0 ? 0.7 : 0.5, damage, EffectCombatProfile.named("ignition_carrier"), carrierHits);
                at = to;
                // A leg ends on a block hit or after 10 ticks.
                legAge++;
                if (block.m_6662_() != HitResult.Type.MISS || legAge >= 10) {
                    // A leg that runs out of time in the air, or that ends on a wall face (a
                    // horizontal axis), stops travel; only a face with a vertical axis raises a
                    // pillar.
                    if (block.m_6662_() == HitResult.Type.MISS || block.m_82434_().m_122434_().m_122479_()) {
                        traveling = false;
                    } else {
                        // Landing on a floor raises a pillar and starts the next hop.
                        Vec3 pillar = at.m_82520_(0, 0.02, 0);
                        pillars.add(new Pillar(pillar, age));
                        FlightPacket.surge(level, seed.visual, pillar, forward, 2, 94, 4,
                                1f, seed.school == School.FROST);
                        // At most 9 pillars are raised; the next hop starts 0.75 blocks above the
                        // pillar base, with vy reset.
                        count++; traveling = count < 9; at = pillar.m_82520_(0, 0.75, 0);
                        vy = 0; legAge = 0; pause = 2;
                    }
                }
            }
            // Pillars share one hit set per pulse so overlapping columns never stack.
            if (age % 10 == 0) {
                Set<UUID> fresh = new HashSet<>();
                for (Pillar pillar : pillars) {
                    // Each live pillar hits a 2.5-block column for 40% of the damage, every 10
                    // ticks, for 100 ticks after it is raised.
                    if (age - pillar.born < 100) hit(level, owner, pillar.at, pillar.at.m_82520_(0, 2.5, 0),
                            1.0, damage * 0.4f, EffectCombatProfile.named("ignition_pillar"), fresh);
                }
            }
            pillars.removeIf(pillar -> age - pillar.born >= 100);
            age++;
            // The path ends once travel has stopped and all pillars have expired, and in every
            // case after 500 ticks.
            return (!traveling && pillars.isEmpty()) || age > 500;
        }
    }

    private record Pillar(Vec3 at, int born) {}

    /**
     * Damages every living entity in the inflated box around start to end that also meets the
     * segment and can be seen from start, and records each hit in damaged; zero or negative damage
     * hits nothing.
     */
    private static void hit(ServerLevel level, LivingEntity owner, Vec3 start, Vec3 end,
                            double inflate, float damage, EffectCombatProfile profile,
                            Set<UUID> damaged) {
        if (damage <= 0) return;
        // Candidates exclude the owner, dead entities and spectators, allies in either direction,
        // and players that the owning player may not harm.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(start, end).m_82400_(inflate), candidate -> candidate != owner
                        && candidate.m_6084_() && !candidate.m_5833_()
                        && !candidate.m_7307_(owner) && !owner.m_7307_(candidate)
                        && (!(owner instanceof Player player) || !(candidate instanceof Player other)
                        || player.m_7099_(other)))) {
            // Skip targets already hit and those shielded by blocks from the start point.
            if (!damaged.contains(target.m_20148_())
                    && FlamingStrikeFire.intersects(start, end, target.m_20191_(), inflate)) {
                Vec3 aim = target.m_20191_().m_82399_();
                if (level.m_45547_(new ClipContext(start, aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner))
                        .m_6662_() != HitResult.Type.MISS) continue;
                profile.run(() -> {
                    // Clearing the invulnerability timer lets frequent pulses land, and the target
                    // is recorded only when the hurt call reports success.
                    target.f_19802_ = 0;
                    if (target.m_6469_(Bursts.damage(owner), SkillDamage.scaled(damage))) {
                        damaged.add(target.m_20148_()); profile.hit(target, owner, start);
                    }
                });
            }
        }
    }
}
