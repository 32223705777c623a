/*
 * Registers the mod's animations when Epic Fight's animation registry event reaches the mod bus:
 * the curated stance and stomp clips held here, the Crucible, moonknight and weapon-skill clips of
 * the sibling holders, and the roster clips. Curated clips come from art_animations.json, one
 * entry per registry path with a type (loop, static, action, attack, basic_attack), a length, a convert
 * time and optionally named events; a holder maps each event name to what runs at its time on the
 * server. An attack's optional hits, each [contact time, reach], are the moments its weapon
 * connects. The accessor fields stay null until the event has run. Every clip registered here or in
 * RosterAnimations tells WeaponArtCoatings when Epic Fight starts it, so its coating is applied.
 */
package com.bk.arts.art;

import com.bk.arts.compat.WeaponArtCoatings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The curated stance and stomp animations, and the registration of all the mod's animations. */
public final class ArtAnimations {
    private static final JsonObject CLIPS = RosterTimeline.resource("art_animations.json");

    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> STANCE_WALK;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> STANCE_HOLD_UPPER;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> GS_STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> GS_STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> GS_STANCE_WALK;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> GS_STANCE_HOLD_UPPER;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> GS_STANCE_ATTACK2;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> KATANA_STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> KATANA_STANCE_WALK;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> KATANA_STANCE_HOLD_UPPER;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> KATANA_STANCE_ATTACK2;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> KATANA_STANCE_ENTER;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> STOMP_BRACE;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> STOMP_ATTACK;

    private ArtAnimations() {
    }

    public static void init(IEventBus modBus) {
        modBus.addListener(ArtAnimations::register);
    }

    private static void register(AnimationRegistryEvent event) {
        STANCE_ATTACK1 = clip(event, "biped/stance/stance_attack1");
        STANCE_HOLD = clip(event, "biped/stance/stance_hold");
        STANCE_WALK = clip(event, "biped/stance/stance_walk");
        STANCE_HOLD_UPPER = clip(event, "biped/stance/stance_hold_upper");
        GS_STANCE_ATTACK1 = clip(event, "biped/stance/gs_stance_attack1");
        GS_STANCE_HOLD = clip(event, "biped/stance/gs_stance_hold");
        GS_STANCE_WALK = clip(event, "biped/stance/gs_stance_walk");
        GS_STANCE_HOLD_UPPER = clip(event, "biped/stance/gs_stance_hold_upper");
        GS_STANCE_ATTACK2 = clip(event, "biped/stance/gs_stance_attack2");
        KATANA_STANCE_ATTACK1 = clip(event, "biped/stance/katana_stance_attack1");
        KATANA_STANCE_HOLD = clip(event, "biped/stance/katana_stance_hold");
        KATANA_STANCE_WALK = clip(event, "biped/stance/katana_stance_walk");
        KATANA_STANCE_HOLD_UPPER = clip(event, "biped/stance/katana_stance_hold_upper");
        KATANA_STANCE_ATTACK2 = clip(event, "biped/stance/katana_stance_attack2");
        KATANA_STANCE_ENTER = clip(event, "biped/stance/katana_stance_enter");
        STOMP_BRACE = clip(event, "biped/stomp/stomp_brace");
        STOMP_ATTACK = clip(event, "biped/stomp/stomp_attack");
        CrucibleAnimations.register(event);
        MoonAnimations.register(event);
        WeaponSkillAnimations.register(event);
        RosterAnimations.register(event);
    }

    /** The animation's start on the server reaches WeaponArtCoatings.animationStarted. */
    static void coatOnStart(StaticAnimation animation) {
        animation.addEvents(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS, AnimationEvent.SimpleEvent.create(
                (patch, self, params) -> WeaponArtCoatings.animationStarted(patch.getAnimator(), self),
                AnimationEvent.Side.SERVER));
    }

    static <A extends StaticAnimation> AnimationManager.AnimationAccessor<A> clip(AnimationRegistryEvent event, String path) {
        return clip(event, path, Map.of());
    }

    /**
     * Registers the curated clip at bks_weapon_arts:path. Each named event of its entry becomes a
     * server event at its time running the handler of that name; a name without handler fails.
     */
    @SuppressWarnings("unchecked")
    static <A extends StaticAnimation> AnimationManager.AnimationAccessor<A> clip(AnimationRegistryEvent event, String path,
            Map<String, Consumer<LivingEntityPatch<?>>> handlers) {
        JsonObject entry = CLIPS.getAsJsonObject(path);
        if (entry == null) throw new IllegalStateException("No curated clip " + path);
        String type = entry.get("type").getAsString();
        float convert = (float) RosterTimeline.number(entry, "convert", 0.1);
        return event.register(new ResourceLocation("bks_weapon_arts", path), self -> {
            var accessor = (AnimationManager.AnimationAccessor) self;
            StaticAnimation animation = switch (type) {
                case "loop" -> new StaticAnimation(convert, true, accessor, Armatures.BIPED);
                case "static" -> new StaticAnimation(convert, false, accessor, Armatures.BIPED);
                case "action" -> new ActionAnimation(convert, accessor, Armatures.BIPED);
                case "attack" -> new AttackAnimation(convert, accessor, Armatures.BIPED, hits(entry));
                case "basic_attack" -> new BasicAttackAnimation(convert, accessor, Armatures.BIPED, hits(entry));
                default -> throw new IllegalStateException("Unknown clip type " + type + " of " + path);
            };
            animation.setTotalTime(entry.get("length").getAsFloat());
            coatOnStart(animation);
            if (entry.has("events")) {
                for (Map.Entry<String, JsonElement> named : entry.getAsJsonObject("events").entrySet()) {
                    Consumer<LivingEntityPatch<?>> handler = handlers.get(named.getKey());
                    if (handler == null) throw new IllegalStateException("No handler for " + named.getKey() + " of " + path);
                    animation.addEvents(AnimationEvent.InTimeEvent.create(named.getValue().getAsFloat(),
                            (patch, self2, params) -> handler.accept(patch), AnimationEvent.Side.SERVER));
                }
            }
            return (A) animation;
        });
    }

    private static AttackAnimation.Phase[] hits(JsonObject entry) {
        JsonArray hits = entry.has("hits") ? entry.getAsJsonArray("hits") : new JsonArray();
        AttackAnimation.Phase[] phases = new AttackAnimation.Phase[hits.size()];
        for (int i = 0; i < phases.length; i++) {
            JsonArray hit = hits.get(i).getAsJsonArray();
            phases[i] = new AttackAnimation.Phase(hit.get(0).getAsFloat(), hit.get(1).getAsDouble());
        }
        return phases;
    }
}
