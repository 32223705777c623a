/*
 * Builds server-side skill visuals and hits by pairing a FlightPacket broadcast with damage,
 * pulls, sounds and spawned entities, most of them scheduled on a Spectacle timeline. Ground
 * effects (fields, rings, storms, surge lines) snap points to the ground with Bursts.groundNear.
 * They then queue callbacks with on or repeat and always finish with play(). Projectile skills
 * funnel through shotAt, which spawns one SurgeEntity, sends the launch packet and sends a landing
 * packet plus an optional callback on impact. String school keys are resolved by schoolByKey, and
 * sounds are chosen through family.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.vfx.HorizontalHeavyArc;
import com.bk.arts.vfx.ReviewedSkillSounds;
import com.bk.arts.vfx.Sfx;
import com.bk.arts.vfx.effect.AimLock;
import com.bk.arts.vfx.effect.Bursts;
import com.bk.arts.vfx.effect.CrescentGeometry;
import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.ForwardArcAim;
import com.bk.arts.vfx.effect.SkillDamage;
import com.bk.arts.vfx.effect.Spectacle;
import com.bk.arts.vfx.effect.WeaponDirection;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.SurgePalette;
import com.bk.arts.vfx.entity.SurgeShape;

import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Flight-effect helpers for ordinary skills. */
public final class SkillFx {
    private SkillFx() {
    }

    /**
     * Fixes the fourth through sixth FlightSpec.of arguments at 0.2f, 0 and 0, so callers choose
     * only school, tier, size and the burst and rays values.
     */
    public static FlightSpec spec(School s, FlightSpec.Tier tier, float size, int burst, int rays) {
        return FlightSpec.of(s, tier, size, 0.2f, 0, 0, burst, rays);
    }

