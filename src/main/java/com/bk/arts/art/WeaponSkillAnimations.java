/*
 * The animations of the weapon-innate arts of BkWeaponSkills: the Carian Piercer charge and its
 * three attacks (a release below the first threshold plays the first), the elemental spew and its
 * flaming variant, the strike, the slash, Lion's Claw, Sword Dance, both Spinning Slash parts, Ground
 * Slam and Vortex.
 * piercerStageOf tells which piercer attack an animation is, and shatterPoint gives the ground point
 * Lion's Claw shatters. The Vacuum Slash's clip, whoever plays it (player or mob), fires
 * NpcWeaponSkills' contact on the server, and its start on the client draws the blade trail.
 */
package com.bk.arts.art;

import com.bk.arts.portable.NpcWeaponSkills;
import com.bk.arts.vfx.flight.VacuumBladeParticles;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Animations of the weapon-innate arts. */
public final class WeaponSkillAnimations {
    /** How far ahead of the caster's feet Lion's Claw comes down, in blocks. */
    private static final double CLAW_REACH = 2.4;
    private static final String SKILL = "biped/skill/";

    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> PIERCER_CHARGE;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> ELEMENTAL_SPEW;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> FLAMING_STRIKE_PART1;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> ELEMENTAL_STRIKE;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> ELEMENTAL_SLASH;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> LIONS_CLAW;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> SWORD_DANCE;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> SPINNING_SLASH_1;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> SPINNING_SLASH_2;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> VACUUM_SLASH;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> GROUND_SLAM;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> VORTEX;
    /** Attack of piercer stage 1, 2 and 3 at index 0, 1 and 2. */
    private static final AnimationManager.AnimationAccessor<?>[] PIERCER_ATTACKS = new AnimationManager.AnimationAccessor<?>[3];

    private WeaponSkillAnimations() {
    }

    static void register(AnimationRegistryEvent event) {
        PIERCER_CHARGE = ArtAnimations.clip(event, SKILL + "carian_piercer_charge");
        for (int i = 0; i < PIERCER_ATTACKS.length; i++) {
            PIERCER_ATTACKS[i] = ArtAnimations.clip(event, SKILL + "carian_piercer_attack" + (i + 1));
        }
        ELEMENTAL_SPEW = ArtAnimations.clip(event, SKILL + "elemental_spew");
        FLAMING_STRIKE_PART1 = ArtAnimations.clip(event, SKILL + "flaming_strike_part1");
        ELEMENTAL_STRIKE = ArtAnimations.clip(event, SKILL + "elemental_strike");
        ELEMENTAL_SLASH = ArtAnimations.clip(event, SKILL + "elemental_slash");
        LIONS_CLAW = ArtAnimations.clip(event, SKILL + "lions_claw");
        SWORD_DANCE = ArtAnimations.clip(event, SKILL + "sword_dance");
        SPINNING_SLASH_1 = ArtAnimations.clip(event, SKILL + "spinning_slash_1");
        SPINNING_SLASH_2 = ArtAnimations.clip(event, SKILL + "spinning_slash_2");
        VACUUM_SLASH = ArtAnimations.clip(event, SKILL + "biped_greatsword_weapon_art_vacuum_slash",
                Map.of("contact", patch -> NpcWeaponSkills.contact(patch.getOriginal(), "VACUUM")));
        VACUUM_SLASH.get().addEvents(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS, AnimationEvent.SimpleEvent.create(
                (patch, self, params) -> VacuumBladeParticles.started(patch, self.registryName()), AnimationEvent.Side.CLIENT));
        GROUND_SLAM = ArtAnimations.clip(event, SKILL + "ground_slam");
        VORTEX = ArtAnimations.clip(event, SKILL + "vortex");
    }

    /** The attack for a charge stage 0..3; stage 0 (released early) plays the first attack. */
    @SuppressWarnings("unchecked")
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> piercerAttack(int stage) {
        return (AnimationManager.AnimationAccessor<? extends StaticAnimation>)
                PIERCER_ATTACKS[Math.max(0, Math.min(PIERCER_ATTACKS.length, stage) - 1)];
    }

    /** 1, 2 or 3 for a piercer attack, -1 for anything else including null. */
    public static int piercerStageOf(AssetAccessor<? extends StaticAnimation> animation) {
        for (int i = 0; i < PIERCER_ATTACKS.length; i++) {
            if (animation != null && animation == PIERCER_ATTACKS[i]) return i + 1;
        }
        return -1;
    }

    /** The point at the caster's feet level CLAW_REACH ahead along its body yaw. */
    public static Vec3 shatterPoint(LivingEntityPatch<?> patch) {
        LivingEntity caster = patch.getOriginal();
        double yaw = Math.toRadians(caster.m_146908_());
        return caster.m_20182_().m_82520_(-Math.sin(yaw) * CLAW_REACH, 0.0, Math.cos(yaw) * CLAW_REACH);
    }
}
