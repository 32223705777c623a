/*
 * Builds the mod's portable weapon-art skills and runs the timed halves of their casts. build
 * registers BkWeaponSkills' arts and one RosterArtSkill per RosterArtSkills entry through the
 * SkillBuildEvent worker, then records in PortableArts the original keys some of them stand for.
 * morphAt and sweepAt schedule an art's element beats at ticks of the animation just started; each
 * beat is bound to that play, dropped once another play cuts it, and fires through ElementalArts
 * from the blade. The approved stomp (Stomp Wave of Cinders) braces through WeaponArts and leaves
 * a pending payload, the clip whose authored effects the stomp's strike throws instead of the
 * plain stomp morph; the strike lands when the art key is released while the follow-up window is
 * open, or by itself once the brace is over. The stomp's spell form schedules the same strike.
 */
package com.bk.arts.portable;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.art.StompTracker;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.vfx.effect.AnimationRelease;
import com.bk.arts.vfx.effect.ArtOrigin;
import com.bk.arts.vfx.effect.ElementalArts;
import com.bk.arts.vfx.effect.Morphs;
import com.bk.arts.vfx.effect.RosterEffectBindings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Registration of the portable skills, their timed effect beats and the approved stomp. */
public final class PortableErArts {

    /** The icon every portable skill shows. */
    public static final ResourceLocation BLANK_ICON =
            new ResourceLocation("bks_weapon_arts", "textures/gui/skills/blank.png");

    /** One art offered as a spell: its id, its spell school and the cast run on the caster. */
    public record ArtEntry(String id, String school, Consumer<ServerPlayerPatch> cast) {}

    /** The roster art whose cast is the approved stomp. */
    private static final String APPROVED_STOMP = "stomp_wave_of_cinders";

    /**
     * Original cast keys taken over by a portable skill: Flaming Strike is the fire form of the
     * Elemental Strike.
     */
    private static final Map<String, String> REPLACES = Map.of(
            "bks_weapon_arts:flaming_strike", "bks_weapon_arts:elemental_strike");
    /** Variants that take over no key but trace back to one: the other shared vacuum art. */
    private static final Map<String, String> ATTRIBUTED = Map.of(
            "bks_weapon_arts:wave_of_destruction", "bks_weapon_arts:vacuum_slash");

    /** An action due at a game tick, bound to the play that was current when it was scheduled. */
    private record Beat(LivingEntity caster, AnimationRelease.Token source, long dueTick, Runnable action) {}

    private static final List<Beat> BEATS = new ArrayList<>();
    /** The payload each player's next stomp strike throws: a roster clip id. */
    private static final Map<UUID, String> PENDING_STOMP = new ConcurrentHashMap<>();

    private PortableErArts() {}

    public static void registerEvents() {
        MinecraftForge.EVENT_BUS.register(PortableErArts.class);
    }

    static void build(SkillBuildEvent.ModRegistryWorker worker) {
        BkWeaponSkills.build(worker);
        // Roster skills share the settings of BkWeaponSkills' arts: cooldown resource, one shot.
        for (RosterArtSkills.Entry entry : RosterArtSkills.entries()) {
            SkillBuilder<WeaponInnateSkill> builder = WeaponInnateSkill.createWeaponInnateBuilder();
            builder.setResource(Skill.Resource.COOLDOWN);
            builder.setActivateType(Skill.ActivateType.ONE_SHOT);
            worker.build(entry.id(), b -> new RosterArtSkill(b, entry), builder);
        }
        // A skill that was not built comes back null, and PortableArts skips it.
        REPLACES.forEach((from, portable) -> PortableArts.replaces(from, SkillManager.getSkill(portable)));
        ATTRIBUTED.forEach((portable, from) -> PortableArts.attributedTo(from, SkillManager.getSkill(portable)));
    }

    // ─── effect beats ─────────────────────────────────────────────────────────

    /** Casts the skill's element forme {@code tick} ticks into the animation just started. */
    public static void morphAt(ServerPlayerPatch patch, Morphs.Skill skill, int tick, float power, float roll,
            double reach, double lift) {
        morphAt(patch, skill, tick, power, roll, reach, lift, null);
    }

    /**
     * power scales the caster's attack damage; roll tilts the arc formes; reach and lift place the
     * origin on the blade. The cast's ground point is the one base gives, else the ground under
     * the blade origin.
     */
    public static void morphAt(ServerPlayerPatch patch, Morphs.Skill skill, int tick, float power, float roll,
            double reach, double lift, Function<? super ServerPlayerPatch, Vec3> base) {
        at(patch, tick, (level, caster) -> {
            float damage = power * (float) caster.m_21133_(Attributes.f_22281_);
            ElementalArts.look(caster, skill);
            ArtOrigin.castFrom(ArtOrigin.blade(caster, reach, lift), () -> ElementalArts.cast(level, caster,
                    base != null ? base.apply(patch) : ArtOrigin.ground(caster), damage, skill, roll));
        });
    }