    /** Timed ground field at the caster's feet; {@code kind} selects the hit pattern. */
    public static void field(ServerLevel lvl, LivingEntity caster, FlightSpec fx, int kind, int len, float size,
            float burstScale, float count, float density, float damage, double hitRadius, boolean large) {
        // The caster's m_20182_ point is read once here, so every scheduled hit stays at this spot
        // even if the caster moves before it fires.
        Vec3 feet = caster.m_20182_();
        // The Vec3 constructor's middle argument is replaced by the groundNear result, keeping the
        // first and third components of the caster's point.
        Vec3 foot = new Vec3(feet.f_82479_, Bursts.groundNear(lvl, feet.m_82520_(0, 0.5, 0)), feet.f_82481_);
        // The field visual is broadcast right away for every kind, including unknown ones, while
        // the damage pattern below is only scheduled.
        FlightPacket.field(lvl, fx, foot, kind, len, size, burstScale, count, density, large);
        Spectacle.Builder sp = Spectacle.at(lvl, caster, foot, damage);
        switch (kind) {
            // Escalating rings: each one waits 14 ticks more and hits wider. With count 3 the
            // delays are 0, 14 and 28, and the scales are 1.0, 1.35 and 1.70.
            case 0 -> {
                // Rounding with a floor of one means a count of 0 or 0.4 still gives one ring.
                int rings = Math.max(1, Math.round(count));
                for (int i = 0; i < rings; i++) {
                    final int delay = i * 14;
                    final float scale = 1f + 0.35f * i;
                    sp.on(delay, c -> {
                        Bursts.hit(lvl, caster, foot.m_82520_(0, 0.6, 0), hitRadius * scale, damage);
                        sounds(lvl, fx, foot, true);
                        if (large) {
                            // Large fields add seven deepslate slabs whose radius grows with the
                            // same scale as the hit radius.
                            slabRing(lvl, foot, 7, size * 0.65 * scale, 1.5f, 12);
                            Sfx.play(lvl, foot.f_82479_, foot.f_82480_, foot.f_82481_, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.6f, 0.6f);
                        }
                    });
                }
            }
            // Vortex: pulls every 4 ticks, then one hit 8 ticks before len ends. With len 40
            // that is 8 pulls at ticks 0 to 28 and the hit at tick 32.
            case 1 -> {
                sp.repeat(0, Math.max(1, (len - 8) / 4), 4, (c, i) ->
                        Bursts.pullIn(lvl, caster, foot, size * 1.5, 0.22));
                sp.on(len - 8, c -> {
                    Bursts.hit(lvl, caster, foot.m_82520_(0, 0.6, 0), hitRadius, damage);
                    sounds(lvl, fx, foot, true);
                    if (large) {
                        slabRing(lvl, foot, 7, size * 0.65, 1.5f, 12);
                        Sfx.play(lvl, foot.f_82479_, foot.f_82480_, foot.f_82481_, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.6f, 0.6f);
                    }
                });
            }
            // Single delayed blast, timed by count when it is positive and otherwise at 60% of
            // len. len 30 with count 0 fires at tick 18.
            case 2 -> sp.on(count > 0 ? Math.round(count) : Math.round(len * 0.6f), c -> {
                Bursts.hit(lvl, caster, foot.m_82520_(0, 1.0, 0), hitRadius, damage);
                sounds(lvl, fx, foot, true);
            });
            case 3 -> {
                // count and density double as the gap and the number of ticks here. Each value
                // falls back when it is not positive, and the tick fallback is at least one.
                int gap = count > 0 ? Math.round(count) : 8;
                int ticks = density > 0 ? Math.round(density) : Math.max(1, len / gap);
                // The hit radius rises by 40% per tick. With len 40 and both inputs 0, the gap is 8 and
                // there are 5 ticks, multiplied by 1.0, 1.4, 1.8, 2.2 and 2.6. Only the last tick
                // plays the landing sound; the others play the launch sound.
                sp.repeat(0, ticks, gap, (c, i) -> {
                    Bursts.hit(lvl, caster, foot.m_82520_(0, 0.6, 0), hitRadius * (1 + 0.4 * i), damage);
                    sounds(lvl, fx, foot, i == ticks - 1);
                });
            }
            // Small pulses every 6 ticks from tick 4, each using size as its radius and 35% of
            // damage, then a full hit at len minus 10. With len 40 the pulses land at 4,
            // 10, 16, 22 and 28, and the finisher lands at 30.
            case 4 -> {
                sp.repeat(4, Math.max(1, (len - 10) / 6), 6, (c, i) ->
                        Bursts.hit(lvl, caster, foot.m_82520_(0, 0.6, 0), size, damage * 0.35f));
                sp.on(len - 10, c -> {
                    Bursts.hit(lvl, caster, foot.m_82520_(0, 0.6, 0), hitRadius, damage);
                    sounds(lvl, fx, foot, true);
                });
            }
            default -> {
            }
        }
        // The launch sound plays immediately for every kind. The landing sounds above only play
        // when their scheduled callbacks fire.
        sounds(lvl, fx, foot, false);
        // play() must come after all on and repeat calls, since this is where the queued callbacks
        // are handed off.
        sp.play();
    }

    /** A ring of ground spikes around a point. */
    public static void shardRing(ServerLevel lvl, Vec3 c, int n, double radius, float size,
            int holdTicks, String blockId, boolean needle) {
        for (int i = 0; i < n; i++) {
            // i·2π/n spreads n spikes evenly. The second term takes a level random value in [0,
            // 1), centres it by subtracting 0.5 and scales it by 0.4, which shifts each angle by
            // up to ±0.2 radians. n of 0 spawns nothing.
            double a = (i * Math.PI * 2 / n) + (lvl.f_46441_.m_188500_() - 0.5) * 0.4;
            // Each spike's distance varies between 85% and 115% of radius.
            double rr = radius * (0.85 + lvl.f_46441_.m_188500_() * 0.3);
            Vec3 at = c.m_82520_(Math.cos(a) * rr, 0, Math.sin(a) * rr);
            double y = Bursts.groundNear(lvl, at.m_82520_(0, 0.5, 0));
            // atan2(-cos a, sin a) equals a minus 90°, so a spike at angle 0 gets -90 and one at
            // 90° gets 0. This yaw is tied to the spike's angle around the ring.
            float fwd = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
            // Size varies between 0.8 and 1.4 times size. The next three random arguments take
            // ranges 0–360, 12–26 and ±8.
            SpikeEntity bone = new SpikeEntity(lvl, at.f_82479_, y, at.f_82481_,
                    size * (0.8f + lvl.f_46441_.m_188501_() * 0.6f),
                    lvl.f_46441_.m_188501_() * 360f,
                    fwd,
                    12f + lvl.f_46441_.m_188501_() * 14f,
                    (lvl.f_46441_.m_188501_() - 0.5f) * 16f,
                    2, holdTicks, 6);
            bone.setBlockId(blockId);
            bone.setNeedle(needle);
            // Every spike is created half buried, whatever block id or needle flag is used.
            bone.setBuried(0.5f);
            lvl.m_7967_(bone);
        }
    }

