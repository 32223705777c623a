/*
 * Keeps looping trail sounds alive only while callers keep touching them. touch starts or
 * refreshes one voice per actor and sound school. Each voice's play condition ends it once no
 * touch has arrived for more than a tick. At the end of every client tick, unless the game is
 * paused, each player's patch is passed to ElementalTrailStartup.touchPreparation. After that,
 * voices that have stopped or whose actor is no longer in the current level are dropped from the
 * map.
 */
package com.bk.arts.client;

import com.bk.arts.vfx.ReviewedChargeSounds;
import com.bk.arts.vfx.flight.FadingLoopSound;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Looping trail audio, one voice per actor and school, kept alive by repeated touches.
 */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts", value = Dist.CLIENT)
public final class PersistentTrailAudio {
    private PersistentTrailAudio() {
    }

    public static void resetForSoundReload() {
        LoopVoiceReset.clear(VOICES, FadingLoopSound::finish);
    }

    @SubscribeEvent
    public static void tick(final TickEvent.ClientTickEvent event) {
        // Work happens once per tick, in the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        final ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null && !Minecraft.m_91087_().m_91104_()) {
            for (final AbstractClientPlayer player : level.m_6907_()) {
                final LivingEntityPatch<?> patch =
                        EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
                if (patch != null) ElementalTrailStartup.touchPreparation(patch);
            }
        }
        // Pruning runs even when paused or with no level. A null level drops every voice, since no
        // actor's level matches it.
        VOICES.entrySet().removeIf(entry -> entry.getValue().m_7801_()
                || entry.getKey().actor().m_9236_() != level);
    }

    private record Key(LivingEntity actor, String school) {
    }

    /**
     * Keyed by actor and school, so one actor can carry several schools at once.
     */
    private static final Map<Key, Voice> VOICES = new HashMap<>();

    public static void touch(final LivingEntity entity, final String name) {
        final Minecraft minecraft = Minecraft.m_91087_();
        final String school = ReviewedChargeSounds.school(
                "magic".equals(name) ? "gravity" : name);
        if (entity == null || minecraft.f_91073_ != entity.m_9236_() || !entity.m_6084_()
                || ReviewedChargeSounds.get(school) == null) {
            return;
        }
        final Key key = new Key(entity, school);
        final Voice voice = VOICES.get(key);
        if (!LoopVoiceReset.audible(minecraft.f_91066_.m_92147_(SoundSource.MASTER),
                minecraft.f_91066_.m_92147_(SoundSource.PLAYERS))) {
            if (voice != null) {
                voice.finish();
                VOICES.remove(key);
            }
            return;
        }
        // A live, non-ending voice of the same school that the sound manager still reports active
        // only has lastSeen moved to now. If it is no longer active, LoopVoiceReset.retry decides
        // whether to replace it now or wait.
        if (voice != null && !voice.m_7801_() && !voice.ending && voice.school.equals(school)) {
            if (minecraft.m_91106_().m_120403_(voice)) {
                voice.lastSeen = entity.m_9236_().m_46467_();
                return;
            }
            if (!LoopVoiceReset.retry(voice.lastSeen, entity.m_9236_().m_46467_())) return;
        }
        // Any other existing voice is finished before its replacement is stored and played.
        if (voice != null) {
            voice.finish();
        }
        final Voice created = new Voice(entity, school);
        VOICES.put(key, created);
        minecraft.m_91106_().m_120367_(created);
    }

    /**
     * A mutable holder shared with the play-condition lambda, which cannot read the voice's own
     * fields while the super constructor call is still being built.
     */
    private static final class Pulse {
        long tick;

        Pulse(final long tick) {
            this.tick = tick;
        }
    }

    private static final class Voice extends FadingLoopSound {
        final LivingEntity entity;
        final String school;
        final Pulse pulse;
        long lastSeen;
        boolean ending;

        Voice(final LivingEntity entity, final String school) {
            this(entity, school, new Pulse(entity.m_9236_().m_46467_()));
        }

        // Plays while the actor lives and was touched within the last tick.
        private Voice(final LivingEntity entity, final String school, final Pulse pulse) {
            super(ReviewedChargeSounds.get(school), SoundSource.PLAYERS,
                    () -> entity.m_6084_()
                            && entity.m_9236_().m_46467_() - pulse.tick <= 1L,
                    () -> Minecraft.m_91087_().f_91073_ == entity.m_9236_());
            this.entity = entity;
            this.school = school;
            this.pulse = pulse;
            this.lastSeen = pulse.tick;
            // Poison plays at half volume, and every other school at full volume.
            this.f_119573_ = school.equals("poison") ? 0.5F : 1.0F;
            this.f_119574_ = 1.0F;
            this.f_119582_ = false;
            this.f_119580_ = SoundInstance.Attenuation.LINEAR;
            updatePosition();
        }

        @Override
        protected void updatePosition() {
            // Each position update copies lastSeen into the pulse, so the play condition measures
            // from the latest touch. Touched at tick 200, the voice still plays at 201 and fails
            // the condition at 202.
            pulse.tick = lastSeen;
            // Once death or a gap of more than one tick sets ending, it stays true. touch then
            // replaces the voice instead of refreshing it.
            ending |= !entity.m_6084_()
                    || entity.m_9236_().m_46467_() - lastSeen > 1L;
            f_119575_ = entity.m_20185_();
            f_119576_ = entity.m_20186_() + 1.0D;
            f_119577_ = entity.m_20189_();
        }
    }
}
