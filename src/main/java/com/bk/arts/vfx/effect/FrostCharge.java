/*
 * Casts Frost Charge on the server. Clips ending in attack1 hand off to the frost wake slash. Any
 * other clip sets off a frost burst one block ahead along the caster's body yaw, moved down to
 * nearby ground, with a sound and an area blast.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.ExplosionFx;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Frost Charge: a frost wake slash on attack1, otherwise a frost burst on the ground in front of the caster. */
public final class FrostCharge {
    private static final FlightSpec BLAST_VISUAL = SkillFx.spec(
        School.FROST, FlightSpec.Tier.MID, 1.1F, 12, 6);
    private static final Vec3 UP = new Vec3(0, 1, 0);

    private FrostCharge() {}

    public static void cast(ServerLevel level, LivingEntity caster, String clip,
                            float health, EffectCombatProfile profile, int frame) {
        if (clip.endsWith("attack1")) {
            // The first attack hands off to the frost wake slash.
            ElementalArts.slashLook(caster, ReviewedArtVariants.wake(
                EffectStageConfig.SchoolChoice.FROST), frame);
            return;
        }
        // Zero pitch keeps the offset horizontal, so the point is exactly one block ahead at the
        // caster's height before grounding.
        Vec3 direction = Vec3.m_82498_(0.0f, WeaponDirection.bodyYaw(caster));
        Vec3 front = caster.m_20182_().m_82549_(direction);
        Vec3 ground = new Vec3(front.f_82479_, Bursts.groundNear(level, front),
                               front.f_82481_);
        ReviewedIgnitionSounds.play(level, ground, School.FROST, "explosion");
        ExplosionFx.burstRadius(level, caster, BLAST_VISUAL, ground, UP,
            ReviewedEffectSizes.radius(clip, 3, ExplosionSize.SIX_BLOCKS.radius()), health, target -> {
                if (profile != null) profile.hit(target, caster, ground);
            });
    }
}