    /** A ring of deepslate slabs around a point. */
    public static void slabRing(ServerLevel lvl, Vec3 c, int n, double r, float size, int life) {
        for (int i = 0; i < n; i++) {
            // Same layout as shardRing, with a wider angular shift of up to ±0.25 radians.
            double a = i * Math.PI * 2 / n + (lvl.f_46441_.m_188500_() - 0.5) * 0.5;
            double rr = r * (0.85 + lvl.f_46441_.m_188500_() * 0.3);
            Vec3 at = c.m_82520_(Math.cos(a) * rr, 0, Math.sin(a) * rr);
            double y = Bursts.groundNear(lvl, at.m_82520_(0, 0.5, 0));
            float fwd = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
            // Slabs use a narrower size spread (0.85–1.15) and a 55–70 range in the fourth
            // argument, where spikes use 12–26.
            SpikeEntity slab = new SpikeEntity(lvl, at.f_82479_, y, at.f_82481_,
                    size * (0.85f + lvl.f_46441_.m_188501_() * 0.3f),
                    lvl.f_46441_.m_188501_() * 360f, fwd,
                    55f + lvl.f_46441_.m_188501_() * 15f,
                    (lvl.f_46441_.m_188501_() - 0.5f) * 10f,
                    2, life, 6);
            slab.setBlockId("minecraft:deepslate");
            slab.setNeedle(false);
            slab.setBuried(0.5f);
            lvl.m_7967_(slab);
        }
    }

    /** A ring of surges around the caster after a delay. */
    public static void surgeRing(ServerLevel lvl, LivingEntity caster, FlightSpec fx, int delay, int n,
            double radius, float surgeScale, float damage, double hitRadius) {
        // The ring centre is taken when this is called, not when the delay runs out.
        surgeRingAt(lvl, caster, fx, caster.m_20182_(), delay, n, radius, surgeScale, damage, hitRadius);
    }

    /**
     * All n surges fire together after delay, on a fixed radius with only the angle shifted (up to
     * ±0.15 rad). Each point gets its own packet and hit, then one landing sound plays at the
     * centre.
     */
    public static void surgeRingAt(ServerLevel lvl, LivingEntity caster, FlightSpec fx, Vec3 center, int delay,
            int n, double radius, float surgeScale, float damage, double hitRadius) {
        Spectacle.at(lvl, caster, center, damage).on(delay, c -> {
            for (int i = 0; i < n; i++) {
                double a = (i * Math.PI * 2 / n) + (lvl.f_46441_.m_188500_() - 0.5) * 0.3;
                Vec3 at = center.m_82520_(Math.cos(a) * radius, 0, Math.sin(a) * radius);
                Vec3 to = new Vec3(at.f_82479_, Bursts.groundNear(lvl, at.m_82520_(0, 0.5, 0)), at.f_82481_);
                FlightPacket.surge(lvl, fx, to, 2, 6, 4, surgeScale);
                Bursts.hit(lvl, caster, to.m_82520_(0, 0.6, 0), hitRadius, damage);
            }
            sounds(lvl, fx, center, true);
        }).play();
    }

    /**
     * Pillars rise on a ring around the caster's point at call time. Each hit sits 40% of height
     * above the ground, so it is centred on the column rather than at its base.
     */
    public static void pillarRing(ServerLevel lvl, LivingEntity caster, int delay, int n, double radius,
            float height, float damage, double hitRadius) {
        Vec3 c = caster.m_20182_();
        Spectacle.at(lvl, caster, c, damage).on(delay, sc -> {
            for (int i = 0; i < n; i++) {
                double a = (i * Math.PI * 2 / n) + (lvl.f_46441_.m_188500_() - 0.5) * 0.3;
                Vec3 at = c.m_82520_(Math.cos(a) * radius, 0, Math.sin(a) * radius);
                Vec3 to = new Vec3(at.f_82479_, Bursts.groundNear(lvl, at.m_82520_(0, 0.5, 0)), at.f_82481_);
                FlightPacket.pillar(lvl, to, height);
                Bursts.hit(lvl, caster, to.m_82520_(0, height * 0.4, 0), hitRadius, damage);
            }
            // One shared sound plays at the centre after all pillars, not one per pillar.
            Sfx.play(lvl, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.4f, 0.8f);
        }).play();
    }

