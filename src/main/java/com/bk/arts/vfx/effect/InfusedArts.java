/*
 * Scales damage dealt through Epic Fight damage sources when they come from this mod's arts. Each
 * hit is first multiplied by the clip's health scaling, then cut to the infused share or raised by
 * the plain-skill gain. Whether a hit counts as infused depends on the animation or, failing that,
 * on a short per-caster window that mark() opens. The server tick, the damage checks and the
 * server-stop hook all prune the same concurrent window map.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.compat.DamageBonusLink;
import com.bk.arts.util.AnimationIds;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

// Scales damage from infused and plain weapon skills. mark() opens a short owner-bound window
// in which the caster's damage also counts as infused.
@Mod.EventBusSubscriber(modid = "bks_weapon_arts")
public final class InfusedArts {
    private InfusedArts() {}

    /** Opens the infused window for this caster; expiry is checked on the server tick and in the damage gates. */
    public static void mark(LivingEntity owner) {
        // Client-side calls are ignored, and a new mark replaces any window the caster already
        // had, moving its end to 50 ticks from now.
        if (owner == null || owner.m_9236_().m_5776_()) return;
        WINDOW.put(owner.m_20148_(), new Window(owner,
                owner.m_9236_().m_46467_() + WINDOW_TICKS, AnimationRelease.capture(owner)));
    }

    private record Window(LivingEntity owner, long until, AnimationRelease.Token source) {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Pruning runs once per server tick, at the END phase.
        if (event.phase != TickEvent.Phase.END || WINDOW.isEmpty()) return;
        // The map is concurrent, so entries can be removed during the forEach; two-argument remove
        // keeps a window that was replaced in the meantime.
        WINDOW.forEach((uuid, window) -> {
            // Drop windows that ran out or whose source animation was cancelled.
            if (window.owner().m_9236_().m_46467_() > window.until()
                    || window.source().cancelledSnapshot()) WINDOW.remove(uuid, window);
        });
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        WINDOW.clear();
    }

    private static final int WINDOW_TICKS = 50;
    /**
     * Keyed by caster UUID; the stored entity is checked against the attacker, so a different
     * entity with the same UUID never uses the window.
     */
    private static final Map<UUID, Window> WINDOW = new ConcurrentHashMap<>();
    /** Damage multiplier for infused skills. */
    public static final float STEEL_SHARE = 0.5f;
    /** Spell multipliers for ordinary and beam payloads. */
    public static final float SPELL_GAIN = 1.5f;
    public static final float BEAM_GAIN = 2.0f;
    /** Poise factor for infused skills. */
    public static final double STEEL_POISE = 0.7;
    /** Damage gain for plain (non-elemental) skills. */
    public static final float PLAIN_GAIN = 1.2F;

    /** Whether the attacker's damage counts as infused: an elemental attacker using one of this
     *  mod's arts, or within an open window from mark(). */
    public static boolean infused(LivingEntity source, DynamicAnimation animation) {
        // An attacker without an element never counts as infused, even inside an open window.
        if (source == null || Element.of(source) == Element.NONE) return false;
        if (animation != null) {
            // Roster clips decide by their own damage bindings; other arts of this mod count as infused.
            ResourceLocation id = AnimationIds.id(animation);
            if (id != null && "bks_weapon_arts".equals(id.m_135827_())) {
                String path = id.m_135815_();
                if (Morphs.trailOnlyAnimation(path)) return false;
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (RosterAnimations.timeline().clip(name) != null) {
                    // A roster clip counts as infused only when its bindings give this caster
                    // independent damage.
                    return RosterEffectBindings.hasIndependentDamage(name, source);
                }
                return true;
            }
        }
        Window snapshot = WINDOW.get(source.m_20148_());
        if (snapshot == null) return false;
        // A window that has expired or belongs to another entity instance is removed here too, so
        // the result does not wait for the next tick's pruning.
        if (snapshot.owner() != source || source.m_9236_().m_46467_() > snapshot.until()) {
            WINDOW.remove(source.m_20148_(), snapshot);
            return false;
        }
        if (snapshot.source().cancelledSnapshot()) {
            WINDOW.remove(source.m_20148_(), snapshot);
            return false;
        }
        return true;
    }

    public static boolean plainSkill(LivingEntity source, DynamicAnimation animation) {
        // Plain skills need an attacker with no element, so no attacker is both infused and plain.
        if (source == null || animation == null || Element.of(source) != Element.NONE) return false;
        ResourceLocation id = AnimationIds.id(animation);
        if (id == null) return false;
        return ArtDamageScope.plainSkill(id.m_135827_(), id.m_135815_());
    }

    /** Scales a spell payload's base damage; beams gain more than other payloads. */
    public static float spellShare(float base, Morphs.Type special) {
        // For example, a base of 8 becomes 16 for a beam and 12 for any other payload.
        return base * (special == Morphs.Type.BEAM ? BEAM_GAIN : SPELL_GAIN);
    }

    public static double steelPoise(LivingEntity source, DynamicAnimation animation) {
        // Infused skills deal 70% poise; everything else keeps the full amount.
        return infused(source, animation) ? STEEL_POISE : 1.0;
    }

    // Scales Epic Fight skill damage by the clip's health scaling, then by the infused share
    // or the plain-skill bonus.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        // Only Epic Fight damage with a living attacker is scaled; any other damage passes through
        // unchanged.
        if (!(event.getSource() instanceof EpicFightDamageSource efSource)
                || !(efSource.m_7639_() instanceof LivingEntity attacker)) return;
        DynamicAnimation animation = efSource.getAnimation() == null ? null : efSource.getAnimation().get();
        ResourceLocation healthId = AnimationIds.id(animation);
        // The health scaling applies first, so the infused halving works on the scaled amount: 10
        // scaled by 1.0 becomes 5 when infused.
        if (healthId != null) event.setAmount(event.getAmount()
                * SkillDamage.melee(healthId.m_135827_(), healthId.m_135815_()));
        if (infused(attacker, animation)) event.setAmount(event.getAmount() * STEEL_SHARE);
        else if (plainSkill(attacker, animation))
            event.setAmount(DamageBonusLink.apply(event, event.getAmount(), 1, PLAIN_GAIN - 1.0F));
    }
}
