/*
 * Two helpers for expanded effects. capture adds the caster's stance damage attribute to a combat
 * profile, and aimedPoint finds where the caster's aim first meets a block or a hostile living
 * entity within a range. Both read entity state directly and keep nothing between calls.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.ExpandedSourceRows;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Expanded effect targeting, source damage capture, and local path resolution. */
public final class ExpandedEffectTargets {
    private ExpandedEffectTargets() {}

    /** Adds the caster's stance damage attribute, scaled by the row's weapon rate, to a copy of the profile.
     *  Rows without a rate keep the profile unchanged. */
    public static EffectCombatProfile capture(EffectCombatProfile profile, LivingEntity caster) {
        double rate = ExpandedSourceRows.weaponRate(profile.id());
        // A zero rate returns the same profile instance, not a copy.
        if (rate == 0) return profile;
        Attribute attribute = BuiltInRegistries.f_256951_.m_6612_(
            new ResourceLocation("epicfight_poise", "stance_damage")).orElse(null);
        AttributeInstance poise = attribute == null ? null : caster.m_21051_(attribute);
        // Negative attribute values count as zero, and a missing registry entry or attribute adds
        // nothing; e.g. stance 10, rate 0.5 and attribute 8 give 10 + 0.5 × 8 = 14.
        double credited = profile.stance() + rate * (poise == null ? 0 : Math.max(0, poise.m_22135_()));
        // The new profile's id gains a .captured suffix; the source attack id, poise scale and
        // reaction are carried over unchanged.
        return new EffectCombatProfile(profile.id() + ".captured", profile.sourceAttackId(),
            credited, profile.poiseScale(), profile.reaction());
    }

    /** Returns the nearest entity or block hit along the aim, or the end of the range. */
    public static Vec3 aimedPoint(ServerLevel level, LivingEntity caster, Vec3 direction, double range) {
        Vec3 origin = caster.m_146892_();
        Vec3 end = origin.m_82549_(direction.m_82541_().m_82490_(range));
        BlockHitResult block = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, caster));
        // A block hit shortens the segment, so an entity behind that block can never be chosen.
        if (block.m_6662_() != HitResult.Type.MISS) end = block.m_82450_();
        double nearest = origin.m_82557_(end);
        Vec3 chosen = end;
        // Candidates are living entities in the segment's box grown by 0.5. The caster, dead or
        // spectating entities and allies in either direction are left out, and so are players a
        // caster player may not harm.
        for (LivingEntity hit : level.m_6443_(LivingEntity.class,
            new AABB(origin, end).m_82400_(0.5),
            entity -> entity != caster && entity.m_6084_() && !entity.m_5833_()
                && !entity.m_7307_(caster) && !caster.m_7307_(entity)
                && (!(caster instanceof Player player) || !(entity instanceof Player target)
                || player.m_7099_(target)))) {
            // Each candidate's box is grown by 0.1 and clipped against the ray; squared distances
            // are compared, so the closest entry point wins and the range end is kept only if
            // nothing is nearer.
            Optional<Vec3> point = hit.m_20191_().m_82400_(0.1).m_82371_(origin, end);
            if (point.isPresent() && origin.m_82557_(point.get()) < nearest) {
                chosen = point.get();
                nearest = origin.m_82557_(chosen);
            }
        }
        return chosen;
    }
}