    /** A spike ring around the caster after a delay. */
    public static void shardRingAt(ServerLevel lvl, LivingEntity caster, int delay, int n, double radius,
            float size, int holdTicks, String blockId, boolean needle) {
        // Uses the caster's point at call time as the ring start.
        shardRingAt(lvl, caster, caster.m_20182_(), delay, n, radius, size, holdTicks, blockId, needle);
    }

    public static void shardRingAt(ServerLevel lvl, LivingEntity caster, Vec3 start, int delay, int n,
            double radius, float size, int holdTicks, String blockId, boolean needle) {
        // The ground height is looked up inside the callback, so it reflects the terrain when the
        // delay ends rather than at the call.
        Spectacle.at(lvl, caster, start, 0).on(delay, c -> {
            Vec3 origin = new Vec3(start.f_82479_,
                    Bursts.groundNear(lvl, start.m_82520_(0, 0.5, 0)), start.f_82481_);
            shardRing(lvl, origin, n, radius, size, holdTicks, blockId, needle);
        }).play();
    }

    /** A spell made of repeated surges, not one flying object. */
    public static void storm(ServerLevel lvl, LivingEntity caster, FlightSpec fx,
                             int steps, float height, float radius, float speed, int density, float turn, float damage) {
        // All aiming happens inside WeaponDirection.run, so the look vector is read in whatever
        // context that wrapper sets up.
        WeaponDirection.run(caster, () -> {
            // A speed of exactly 0 selects placementLook; any other value uses lookOr. The
            // middle component is then zeroed before m_82541_, so the storm runs along the ground.
            Vec3 look = speed == 0 ? AimLock.placementLook(caster) : AimLock.lookOr(caster),
                    dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            Vec3 front = caster.m_20182_().m_82549_(dir.m_82490_(1.5));
            Vec3 ground = new Vec3(front.f_82479_, Bursts.groundNear(lvl, front.m_82520_(0, 0.5, 0)), front.f_82481_);
            FlightPacket.storm(lvl, fx, ground, dir, steps, height, radius, speed, density, turn);
            // One hit every 8 ticks from tick 4, moving speed·8 further along dir each time.
            // Steps 24 gives 3 hits at ticks 4, 12 and 20, at distances 0, 8·speed and
            // 16·speed. radius is passed to Bursts.hit as its radius.
            Spectacle.at(lvl, caster, ground, damage).repeat(4, Math.max(1, steps / 8), 8, (c, i) ->
                    Bursts.hit(lvl, caster, ground.m_82549_(dir.m_82490_(speed * i * 8)).m_82520_(0, 0.6, 0),
                            radius, damage)).play();
            sounds(lvl, fx, ground, false);
        });
    }

    public static void surgeLine(ServerLevel lvl, LivingEntity caster, FlightSpec fx,
                                 int n, int between, double spacing, float surgeScale, float damage, double hitRadius) {
        WeaponDirection.run(caster, () -> {
            // side is dir turned a quarter turn in the horizontal plane. It is used to scatter
            // each surge sideways.
            Vec3 look = AimLock.lookOr(caster), dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_(),
                    side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
            // The gap is clamped to at least one tick. dir is fixed at call time, but the caster's
            // point is read again in each callback, so the line follows the caster as it moves.
            Spectacle.at(lvl, caster, caster.m_20182_(), damage).repeat(0, n, Math.max(1, between), (c, i) -> {
                // Surge i lands 1.5 + i·spacing ahead, shifted up to ±0.4 sideways. With spacing 2
                // the surges land at 1.5, 3.5, 5.5 and so on.
                Vec3 at = caster.m_20182_().m_82549_(dir.m_82490_(1.5 + i * spacing))
                        .m_82549_(side.m_82490_((lvl.f_46441_.m_188500_() - 0.5) * 0.8));
                // Unlike the other helpers, groundNear gets the point itself here, not one lifted
                // by (0, 0.5, 0).
                Vec3 to = new Vec3(at.f_82479_, Bursts.groundNear(lvl, at), at.f_82481_);
                FlightPacket.surge(lvl, fx, to, 2, 5, 4, surgeScale);
                Bursts.hit(lvl, caster, to.m_82520_(0, 0.6, 0), hitRadius, damage);
                sounds(lvl, fx, to, true);
            }).play();
        });
    }