    /** One sweep beat at every tick from {@code from} to {@code to}, fanning across the aim. */
    public static void sweepAt(ServerPlayerPatch patch, Morphs.Skill skill, int from, int to, float power,
            double reach, double lift) {
        int count = to - from + 1;
        for (int tick = from; tick <= to; tick++) {
            int index = tick - from;
            at(patch, tick, (level, caster) -> {
                // The first beat opens the move: the infused window and the look.
                if (index == 0) ElementalArts.begin(caster, skill);
                ElementalArts.sweep(level, caster, skill, ArtOrigin.blade(caster, reach, lift),
                        power * (float) caster.m_21133_(Attributes.f_22281_), index, count);
            });
        }
    }

    /** Queues the action for {@code ticks} ticks from now, on the server only. */
    private static void at(ServerPlayerPatch patch, int ticks, BiConsumer<ServerLevel, LivingEntity> action) {
        LivingEntity caster = patch.getOriginal();
        if (caster == null || !(caster.m_9236_() instanceof ServerLevel)) return;
        Beat beat = new Beat(caster, AnimationRelease.capture(caster), caster.m_9236_().m_46467_() + ticks, () -> {
            // A caster that died or changed level meanwhile gets no effect.
            if (caster.m_6084_() && caster.m_9236_() instanceof ServerLevel level) action.accept(level, caster);
        });
        synchronized (BEATS) {
            BEATS.add(beat);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Beat> due = new ArrayList<>();
        synchronized (BEATS) {
            BEATS.removeIf(beat -> {
                if (beat.source().cancelled()) return true;
                if (beat.caster().m_9236_().m_46467_() < beat.dueTick()) return false;
                due.add(beat);
                return true;
            });
        }
        // Run outside the lock, since a beat may queue more.
        for (Beat beat : due) beat.action().run();
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        PENDING_STOMP.remove(id);
        synchronized (BEATS) {
            BEATS.removeIf(beat -> beat.caster().m_20148_().equals(id));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING_STOMP.clear();
        synchronized (BEATS) {
            BEATS.clear();
        }
    }

    // ─── the stomp ────────────────────────────────────────────────────────────

    public static boolean hasPendingStomp(UUID player) {
        return PENDING_STOMP.containsKey(player);
    }

    /** The pending payload, removed; null when there is none. */
    public static String takePendingStomp(UUID player) {
        return PENDING_STOMP.remove(player);
    }

    public static void clearPendingStomp(UUID player) {
        PENDING_STOMP.remove(player);
    }

    /** Plays the payload clip's authored effects, each at its own time from the strike. */
    public static void throwStompPayload(ServerPlayerPatch patch, String payload) {
        RosterTimeline.Clip clip = RosterAnimations.timeline().clip(payload);
        if (clip == null) return;
        for (RosterTimeline.Effect effect : clip.effects()) {
            if (!effect.dispatchable(clip.duration())) continue;
            at(patch, (int) Math.round(effect.start() * 20.0), (level, caster) ->
                    RosterEffectBindings.play(level, caster, payload, effect.sourceEvent(), false));
        }
    }

    /** Stomp Wave of Cinders: the stomp's brace, whose strike throws the art's clip as payload. */
    public static void castApprovedStomp(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        RosterTimeline.Art art = RosterAnimations.timeline().art(APPROVED_STOMP);
        RosterTimeline.Clip clip = art == null ? null : RosterAnimations.timeline().stage(APPROVED_STOMP, art.entry());
        // Bracing clears any pending payload, so this one is stored after it.
        WeaponArts.beginStomp(player);
        if (clip == null) return;
        PENDING_STOMP.put(player.m_20148_(), clip.id());
        scheduleSpellFollowUp(patch);
    }

    /** Strikes the stomp once its brace is over, while the follow-up window is still open. */
    public static void scheduleSpellFollowUp(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        var brace = ArtAnimations.STOMP_BRACE;
        int ticks = brace == null ? 0 : (int) Math.ceil(brace.get().getTotalTime() * 20.0F);
        at(patch, ticks, (level, caster) -> WeaponArts.spellFollowUpStomp(player));
    }

    /**
     * The approved stomp is held through its brace: releasing the art key with its payload pending
     * and the follow-up window open strikes at once. Returns whether it struck.
     */
    public static boolean releaseCharge(ServerPlayerPatch patch, ServerPlayer player) {
        if (!hasPendingStomp(player.m_20148_()) || !StompTracker.canFollowUp(player)) return false;
        WeaponArts.spellFollowUpStomp(player);
        return true;
    }
}
