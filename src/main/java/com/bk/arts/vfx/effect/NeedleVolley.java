/*
 * Places two needles on opposite sides of the caster and, after a delay, fires each one toward the
 * aimed point as a delayed source-art projectile. cast reads all geometry and timing from the row
 * and builds one FlightSpec and one SourceShot that both needles share. It then registers one
 * ticking effect per needle, which waits setupTicks before calling
 * SourceArtProjectile.castDelayed.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 针阵：术者两侧各布一根针，等待 setupTicks 后悬停并朝准星点射出。
 */
public final class NeedleVolley {

    private NeedleVolley() {}

    public static void cast(final ServerLevel level, final LivingEntity caster, final JsonObject row,
            final School school, final float damage, final EffectCombatProfile profile) {
        final Vec3 forward = ForwardArcAim.direction(caster, false);
        // Every key read from row must be present: Gson's get returns null for a missing key, and
        // the chained getAs call then fails.
        final Vec3 toward = ExpandedEffectTargets.aimedPoint(level, caster, forward,
                row.get("aimRange").getAsDouble());
        final Vec3 feet = caster.m_20182_();
        final double distance = row.get("formationRadius").getAsDouble();
        final double dropHeight = row.get("formationHeight").getAsDouble();
        // The configured angle is measured against the caster's yaw: with angle 90 and yaw 0, the
        // first needle sits at sin 90° = +X and the second at −X.
        final double eventCastYaw = Math.toRadians(row.get("angle").getAsDouble() - caster.m_146908_());
        final int delay = row.get("setupTicks").getAsInt();
        final int stayTicks = row.get("hoverTicks").getAsInt();
        final SourceShot kind = new SourceShot(row.get("seconds").getAsDouble(),
                row.get("speed").getAsDouble(), row.get("radius").getAsDouble(), false);
        final FlightSpec spec = new FlightSpec(school, FlightSpec.Tier.MID, 0.9f, 0.7f, 0.12f, 10,
                1.5f, 8, 4, 1.0f, 0.0f, 0.0f, 1.0f, 0, 0, FlightSpec.Figure.SPINDLE, 0.0f, 0.0f, 1.4f, false, false, 1.0f);
        // 两根针相隔 180°；被方块挡住时退回到墙前。
        for (int i = 0; i < 2; i++) {
            final double offsetYaw = eventCastYaw + i * Math.PI;
            final Vec3 eyeTarget = feet.m_82520_(Math.sin(offsetYaw) * distance, dropHeight,
                    Math.cos(offsetYaw) * distance);
            final var obstacle = level.m_45547_(new ClipContext(caster.m_146892_(), eyeTarget,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // On a block hit, the origin is the hit point moved 0.2 back toward the eye.
            final Vec3 origin = obstacle.m_6662_() == HitResult.Type.MISS ? eyeTarget : obstacle.m_82450_()
                    .m_82549_(caster.m_146892_().m_82546_(eyeTarget).m_82541_().m_82490_(0.2));
            final Vec3 toTarget = toward.m_82546_(origin);
            // Falls back to forward when the aimed point coincides with the origin, or lies level
            // with or behind the forward direction.
            final Vec3 dir = toTarget.m_82556_() > 1e-8 && toTarget.m_82526_(forward) > 1e-6
                    ? toTarget.m_82541_() : forward;
            // Only the first needle of event 29 plays sound.
            final boolean withSound = row.get("event").getAsInt() == 29 && i == 0;
            EffectTicker.add(new TickingEffect() {
                private int age;
                @Override public boolean tick() {
                    // 术者离场则取消该针。
                    if (!caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != level)
                        return true;
                    // Fires on the tick after delay waiting ticks: with setupTicks 3, ages 0–2
                    // return false and the fourth tick casts.
                    if (age++ < delay)
                        return false;
                    SourceArtProjectile.castDelayed(level, caster, origin, dir, damage, profile,
                            spec, kind, stayTicks, withSound);
                    return true;
                }
            });
        }
    }

}