    /**
     * Fires one bolt from in front of the caster; the callback, if any, receives the impact point.
     */
    public static SurgeEntity shot(ServerLevel lvl, LivingEntity caster, FlightSpec fx, Vec3 from, Vec3 dir,
                                   float speed, double maxDist, float damage, Consumer<Vec3> onHit) {
        // Adapts the single-point callback to the two-argument impact form. A null onHit becomes a
        // no-op, so callers may pass null.
        return shotWithImpact(lvl, caster, fx, from, dir, speed, maxDist, damage,
                (bolt, at) -> { if (onHit != null) onHit.accept(at); });
    }

    private static SurgeEntity shotWithImpact(ServerLevel lvl, LivingEntity caster, FlightSpec fx, Vec3 from,
                                              Vec3 dir, float speed, double maxDist, float damage, BiConsumer<SurgeEntity, Vec3> onHit) {
        // Moves the requested origin through ForwardArcAim.frontOrigin before firing.
        // shotAtWorldOrigin skips this step and fires from the given point.
        return shotAt(lvl, caster, fx, ForwardArcAim.frontOrigin(caster, from), dir, speed, maxDist, damage, onHit);
    }

    public static SurgeEntity shotAtWorldOrigin(ServerLevel lvl, LivingEntity caster, FlightSpec fx, Vec3 entityOrigin,
            Vec3 dir, float speed, double maxDist, float damage, Consumer<Vec3> onHit) {
        return shotAt(lvl, caster, fx, entityOrigin, dir, speed, maxDist, damage,
                (bolt, at) -> { if (onHit != null) onHit.accept(at); });
    }

    private static SurgeEntity shotAt(ServerLevel lvl, LivingEntity caster, FlightSpec fx, Vec3 from,
                                      Vec3 dir, float speed, double maxDist, float damage, BiConsumer<SurgeEntity, Vec3> onHit) {
        // Lifetime is distance divided by speed, with speed floored at 0.1. maxDist 24 at speed 1
        // gives 24 ticks, and speed 0 gives 240. stopOnHit ends the flight at the first hit.
        SurgeEntity mark = SurgeEntity.of(lvl, from, SurgeShape.NONE, SurgePalette.FIRE)
                .flight(fx).heading(dir, speed)
                .lifetime((int) Math.ceil(maxDist / Math.max(0.1f, speed)))
                .hits(caster, damage).stopOnHit();
        // On impact, the landing effect faces along the actual flight from the launch point. It
        // falls back to dir when the two points nearly coincide, so a zero vector is never passed
        // to m_82541_.
        mark.onImpact(at -> {
            Vec3 dd = at.m_82546_(from);
            FlightPacket.landing(lvl, fx, at,
                    dd.m_82556_() < 1.0e-6 ? dir : dd.m_82541_(), false);
            if (onHit != null) onHit.accept(mark, at);
        });
        // The launch packet is sent before the entity is added to the level.
        FlightPacket.launch(lvl, fx, from, dir);
        mark.spawn();
        return mark;
    }

    /**
     * Medium-tier spear preset. spearBig raises the size and the other numeric settings.
     */
    public static FlightSpec spear(School s) {
        return FlightSpec.of(s, FlightSpec.Tier.MID, 0.9f, 0.09f, 20, 1, 12, 6);
    }

    public static FlightSpec spearBig(School s) {
        return FlightSpec.of(s, FlightSpec.Tier.MID, 1.2f, 0.12f, 26, 1, 14, 6);
    }

