/*
 * Draws a short blade trail for entities playing an animation whose namespace is bks_weapon_arts
 * or er_animations and whose path ends in /biped_greatsword_weapon_art_vacuum_slash. started
 * registers such a caster in ACTIVE, and the client tick handler revisits every entry each tick.
 * The handler drops entries whose entity is gone, whose animation has changed or whose elapsed
 * time passes 1.0. For the rest it places the held item's trail segment in world space through the
 * Tool_R joint and hands it to Flight.trail. Entries are bound to the current client level, and a
 * level change clears them all.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.vfx.effect.Element;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Draws a blade trail for entities playing the greatsword vacuum slash weapon art. */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts", value = Dist.CLIENT)
public final class VacuumBladeParticles {
    /**
     * Keyed by entity identity, not equals; mutated only on the client thread by started,
     * resetWorld and the tick iterator.
     */
    private static final Map<LivingEntity, LivingEntityPatch<?>> ACTIVE = new IdentityHashMap<>();
    /**
     * Level the ACTIVE entries belong to; written only by resetWorld.
     */
    private static ClientLevel world;

    public static void started(LivingEntityPatch<?> caster, ResourceLocation animation) {
        if (animation == null || (!animation.m_135827_().equals("bks_weapon_arts") && !animation.m_135827_().equals("er_animations")) || !animation.m_135815_().endsWith("/biped_greatsword_weapon_art_vacuum_slash")) return;
        Minecraft mc = Minecraft.m_91087_();
        // Casters from any level other than the current client level are ignored, so ACTIVE holds
        // only entities of world.
        if (caster == null || caster.getOriginal() == null || caster.getOriginal().m_9236_() != mc.f_91073_) return;
        resetWorld(mc.f_91073_);
        ACTIVE.put(caster.getOriginal(), caster);
    }

    private static void resetWorld(ClientLevel current) {
        if (world != current) { ACTIVE.clear(); world = current; }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at the END phase; the reset happens before the null checks, so
        // leaving a level still empties ACTIVE.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        resetWorld(mc.f_91073_);
        if (mc.f_91073_ == null || mc.m_91104_() || mc.f_91074_ == null || ACTIVE.isEmpty()) return;
        Iterator<Map.Entry<LivingEntity, LivingEntityPatch<?>>> active = ACTIVE.entrySet().iterator();
        while (active.hasNext()) {
            Map.Entry<LivingEntity, LivingEntityPatch<?>> entry = active.next();
            LivingEntity entity = entry.getKey();
            LivingEntityPatch<?> patch = entry.getValue();
            if (entity.m_213877_() || !entity.m_6084_() || entity.m_9236_() != mc.f_91073_) { active.remove(); continue; }
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            // Re-checks the same name filter as started, so the trail stops as soon as the caster
            // switches animation.
            ResourceLocation id = player == null || player.getRealAnimation() == null ? null : player.getRealAnimation().registryName();
            if (id == null || (!id.m_135827_().equals("bks_weapon_arts") && !id.m_135827_().equals("er_animations")) || !id.m_135815_().endsWith("/biped_greatsword_weapon_art_vacuum_slash")) { active.remove(); continue; }
            float elapsed = player.getElapsedTime();
            if (elapsed > 1.0F) { active.remove(); continue; }
            // Entries whose elapsed time is below 0.2 are kept without drawing, so the trail
            // covers 0.2 to 1.0; casters past the 48 * 48 (2304) distance threshold are also kept
            // but skipped.
            if (elapsed < 0.2F || entity.m_20280_(mc.f_91074_) > 48.0 * 48.0) continue;
            Joint joint = patch.getArmature().searchJointByName("Tool_R");
            if (joint == null || joint == Joint.EMPTY) continue;
            Pose pose = patch.getClientAnimator().getPose(1.0F);
            // The local matrix named world shadows the static field; it combines the entity
            // position, a 180 degree turn about Y and the model matrix.
            OpenMatrix4f world = OpenMatrix4f.createTranslation((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_()).rotateDeg(180.0F, Vec3f.Y_AXIS).mulBack(patch.getModelMatrix(1.0F));
            OpenMatrix4f transform = patch.getArmature().getBoundTransformFor(pose, joint).mulFront(world);
            RenderItemBase renderer = ClientEngine.getInstance().renderEngine.getItemRenderer(entity.m_21205_());
            TrailInfo trail = renderer == null ? null : renderer.trailInfo();
            // When the item renderer has no trail info, the segment runs from 0.4 to 1.4 along
            // negative Z in joint space.
            Vec3 near = trail == null || trail.start() == null ? new Vec3(0.0, 0.0, -0.4) : trail.start();
            Vec3 far = trail == null || trail.end() == null ? new Vec3(0.0, 0.0, -1.4) : trail.end();
            Vec3 start = OpenMatrix4f.transform(transform, near);
            Vec3 end = OpenMatrix4f.transform(transform, far);
            // Skips near-zero segments (under 0.01 apart) so the normalized direction passed on
            // has a usable length.
            if (start.m_82557_(end) < 0.0001) continue;
            Element element = Element.of(entity);
            // Entities with no element fall back to the WIND school.
            School school = element == Element.NONE ? School.WIND : element.school();
            FlightSpec spec = FlightSpec.of(school, FlightSpec.Tier.SMALL, 0.25F, 0.1F, 2, 5.0F, 0, 0);
            Flight.trail(spec, List.of(start, end), end.m_82546_(start).m_82541_(), false, entity.f_19797_, entity.m_19879_());
        }
    }
}
