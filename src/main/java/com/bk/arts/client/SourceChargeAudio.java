/*
 * attach always hands the clip to ThundercloudFlightAudio first. Frost stomp charge clips, except
 * the early_release variant, then also get client-side timed events. Each event resolves an
 * EffectStageConfig.SchoolChoice for the actor through ReviewedArtVariants, maps it to a School,
 * touches the persistent trail loop under the choice's lowercase name, and spawns charge particles
 * at the actor's m_20182_ offset by (0, 0.15, 0).
 */
package com.bk.arts.client;

import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.PiercingFang;
import com.bk.arts.vfx.effect.ReviewedArtVariants;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SourceArtParticles;

import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationParameters;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client charge-time audio and particles for frost stomp charge clips.
 */
public final class SourceChargeAudio {
    private SourceChargeAudio() {
    }

    /**
     * Same steps as one charge event, except that the School comes from PiercingFang.school(actor,
     * school) and not from PiercingFang.configured(school).
     */
    private static void chargeAttach(String clip, LivingEntityPatch<?> patch,
                                    AssetAccessor<?> accessor, AnimationParameters params) {
        LivingEntity actor = patch.getOriginal();
        EffectStageConfig.SchoolChoice school = ReviewedArtVariants.school(
                actor, clip, EffectStageConfig.SchoolChoice.FROST);
        School effect = PiercingFang.school(actor, school);
        // A null School means no matching effect, so neither the sound nor the particles happen.
        if (effect == null) {
            return;
        }
        PersistentTrailAudio.touch(actor, school.name().toLowerCase(Locale.ROOT));
        SourceArtParticles.charge(actor.m_20182_().m_82520_(0.0D, 0.15D, 0.0D), effect);
    }

    /** Attaches Thundercloud flight audio and, for frost stomp charge clips, per-tick charge audio and particles. */
    public static void attach(ActionAnimation animation, String clip) {
        ThundercloudFlightAudio.attach(animation, clip);
        // Only clips with the frost stomp prefix go further. A name ending in early_release stops
        // here even when it has the prefix.
        if (!clip.startsWith("biped_weapon_skill_divine_beast_frost_stomp_")
                || clip.endsWith("early_release")) {
            return;
        }
        // 22 events, from tick 4 (0.2 s) through tick 25 (1.25 s) of the clip.
        for (int tick = 4; tick < 26; tick++) {
            animation.addEvents(AnimationEvent.InTimeEvent.create(
                    tick / 20.0F, (patch, accessor, params) -> {
                        LivingEntity actor = patch.getOriginal();
                        EffectStageConfig.SchoolChoice school = ReviewedArtVariants.school(
                                actor, clip, EffectStageConfig.SchoolChoice.FROST);
                        School effect = PiercingFang.configured(school);
                        if (effect == null) {
                            return;
                        }
                        PersistentTrailAudio.touch(actor, school.name().toLowerCase(Locale.ROOT));
                        SourceArtParticles.charge(actor.m_20182_().m_82520_(0.0D, 0.15D, 0.0D), effect);
                    }, AnimationEvent.Side.CLIENT));
        }
    }
}