    /**
     * Maps an art school key to its {@link School}; null or unknown keys give WIND.
     */
    public static School schoolByKey(String key) {
        if (key == null) {
            return School.WIND;
        }
        // Matching ignores case under Locale.ROOT, so "Fire" and "FIRE" both give FIRE. Several
        // keys share a school, such as "moonlight" and "ice" both giving FROST.
        switch (key.toLowerCase(Locale.ROOT)) {
            case "fire": case "fiery": return School.FIRE;
            case "lightning": case "storm": case "bolt": return School.LIGHTNING;
            case "frost": case "frosty": case "moonlight": case "ice": return School.FROST;
            case "holy": return School.HOLY;
            case "magic": case "meteoric": case "gravity": return School.GRAVITY;
            case "glint": case "glintstone": return School.GLINT;
            case "dark": case "occult": return School.DARK;
            case "blood": case "bloody": return School.BLOOD;
            case "death": case "destined_death": return School.DEATH;
            case "poison": case "poisonous": return School.POISON;
            case "rot": return School.ROT;
            default: return School.WIND;
        }
    }

    public static boolean arcFor(ServerLevel lvl, LivingEntity caster, String key, Vec3 from, Vec3 heading,
            float roll, float damage) {
        // An unknown key still fires, as a WIND arc, because schoolByKey never returns null.
        return arcFor(lvl, caster, schoolByKey(key), from, heading, roll, damage);
    }

    /**
     * Throws the keyed school's spear at 1.4× size; returns false when there is no usable aim.
     */
    public static boolean spearFor(ServerLevel lvl, LivingEntity caster, String key,
            Vec3 spawn, Vec3 dir, float speed, double maxDist, float damage, double burstRadius, boolean big) {
        // Same guard as the School overload. It returns false before the key is resolved when any
        // input is null or dir is nearly zero.
        if (lvl == null || caster == null || spawn == null || dir == null || dir.m_82556_() < 1.0e-6) {
            return false;
        }
        return spearFor(lvl, caster, schoolByKey(key), spawn, dir, speed, maxDist, damage, burstRadius, big, 1.4f);
    }

    public static boolean spearFor(ServerLevel lvl, LivingEntity caster, School art,
            Vec3 spawn, Vec3 dir, float speed, double maxDist, float damage, double burstRadius, boolean big) {
        return spearFor(lvl, caster, art, spawn, dir, speed, maxDist, damage, burstRadius, big, 1.0f);
    }

    public static boolean spearFor(ServerLevel lvl, LivingEntity caster, School art,
            Vec3 spawn, Vec3 dir, float speed, double maxDist, float damage, double burstRadius, boolean big,
            float scale) {
        // Rejects nulls and near-zero directions, because dir is normalised and used as the
        // heading below.
        if (lvl == null || caster == null || spawn == null || dir == null || dir.m_82556_() < 1.0e-6) {
            return false;
        }
        FlightSpec fx = big ? spearBig(art) : spear(art);
        // Any scale other than 1 rebuilds the spec. Only L, bodyL, rw and size are scaled; every
        // other field is copied unchanged.
        if (scale != 1.0f) {
            fx = new FlightSpec(fx.school(), fx.tier(), fx.L() * scale, fx.bodyL() * scale, fx.rw() * scale,
                    fx.ribbon(), fx.trail(), fx.burst(), fx.rays(), fx.smokeMul(), fx.pool(), fx.pillar(),
                    fx.after(), fx.afterburn(), fx.shatter(), fx.figure(), fx.tilt(), fx.roll(),
                    fx.sx(), fx.streak(), fx.fxFire(), fx.size() * scale);
        }
        // The landing burst uses half of damage as its damage. A damage of 3 gives a burst of radius
        // burstRadius dealing 1.5.
        shot(lvl, caster, fx, spawn, dir.m_82541_(), speed, maxDist, damage,
                at -> Bursts.hit(lvl, caster, at, burstRadius, damage * 0.5f));
        Sfx.moment(lvl, spawn, family(art), Sfx.Moment.THRUST, big ? 1.3f : 1.1f);
        return true;
    }

    public static boolean weaponArcFor(ServerLevel lvl, LivingEntity caster, String key,
            Vec3 origin, Vec3 aim, float roll, float damage) {
        return weaponArc(lvl, caster, key, origin, aim, roll, damage, false);
    }

    /**
     * Weapon arc flown straight along the aim; flat rolls are marked as jumpable heavy arcs.
     */
    public static boolean flatHeavyArcFor(ServerLevel lvl, LivingEntity caster, String key,
            Vec3 origin, Vec3 aim, float roll, float damage) {
        // Passes false for horizontalCrescent, so the aim is only normalised and the origin is not
        // grounded. No launch sound plays on this path.
        return weaponArc(lvl, caster, key, origin, aim, roll, damage, HorizontalHeavyArc.isFlatRoll(roll), false);
    }

