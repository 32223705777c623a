/*
 * Drives the charge sound for conjured-blade animations on the client, with one entry per living
 * actor. Each frame begins with beginFrame clearing every seen flag. Then show marks each actor
 * still animating and asks its ConjuredBladeCue whether to emit. endFrame then silences and drops
 * any actor that was not shown, has left the client level, or has died. When the cue fires, the
 * school comes from ParticleSchoolProfiles, falling back to glintstone, and its sound is looked
 * up. Any earlier voice is finished before the new one starts.
 */
package com.bk.arts.client;

import com.bk.arts.vfx.ReviewedChargeSounds;
import com.bk.arts.vfx.flight.FadingLoopSound;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Conjured-blade charge audio: one cue state and one charge voice per actor, refreshed each frame.
 */
public final class ConjuredBladeAudio {
    /**
     * Holds strong references to actors, so entries leave only through endFrame or clear.
     */
    private static final Map<LivingEntity, State> STATES = new HashMap<>();

    private ConjuredBladeAudio() {
    }

    public static void beginFrame() {
        for (final State state : STATES.values()) {
            state.seen = false;
        }
    }

    public static void clear() {
        for (final State state : STATES.values()) {
            state.finish();
        }
        STATES.clear();
    }

    /**
     * Stops every voice but keeps each State and its cue, so cue timing survives a sound reload.
     * Nulling voice means a later finish on the State no longer touches the old instance.
     */
    public static void resetForSoundReload() {
        for (final State state : STATES.values()) {
            state.finish();
            state.voice = null;
        }
    }

    public static void show(final LivingEntity actor, final String animation, final int stage, final double seconds) {
        final Minecraft mc = Minecraft.m_91087_();
        // Ignores a null actor, a dead one, or one whose level is not the client's current level.
        if (actor == null || !actor.m_6084_() || actor.m_9236_() != mc.f_91073_) {
            return;
        }
        final State state = STATES.computeIfAbsent(actor, key -> new State());
        state.seen = true;
        // Animation names containing one of the three carian ids share one cue family, so variants
        // of the same art are tracked together. Any other animation is its own family.
        final String family = animation.contains("carian_grandeur") ? "carian_grandeur"
            : animation.contains("carian_sovereignty") ? "carian_sovereignty"
            : animation.contains("carian_piercer") ? "carian_piercer" : animation;
        // The cue is sampled before the volume check, so its state keeps advancing even while the
        // game is muted.
        final boolean emit = state.cue.sample(animation, family, stage, seconds);
        // When master or player volume is judged inaudible, the running voice is stopped and
        // nothing new starts.
        if (!LoopVoiceReset.audible(mc.f_91066_.m_92147_(SoundSource.MASTER),
                mc.f_91066_.m_92147_(SoundSource.PLAYERS))) {
            state.finish();
            return;
        }
        if (!emit) {
            return;
        }
        final ParticleSchoolProfiles.Profile profile = ParticleSchoolProfiles.profile(animation);
        final String school = profile == null ? "glintstone" : profile.school().name().toLowerCase(Locale.ROOT);
        final SoundEvent event = ReviewedChargeSounds.get(school);
        if (event == null) {
            return;
        }
        // Finishing the previous voice first keeps at most one charge voice per actor.
        state.finish();
        // Born is the actor's level game time. For example, born at 1000 means the voice keeps its
        // play condition through tick 1005.
        state.voice = new Voice(actor, event, actor.m_9236_().m_46467_());
        mc.m_91106_().m_120367_(state.voice);
    }

    public static void endFrame() {
        STATES.entrySet().removeIf(entry -> {
            if (!entry.getValue().seen || entry.getKey().m_9236_() != Minecraft.m_91087_().f_91073_
                    || !entry.getKey().m_6084_()) {
                entry.getValue().finish();
                return true;
            }
            return false;
        });
    }

    private static final class State {
        final ConjuredBladeCue cue = new ConjuredBladeCue();
        boolean seen;
        Voice voice;

        void finish() {
            if (voice != null) {
                voice.finish();
            }
        }
    }

    private static final class Voice extends FadingLoopSound {
        final LivingEntity actor;
        final long born;

        // Keeps playing while the actor lives and for fewer than six ticks after it started.
        Voice(final LivingEntity actor, final SoundEvent event, final long born) {
            super(event, SoundSource.PLAYERS, () -> actor.m_6084_()
                    && actor.m_9236_().m_46467_() - born < ConjuredBladeCue.VOICE_TICKS,
                    () -> Minecraft.m_91087_().f_91073_ == actor.m_9236_());
            this.actor = actor;
            this.born = born;
            this.f_119573_ = 1.0F;
            this.f_119574_ = ConjuredBladeCue.pitch(0L);
            this.f_119582_ = false;
            this.f_119580_ = SoundInstance.Attenuation.LINEAR;
            updatePosition();
        }

        @Override
        protected void updatePosition() {
            // Pitch follows the ticks since the voice was born. The sound is placed one block
            // above the actor's position.
            final long age = actor.m_9236_().m_46467_() - born;
            this.f_119574_ = ConjuredBladeCue.pitch(age);
            this.f_119575_ = actor.m_20185_();
            this.f_119576_ = actor.m_20186_() + 1.0D;
            this.f_119577_ = actor.m_20189_();
        }
    }
}
