/*
 * At attach time this reads the thundercloud rows for a clip from remaining_art_sources.json and
 * schedules client events across that window. There is one event per tick from the earliest
 * release to the latest end, plus a finish at the end and one on animation end. Each touch checks
 * that the entity is still in this clip, not in a link, and airborne according to ArtFlightTiming.
 * If so it keeps or restarts that entity's looping Voice and refreshes its Pulse tick; if not, it
 * finishes the voice. A Voice also marks itself ending once its pulse is more than one game tick
 * old, so missed events fade it out. The tick handler prunes finished or off-level entries, and
 * resetForSoundReload clears them all.
 */
package com.bk.arts.client;

import com.bk.arts.art.ArtFlightTiming;
import com.bk.arts.vfx.flight.FadingLoopSound;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Creates and fades Thundercloud Form's held travel loop from animation timing. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bks_weapon_arts")
public final class ThundercloudFlightAudio {
    /**
     * At most one voice per entity. An entry stays here until finish, the tick prune or a sound
     * reload removes it.
     */
    private static final Map<LivingEntity, Voice> VOICES = new HashMap<>();

    private ThundercloudFlightAudio() {
    }

    /** Attaches only to clips whose reviewed window uses sound kind `thundercloud`. */
    public static void attach(ActionAnimation animation, String clip) {
        if (!clip.startsWith("biped_weapon_skill_thundercloud_form_")) {
            return;
        }
        // first starts at infinity and last at 0 so matching rows can only narrow them. With no
        // match, first stays infinite and attach adds nothing.
        double first = Double.POSITIVE_INFINITY;
        double last = 0.0D;
        // The resource is read again on every attach call. An IOException becomes an
        // IllegalStateException, so a read failure stops animation setup.
        try (InputStream input = ThundercloudFlightAudio.class.getResourceAsStream(
                "/assets/bks_weapon_arts/remaining_art_sources.json")) {
            JsonArray rows = JsonParser.parseReader(new InputStreamReader(
                    input, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("rows");
            for (JsonElement element : rows) {
                JsonObject source = element.getAsJsonObject();
                if (source.get("clip").getAsString().equals(clip)
                        && source.get("kind").getAsString().equals("thundercloud")) {
                    first = Math.min(first, source.get("release").getAsDouble());
                    last = Math.max(last, source.get("end").getAsDouble());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read Thundercloud flight window", e);
        }
        if (!Double.isFinite(first) || last <= first) {
            return;
        }
        // Seconds become ticks by rounding. Release 0.42 and end 1.5 give ticks 8 to 29 for touch
        // events (0.4 s to 1.45 s) and a finish at 1.5 s.
        int start = (int) Math.round(first * 20.0D);
        int end = (int) Math.round(last * 20.0D);
        for (int tick = start; tick < end; tick++) {
            animation.addEvents(AnimationEvent.InTimeEvent.create(
                    tick / 20.0F,
                    (patch, accessor, params) -> touch(patch, animation, clip),
                    AnimationEvent.Side.CLIENT));
        }
        animation.addEvents(AnimationEvent.InTimeEvent.create(
                end / 20.0F,
                (patch, accessor, params) -> finish(patch.getOriginal()),
                AnimationEvent.Side.CLIENT));
        // A second finish on the clip's end events also stops the loop when the animation ends
        // before the window's last tick.
        animation.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS,
                AnimationEvent.SimpleEvent.create(
                        (AnimationEvent.E1) (patch, accessor, params) -> finish(patch.getOriginal()),
                        AnimationEvent.Side.CLIENT));
    }

    private static void touch(LivingEntityPatch<?> patch, ActionAnimation animation, String clip) {
        LivingEntity actor = patch.getOriginal();
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(animation.getAccessor());
        // Counts as airborne only when the player for this clip exists and hasn't ended, its real
        // animation is this exact clip, it isn't in a link animation, and ArtFlightTiming accepts
        // the elapsed time.
        boolean airborne = clock != null && !clock.isEnd()
                && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() == animation
                && !clock.getAnimation().get().isLinkAnimation()
                && ArtFlightTiming.thundercloudAirborne(clip, clock.getElapsedTime());
        if (!airborne) {
            finish(actor);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Entities failing m_6084_, or whose m_9236_ isn't the client's f_91073_, are skipped
        // without finishing their voice; the prune and the Voice's own checks handle those.
        if (actor == null || !actor.m_6084_() || mc.f_91073_ != actor.m_9236_()) {
            return;
        }
        Voice voice = VOICES.get(actor);
        // When LoopVoiceReset.audible rejects the MASTER and PLAYERS volumes, the loop is finished
        // rather than left running silent.
        if (!LoopVoiceReset.audible(mc.f_91066_.m_92147_(SoundSource.MASTER),
                mc.f_91066_.m_92147_(SoundSource.PLAYERS))) {
            finish(actor);
            return;
        }
        // A live voice that m_120403_ reports only gets its pulse refreshed. If it isn't reported,
        // LoopVoiceReset.retry decides from the old pulse and the current game time whether to
        // replace it yet.
        if (voice != null && !voice.m_7801_() && !voice.ending) {
            if (mc.m_91106_().m_120403_(voice)) {
                voice.pulse.tick = actor.m_9236_().m_46467_();
                return;
            }
            if (!LoopVoiceReset.retry(voice.pulse.tick, actor.m_9236_().m_46467_())) {
                return;
            }
        }
        // The old voice is finished before its replacement is stored, so an entity never has two
        // loops at once.
        if (voice != null) {
            voice.finish();
        }
        voice = new Voice(actor, new Pulse(actor.m_9236_().m_46467_()));
        VOICES.put(actor, voice);
        mc.m_91106_().m_120367_(voice);
    }

    /**
     * Removing the voice before finishing it means a later touch starts a new voice instead of
     * reusing this one.
     */
    private static void finish(LivingEntity actor) {
        Voice voice = VOICES.remove(actor);
        if (voice != null) {
            voice.ending = true;
            voice.finish();
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Drops voices that m_7801_ reports and entities whose level isn't the current one. When
        // f_91073_ is null, every entry with a non-null level goes.
        VOICES.entrySet().removeIf(entry ->
                entry.getValue().m_7801_() || entry.getKey().m_9236_() != level);
    }

    /** Stops loop voices after Forge finishes a sound reload. */
    public static void resetForSoundReload() {
        LoopVoiceReset.clear(VOICES, FadingLoopSound::finish);
    }

    /**
     * A separate holder is needed because the suppliers built in the super call cannot read the
     * Voice's own fields. Both they and touch share this one object, so a refreshed tick is
     * visible to the running sound.
     */
    private static final class Pulse {
        long tick;

        Pulse(final long value) {
            tick = value;
        }
    }

    private static final class Voice extends FadingLoopSound {
        final LivingEntity actor;
        final Pulse pulse;
        boolean ending;

        Voice(LivingEntity actor, Pulse pulse) {
            // The first condition holds while the actor passes m_6084_ and the pulse is at most
            // one game tick old. The second holds while the actor is still in the client's
            // f_91073_.
            super(SoundEvents.f_11886_, SoundSource.PLAYERS,
                    () -> actor.m_6084_() && actor.m_9236_().m_46467_() - pulse.tick <= 1L,
                    () -> Minecraft.m_91087_().f_91073_ == actor.m_9236_());
            this.actor = actor;
            this.pulse = pulse;
            f_119573_ = 1.0F;
            f_119574_ = 0.70F;
            f_119582_ = false;
            f_119580_ = SoundInstance.Attenuation.LINEAR;
            // Running this once in the constructor fills the fields it writes before the voice is
            // handed to the sound manager.
            updatePosition();
        }

        @Override
        protected void updatePosition() {
            // Once set, ending never clears: |= keeps it true. A pulse of 100 at game time 102 is
            // 2 ticks stale, which is more than 1, so it sets.
            ending |= !actor.m_6084_() || actor.m_9236_().m_46467_() - pulse.tick > 1L;
            f_119575_ = actor.m_20185_();
            f_119576_ = actor.m_20186_() + 1.0D;
            f_119577_ = actor.m_20189_();
        }
    }
}