    /** Weapon arc using the horizontal crescent aim and grounded origin. */
    private static boolean weaponArc(ServerLevel lvl, LivingEntity caster, String key,
            Vec3 origin, Vec3 aim, float roll, float damage, boolean flatHeavy) {
        // This path always uses the horizontal crescent aim and grounded origin.
        return weaponArc(lvl, caster, key, origin, aim, roll, damage, flatHeavy, true);
    }

    private static Vec3 groundedArtArcOrigin(LivingEntity caster, FlightSpec fx, Vec3 from, Vec3 heading) {
        // The drop is only computed for casters on the ground, so the crescent body meets the
        // caster's m_20186_ level. Only the vertical component of the origin changes.
        if (!caster.m_20096_()) return from; // airborne casters keep the original origin
        double drop = CrescentGeometry.groundedOffset(
                fx.bodyL(),
                new CrescentGeometry.V(
                        heading.f_82479_, heading.f_82480_, heading.f_82481_),
                fx.tilt(),
                new CrescentGeometry.V(from.f_82479_, from.f_82480_, from.f_82481_),
                caster.m_20186_());
        return from.m_82520_(0, drop, 0);
    }

    public static boolean arcFor(ServerLevel lvl, LivingEntity caster, School art, Vec3 from, Vec3 heading,
            float roll, float damage) {
        if (lvl == null || caster == null || from == null || heading == null || heading.m_82556_() < 1.0e-6) {
            return false;
        }
        // roll becomes the rider rotation in radians, as -(90° − roll). A NaN roll counts as 0.
        // Roll 0 gives about -1.571, and roll 90 gives 0.
        float riderRotation = (float) -Math.toRadians(90.0 - (Float.isNaN(roll) ? 0.0f : roll));
        FlightSpec fx = FlightSpec.arc(art, FlightSpec.Tier.MID, 2.2f, 4.4f, 3.5f, 9, 3.0f, 12, 6, riderRotation);
        // The heading is replaced by the crescent direction before grounding, because the ground
        // offset depends on the final heading.
        heading = ForwardArcAim.crescentDirection(caster, heading, false);
        from = groundedArtArcOrigin(caster, fx, ForwardArcAim.frontOrigin(caster, from), heading);
        // Speed 1.0 and distance 24 give a 24-tick flight. The impact burst uses 2.4 and 60% of
        // damage.
        shot(lvl, caster, fx, from, heading, 1.0f, 24.0, damage,
                at -> Bursts.hit(lvl, caster, at, 2.4, damage * 0.6f));
        ReviewedSkillSounds.play(lvl, from, art, "launch",
                EffectStageConfig.SizeClass.SMALL);
        return true;
    }

    private static boolean weaponArc(ServerLevel lvl, LivingEntity caster, String key,
            Vec3 origin, Vec3 aim, float roll, float damage, boolean flatHeavy, boolean horizontalCrescent) {
        // Same validity check as arcFor, applied here to the aim.
        if (lvl == null || caster == null || origin == null || aim == null || aim.m_82556_() < 1.0e-6) {
            return false;
        }
        School art = schoolByKey(key);
        float riderRotation = (float) -Math.toRadians(90.0 - (Float.isNaN(roll) ? 0.0f : roll));
        FlightSpec fx = FlightSpec.arc(art, FlightSpec.Tier.MID, 2.2f, 4.4f, 3.5f, 9, 3.0f, 12, 6, riderRotation);
        // The grounding step must follow the heading choice, because it uses that heading.
        Vec3 heading = horizontalCrescent ? ForwardArcAim.crescentDirection(caster, aim, false) : aim.m_82541_();
        Vec3 from = ForwardArcAim.frontOrigin(caster, origin);
        if (horizontalCrescent) {
            from = groundedArtArcOrigin(caster, fx, from, heading);
        }
        // The landing skips entities the bolt already cut, so nothing is struck twice by flight
        // and burst.
        SurgeEntity bolt = shotWithImpact(lvl, caster, fx, from, heading, 1.0f, 24.0, damage,
                (shot, at) -> weaponLanding(lvl, caster, art, shot, at, 2.4, damage * 0.6f));
        // Health rules are attached after spawning, on the returned entity.
        SkillDamage.ordinary(bolt);
        if (flatHeavy) {
            bolt.withJumpableHeavyArc();
        }
        if (horizontalCrescent) {
            ReviewedSkillSounds.play(lvl, from, art, "launch",
                    EffectStageConfig.SizeClass.SMALL);
        }
        return true;
    }

