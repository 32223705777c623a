/*
 * Fires a fan of projectiles from one cast, reading every tuning value from a JSON skill object.
 * cast resolves a launch origin once, then aims each shot by rotating the caster's forward vector
 * with a per-shot yaw and a repeatable pseudo-random pitch, which direction and pitch compute. All
 * shots share one parent and child shot description, child profile, body shape and HitGroup, so
 * they are launched as a single group.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ScattershotVolley {
    private ScattershotVolley() {}

    /**
     * Builds right and up axes perpendicular to forward, then blends the three axes by yaw and
     * pitch and normalizes the result. When forward is nearly vertical (|y| above 0.99) a crossed
     * helper of straight up would give a near-zero right axis, so the x axis is used as the helper
     * instead. With yaw 0 and pitch 0 the result is forward itself, normalized; with yaw 90 it
     * points along right.
     */
    public static Vec3 direction(Vec3 forward, double yaw, double pitch) {
        Vec3 helper = Math.abs(forward.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.m_82537_(helper).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();
        double yawAngle = Math.toRadians(yaw);
        double pitchAngle = Math.toRadians(pitch);
        return forward.m_82490_(Math.cos(yawAngle) * Math.cos(pitchAngle))
                .m_82549_(right.m_82490_(Math.sin(yawAngle) * Math.cos(pitchAngle)))
                .m_82549_(up.m_82490_(Math.sin(pitchAngle))).m_82541_();
    }

    // Deterministic pseudo-random pitch in [-range, range] derived from event and shot index.
    public static double pitch(int event, int index, double range) {
        // The same event and index always give the same value, so a volley's spread repeats
        // exactly for identical inputs.
        double sample = Math.sin((index + 1) * 12.9898 + event * 78.233) * 43758.5453;
        // The fractional part of sample lies in [0, 1). Doubling it and subtracting 1 maps it to
        // [-1, 1), which is then scaled by range.
        return ((sample - Math.floor(sample)) * 2.0 - 1.0) * range;
    }

    /**
     * Yaw for shot index is angle + index * interval, so angle -20, interval 10 and count 5 give
     * yaws -20, -10, 0, 10 and 20. In validation mode the origin is half a block in front of the
     * eyes; otherwise it is the weapon attachment point sampled at the release time of the named
     * clip, on the off hand when dummy is 2.
     */
    public static void cast(ServerLevel level, LivingEntity caster, JsonObject skill, School school, float damage,
            EffectCombatProfile defaultProfile, boolean validation) {
        Vec3 forward = ForwardArcAim.direction(caster, false);
        InteractionHand hand = skill.get("dummy").getAsInt() == 2 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        Vec3 origin = validation
                ? caster.m_146892_().m_82549_(forward.m_82490_(0.5))
                : WeaponPathSample.attachment(caster,
                        RosterAnimations.byName(skill.get("clip").getAsString()).get(),
                        skill.get("release").getAsFloat(), hand);
        JsonObject childSpec = skill.getAsJsonObject("child");
        SourceShot parent = new SourceShot(skill.get("seconds").getAsDouble(), skill.get("speed").getAsDouble(),
                skill.get("radius").getAsDouble(), true);
        SourceShot child = new SourceShot(childSpec.get("seconds").getAsDouble(), childSpec.get("speed").getAsDouble(),
                childSpec.get("radius").getAsDouble(), true);
        EffectCombatProfile childProfile = ExpandedEffectTargets.capture(
                EffectCombatProfile.named(skill.get("childProfile").getAsString()), caster);
        // One group is shared by every shot in the loop, so all of them are registered together.
        SourceArtProjectile.HitGroup group = new SourceArtProjectile.HitGroup();
        FlightSpec bodyShape = new FlightSpec(school, FlightSpec.Tier.SMALL,
                0.35F, 0.35F, 0.04F, 5, 0.6F, 3, 1, 1.0F, 0f, 0f, 1f,
                0, 0, FlightSpec.Figure.SPINDLE, 0f, 0f, 1.8F, false, false, 1.0F);
        for (int index = 0; index < skill.get("count").getAsInt(); index++) {
            Vec3 aim = direction(forward,
                    skill.get("angle").getAsDouble() + index * skill.get("interval").getAsDouble(),
                    pitch(skill.get("event").getAsInt(), index, skill.get("pitchRange").getAsDouble()));
            // Only the first shot may play the launch sound, so a volley plays at most one.
            boolean launchSound = skill.get("launchSound").getAsBoolean() && index == 0;
            SourceArtProjectile.castGrouped(level, caster, origin, aim, damage, defaultProfile, bodyShape,
                    parent, child, childProfile, skill.get("childDamageRatio").getAsFloat(), group, launchSound);
        }
    }
}
