/*
 * The source-art effects: the shared hit, blast and threat helpers their templates call, and the
 * factories that start them. The templates live in their own SourceArt<Group><Kind> files, one
 * set per art group (Blink, Delta, DsImpact, Gravity, Hoar, HoarNoImpulse, Miquella, Moon,
 * Needle, Scattershot, Shot; SourceArtCharge and SourceArtZone are the group-less ones), in four
 * kinds: an expanding ground ring, a vortex pulsing round the caster, a charge at the chest that
 * ends in a blast in front of the caster, and a lingering zone that also reports the danger it
 * poses. Each factory builds the kind for the named group by name and hands it to EffectTicker.
 *
 * hit strikes each living target in a sphere (or, with a height of 0 or more, an upright cylinder
 * that tall each way), skipping the caster, its allies, spectators, players it may not harm and
 * every UUID already in the hit set, and records those it strikes there. Damage is skill damage,
 * physical or magic, dealt inside the combat profile; a landed hit applies the profile's poise (or
 * the plain effect poise without a profile), and preserveMotion undoes the knockback.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.flight.ExplosionFx;
import com.bk.arts.vfx.flight.FlightSpec;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SourceArtEffects {
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    private SourceArtEffects() {}

    /** A zone that can tell which victims it still threatens. */
    public interface ThreatSource extends TickingEffect {
        void threats(List<Threat> out, ServerLevel level, AABB area, UUID victim);
    }

    /** A pending danger: a sphere (less an inner hole) that strikes in startsIn ticks for ticksLeft ticks. */
    public record Threat(ThreatSource source, LivingEntity caster, String kind, Vec3 center, double radius,
            double inner, int startsIn, int ticksLeft, boolean physical) {}

    public static void hit(ServerLevel level, LivingEntity caster, Vec3 center, double radius, float damage,
            EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
        hit(level, caster, center, radius, damage, profile, hit, physical, -1.0, false);
    }

    public static void hit(ServerLevel level, LivingEntity caster, Vec3 center, double radius, float damage,
            EffectCombatProfile profile, Set<UUID> hit, boolean physical, double height, boolean preserveMotion) {
        if (!Float.isFinite(damage) || damage <= 0.0F || radius <= 0.0) return;
        double reach = height >= 0.0 ? Math.max(radius, height) : radius;
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - reach, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + reach, center.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box, target -> target != caster
                && target.m_6084_() && !target.m_5833_() && !target.m_7307_(caster)
                && !(caster instanceof Player attacker && target instanceof Player victim && !attacker.m_7099_(victim)))) {
            if (hit.contains(target.m_20148_()) || !inside(target.m_20191_(), center, radius, height)) continue;
            DamageSource source = physical ? caster instanceof Player player ? caster.m_269291_().m_269075_(player)
                    : caster.m_269291_().m_269333_(caster) : Bursts.damage(caster);
            Vec3 motion = target.m_20184_();
            boolean[] landed = new boolean[1];
            Runnable strike = () -> {
                target.f_19802_ = 0;
                landed[0] = target.m_6469_(source, SkillDamage.scaled(damage));
            };
            if (profile != null) profile.run(strike);
            else strike.run();
            if (!landed[0]) continue;
            hit.add(target.m_20148_());
            if (preserveMotion) {
                target.m_20256_(motion);
                target.f_19864_ = false;
            }
            if (profile != null) profile.hit(target, caster, center);
            else VfxPoise.effectHit(target, caster, damage, null, center);
        }
    }

    /** Whether the box comes within the sphere, or the upright cylinder of the given half-height. */
    private static boolean inside(AABB box, Vec3 center, double radius, double height) {
        double dx = Math.max(0.0, Math.max(box.f_82288_ - center.f_82479_, center.f_82479_ - box.f_82291_));
        double dy = Math.max(0.0, Math.max(box.f_82289_ - center.f_82480_, center.f_82480_ - box.f_82292_));
        double dz = Math.max(0.0, Math.max(box.f_82290_ - center.f_82481_, center.f_82481_ - box.f_82293_));
        if (height >= 0.0) return dy <= height && dx * dx + dz * dz <= radius * radius;
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    /** The blast at the end of a charge: an explosion on the ground under the point. */
    public static void explode(ServerLevel level, LivingEntity caster, Vec3 at, FlightSpec visual, float damage,
            EffectCombatProfile profile) {
        Vec3 ground = new Vec3(at.f_82479_, Bursts.groundNear(level, at.m_82520_(0.0, 0.5, 0.0)), at.f_82481_);
        Runnable blast = () -> ExplosionFx.burst(level, caster, visual, ground, UP, ExplosionSize.SIX_BLOCKS,
                damage, target -> {
                    if (profile != null) profile.hit(target, caster, ground);
                });
        if (profile != null) profile.run(blast);
        else blast.run();
        ReviewedIgnitionSounds.play(level, ground, visual.school(), "explosion");
    }

    /** Reports a live zone's danger when its sphere reaches into the area asked about. */
    public static void threat(List<Threat> out, ThreatSource source, int startsIn, LivingEntity caster, String kind,
            Vec3 center, double radius, double inner, int ticksLeft, boolean physical, AABB area) {
        if (new AABB(center, center).m_82400_(radius).m_82381_(area)) {
            out.add(new Threat(source, caster, kind, center, radius, inner, startsIn, ticksLeft, physical));
        }
    }

    /** An expanding ground ring of the group: from initial to radius over spread ticks, life ticks long. */
    public static void ring(String group, ServerLevel level, LivingEntity caster, Vec3 ground, int life,
            double initial, double radius, double spread, float damage, EffectCombatProfile profile, JsonObject row) {
        Set<UUID> hits = new HashSet<>();
        JsonObject r = row == null ? new JsonObject() : row;
        EffectTicker.add(switch (group) {
            case "Blink" -> new SourceArtBlinkRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits);
            case "DsImpact" -> new SourceArtDsImpactRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits, r);
            case "Gravity" -> new SourceArtGravityRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits);
            case "Hoar" -> new SourceArtHoarRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits);
            case "HoarNoImpulse" -> new SourceArtHoarNoImpulseRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits);
            case "Miquella" -> new SourceArtMiquellaRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits, r);
            case "Moon" -> new SourceArtMoonRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits);
            case "Needle" -> new SourceArtNeedleRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits, r);
            case "Scattershot" -> new SourceArtScattershotRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits, r);
            case "Shot" -> new SourceArtShotRing(life, caster, level, spread, radius, initial, ground, damage, profile, hits);
            default -> throw new IllegalArgumentException("No source-art ring for group " + group);
        });
    }

    /** A vortex of the group pulsing round the caster every few ticks for duration ticks. */
    public static void pulse(String group, ServerLevel level, LivingEntity caster, FlightSpec visual, int duration,
            int every, double radius, float damage, EffectCombatProfile profile, boolean preview) {
        AnimationRelease.Token token = AnimationRelease.capture(caster);
        Vec3 forward = WeaponDirection.bodyForward(caster);
        int gap = Math.max(1, every);
        EffectTicker.add(switch (group) {
            case "Blink" -> new SourceArtBlinkPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Delta" -> new SourceArtDeltaPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "DsImpact" -> new SourceArtDsImpactPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Gravity" -> new SourceArtGravityPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Hoar" -> new SourceArtHoarPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "HoarNoImpulse" -> new SourceArtHoarNoImpulsePulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Miquella" -> new SourceArtMiquellaPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Moon" -> new SourceArtMoonPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Needle" -> new SourceArtNeedlePulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Scattershot" -> new SourceArtScattershotPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            case "Shot" -> new SourceArtShotPulse(duration, caster, level, preview, token, gap, visual, forward, radius, damage, profile);
            default -> throw new IllegalArgumentException("No source-art pulse for group " + group);
        });
    }

    /** A charge of the group at the caster's chest that blasts after duration ticks. */
    public static void charge(String group, ServerLevel level, LivingEntity caster, FlightSpec visual, int duration,
            float damage, EffectCombatProfile profile, boolean preview) {
        AnimationRelease.Token token = AnimationRelease.capture(caster);
        Vec3 forward = WeaponDirection.bodyForward(caster);
        EffectTicker.add(switch (group == null ? "" : group) {
            case "" -> new SourceArtCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Blink" -> new SourceArtBlinkCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Delta" -> new SourceArtDeltaCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "DsImpact" -> new SourceArtDsImpactCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Gravity" -> new SourceArtGravityCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Hoar" -> new SourceArtHoarCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "HoarNoImpulse" -> new SourceArtHoarNoImpulseCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Miquella" -> new SourceArtMiquellaCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Moon" -> new SourceArtMoonCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Needle" -> new SourceArtNeedleCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Scattershot" -> new SourceArtScattershotCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            case "Shot" -> new SourceArtShotCharge(caster, level, preview, token, duration, visual, damage, profile, forward);
            default -> throw new IllegalArgumentException("No source-art charge for group " + group);
        });
    }

    /**
     * A lingering zone of the group, ticks long: at a fixed point, or following the caster (and
     * ending with its animation) when follow is set.
     */
    public static void zone(String group, ServerLevel level, LivingEntity caster, Vec3 at, boolean follow, int ticks,
            double radius, float damage, EffectCombatProfile profile, boolean physical) {
        AnimationRelease.Token token = AnimationRelease.capture(caster);
        Set<UUID> hit = new HashSet<>();
        EffectTicker.add(switch (group == null ? "" : group) {
            case "" -> new SourceArtZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Blink" -> new SourceArtBlinkZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Delta" -> new SourceArtDeltaZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "DsImpact" -> new SourceArtDsImpactZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Gravity" -> new SourceArtGravityZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Hoar" -> new SourceArtHoarZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "HoarNoImpulse" -> new SourceArtHoarNoImpulseZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Miquella" -> new SourceArtMiquellaZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Moon" -> new SourceArtMoonZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Needle" -> new SourceArtNeedleZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Scattershot" -> new SourceArtScattershotZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            case "Shot" -> new SourceArtShotZone(follow, caster, at, ticks, level, token, radius, damage, profile, hit, physical);
            default -> throw new IllegalArgumentException("No source-art zone for group " + group);
        });
    }
}