    private static void weaponLanding(ServerLevel lvl, LivingEntity caster, School art,
            SurgeEntity bolt, Vec3 at, double burstRadius, float burstDamage) {
        // hasCut is passed as the exclusion test for the area hit. Gravity adds a pull of 4.0 and
        // 0.6 at the landing point after the damage.
        Bursts.hitWeaponExcept(lvl, caster, at, burstRadius, burstDamage, bolt::hasCut);
        if (art == School.GRAVITY) Bursts.pullIn(lvl, caster, at, 4.0, 0.6);
    }

    /**
     * Throws the keyed school's weapon spear; the landing burst skips entities the bolt already cut,
     * and gravity also pulls nearby targets in. Returns false when there is no usable aim.
     */
    public static boolean weaponSpearFor(ServerLevel lvl, LivingEntity caster, String key,
            Vec3 spawn, Vec3 dir, float speed, double maxDist, float damage, double burstRadius, boolean big) {
        if (lvl == null || caster == null || spawn == null || dir == null || dir.m_82556_() < 1.0e-6) {
            return false;
        }
        School art = schoolByKey(key);
        // Uses the 1.4× weapon spear spec, and the origin goes through frontOrigin inside
        // shotWithImpact. The burst damage is half of damage, and entities cut in flight are
        // skipped.
        SurgeEntity spear = shotWithImpact(lvl, caster, weaponSpearSpec(art, big), spawn, dir.m_82541_(),
                speed, maxDist, damage,
                (shot, at) -> weaponLanding(lvl, caster, art, shot, at, burstRadius, damage * 0.5f));
        SkillDamage.ordinary(spear);
        Sfx.moment(lvl, spawn, family(art), Sfx.Moment.THRUST, big ? 1.3f : 1.1f);
        return true;
    }

    public static FlightSpec weaponSpearSpec(School art, boolean big) {
        // Spear spec scaled up by 1.4.
        FlightSpec f = big ? spearBig(art) : spear(art);
        float k = 1.4f;
        // Only L, bodyL, rw and size are scaled by k; every other field is copied unchanged.
        return new FlightSpec(f.school(), f.tier(), f.L() * k, f.bodyL() * k, f.rw() * k, f.ribbon(),
                f.trail(), f.burst(), f.rays(), f.smokeMul(), f.pool(), f.pillar(), f.after(),
                f.afterburn(), f.shatter(), f.figure(), f.tilt(), f.roll(), f.sx(), f.streak(),
                f.fxFire(), f.size() * k);
    }

    /** Landing burst at a point. */
    public static void burst(ServerLevel lvl, FlightSpec fx, Vec3 at, Vec3 heading) {
        // Sends only the landing visual. No damage or sound is added here.
        FlightPacket.landing(lvl, fx, at, heading, false);
    }

    /** Launch or landing sound at the given position. */
    public static void sounds(ServerLevel lvl, FlightSpec fx, Vec3 at, boolean landed) {
        // landed true plays the LAND moment and false plays LAUNCH, using the family of the spec's
        // school.
        Sfx.moment(lvl, at, family(fx.school()), landed ? Sfx.Moment.LAND : Sfx.Moment.LAUNCH);
    }

    public static Sfx.Family family(School s) {
        // The switch is on s.art. POISON and ROT share a sound family, and anything not listed
        // falls back to GLINT.
        return switch (s.art) {
            case FIRE -> Sfx.Family.FIRE;
            case LIGHTNING -> Sfx.Family.LIGHTNING;
            case FROST -> Sfx.Family.FROST;
            case HOLY -> Sfx.Family.HOLY;
            case GRAVITY -> Sfx.Family.GRAVITY;
            case DARK -> Sfx.Family.DARK;
            case BLOOD -> Sfx.Family.BLOOD;
            case POISON, ROT -> Sfx.Family.POISON;
            default -> Sfx.Family.GLINT;
        };
    }
}
