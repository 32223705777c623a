/*
 * Binds the roster clips to their authored effects. The binding rows ship as data in
 * assets/bks_weapon_arts/roster_effect_bindings.json: for each clip id a list of rows, each naming
 * the effect it plays ("effect"), the source event it answers ("event"; a row without one answers
 * every event of the clip), the school it asks for ("school", a SchoolChoice, NONE = the caster's),
 * its damage as a share of the caster's attack damage ("damage"), its combat profile ("profile"),
 * whether it takes the caster's selected school ("selected"), coats the weapon ("coating") or hides
 * the weapon trails ("trails": false), and the effect's own settings; "form" picks one of an
 * effect class's cast forms (the beam's "once", "fixed" and "stage", the projectile's "ring",
 * "weapon" and "crescent"), "ahead" places blasts, zones, blizzards and frost vortices in front of
 * the caster, an arc with "swing" takes the blade's roll at its "release" time, a zone with
 * "physical" strikes with the caster's own attack, and "wings" spawns the visual that draws the
 * crucible wings on the caster for "duration" ticks. play answers
 * one fired event by casting each matching row through its effect class's entry point; a failing
 * row is logged and skipped. The queries tell the rest of the mod what a clip's bindings mean for
 * a caster: its coating school, whether it has a selected effect or damage of its own, whether
 * trails show, and what the Destined Death strokes deal.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.entity.VfxStyle;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class RosterEffectBindings {
    private static final String DESTINED_DEATH = "biped_weapon_skill_destined_death_attack1";
    private static final Map<String, List<JsonObject>> ROWS = read();

    private RosterEffectBindings() {}

    private static Map<String, List<JsonObject>> read() {
        try (var input = RosterEffectBindings.class.getResourceAsStream("/assets/bks_weapon_arts/roster_effect_bindings.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(input),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, List<JsonObject>> result = new HashMap<>();
            for (var entry : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : entry.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                result.put(entry.getKey(), List.copyOf(rows));
            }
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read roster effect bindings", exception);
        }
    }

    private static List<JsonObject> rows(String clip) {
        return clip == null ? List.of() : ROWS.getOrDefault(clip, List.of());
    }

    /** Plays every binding of the clip that answers this source event. */
    public static void play(ServerLevel level, LivingEntity entity, String clip, int sourceEvent, boolean preview) {
        for (JsonObject row : rows(clip)) {
            if (row.has("event") && row.get("event").getAsInt() != sourceEvent) continue;
            try {
                cast(level, entity, clip, sourceEvent, row, preview);
            } catch (RuntimeException e) {
                BKWeaponArts.LOGGER.error("[bindings] {} of {} event {} failed", s(row, "effect", "?"), clip, sourceEvent, e);
            }
        }
    }

    private static void cast(ServerLevel level, LivingEntity e, String clip, int event, JsonObject row, boolean preview) {
        EffectStageConfig.SchoolChoice asked = choice(row, EffectStageConfig.SchoolChoice.NONE);
        School school = resolved(clip, e, asked);
        // The selected effects need a school; with none resolved for this caster they do not play.
        if (b(row, "selected") && school == null) return;
        float damage = damage(row, e);
        EffectCombatProfile profile = row.has("profile") ? EffectCombatProfile.named(row.get("profile").getAsString()) : null;
        School shown = school != null ? school : School.GLINT;
        FlightSpec visual = SkillFx.spec(shown, FlightSpec.Tier.valueOf(s(row, "tier", "LARGE")), f(row, "size", 1.2F), 14, 4);
        JsonObject args = row.deepCopy();
        args.addProperty("clip", clip);
        EffectStageConfig.Choice stage = new EffectStageConfig.Choice(asked, i(row, "explosion", 2));
        String group = s(row, "group", "");
        switch (s(row, "effect", "")) {
            case "elemental" -> {
                Morphs.Skill skill = Morphs.Skill.valueOf(row.get("skill").getAsString());
                if (!preview) ElementalArts.look(e, skill);
                ElementalArts.castSelected(level, e, ArtOrigin.ground(e), damage, skill, 0.0F,
                        school == null ? Element.of(e) : element(school, e));
            }
            case "ignition" -> IgnitionArt.cast(level, e, clip, event, stage, damage, preview);
            case "piercing_fang" -> PiercingFang.cast(level, e, stage, profile, damage, preview);
            case "legacy" -> LegacyRosterPayloads.cast(level, e, clip, event);
            case "destined_death" -> DestinedDeathAftermath.emit(level, e, clip, event, damage, preview);
            case "elfriede" -> { if (!preview) ElfriedeBlackflame.apply(e, clip, event); }
            case "protection" -> ArtTimedProtection.cast(level, e, clip, preview);
            case "frost_charge" -> FrostCharge.cast(level, e, clip, damage, profile, i(row, "frame", 8));
            case "wall_sparks" -> WallSparks.cast(level, e, args, visual, damage, preview);
            case "rolling_sparks" -> RollingSparks.cast(level, e, args, visual, damage, preview);
            case "moon_fire" -> MoonFireSurges.cast(level, e, args, visual, damage, profile, preview);
            case "needles" -> NeedleVolley.cast(level, e, args, shown, damage, profile);
            case "scattershot" -> ScattershotVolley.cast(level, e, args, shown, damage, profile, preview);
            case "consort" -> ConsortSurges.cast(level, e, clip, event, args, visual, damage, profile, preview);
            case "redmanes" -> RedmanesFire.cast(level, e, ArtOrigin.blade(e), ForwardArcAim.direction(e, false),
                    damage, profile, shown);
            case "flaming_strike" -> FlamingStrikeFire.cast(level, e, ArtOrigin.blade(e), ForwardArcAim.direction(e, false), damage);
            case "mists" -> SourceMists.cast(level, e, visual, b(row, "poison"), preview);
            case "blinkbolt" -> BlinkboltClouds.cast(level, e, visual, i(row, "duration", 20), preview);
            case "gravity_pulse" -> GravityPulse.cast(level, e, ArtOrigin.ground(e), visual, row.getAsJsonArray("bands"),
                    damage, i(row, "sign", 1), i(row, "duration", 10));
            case "arc" -> {
                Vec3 aim = ForwardArcAim.direction(e, true);
                float angle = b(row, "swing") ? CrescentSwingPlane.at(e, clip, f(row, "release", 0.5F), aim,
                        f(row, "angle", 0.0F)) : f(row, "angle", 0.0F);
                SelectedArc.cast(level, e, shown, EffectStageConfig.ArcSize.valueOf(s(row, "arc", "MEDIUM")),
                        ArtOrigin.blade(e, 1.6F, 0.0), aim, angle, damage, profile, f(row, "speed", 1.2F),
                        f(row, "range", 24.0F));
            }
            case "beam" -> {
                int duration = i(row, "duration", 20);
                float width = f(row, "width", 0.4F);
                float range = f(row, "range", 24.0F);
                switch (s(row, "form", "")) {
                    case "once" -> SelectedBeam.castOnce(level, e, element(shown, e), damage, duration, profile, width, range,
                            !preview);
                    case "fixed" -> SelectedBeam.castFixedOnce(level, e, shown, damage, duration, profile, width, range,
                            !preview, ArtOrigin.blade(e), ForwardArcAim.direction(e, true));
                    case "stage" -> SelectedBeam.castFixedStage(level, e, shown, damage, duration, i(row, "every", 4), profile,
                            width, range, !preview, ArtOrigin.blade(e), ForwardArcAim.direction(e, true));
                    default -> SelectedBeam.cast(level, e, element(shown, e), damage, duration, i(row, "every", 4), profile,
                            width, range, !preview);
                }
            }
            case "projectile" -> {
                SourceShot shot = new SourceShot(f(row, "seconds", 0.6F), f(row, "speed", 20.0F), f(row, "radius", 0.5F),
                        b(row, "pierces"));
                Vec3 from = ArtOrigin.blade(e);
                Vec3 aim = ForwardArcAim.direction(e, false);
                switch (s(row, "form", "")) {
                    case "ring" -> SourceArtProjectile.castRing(level, e, from, aim, damage, profile, visual,
                            new SourceVelocity(shot, f(row, "acceleration", 0.0F)),
                            new SourceVelocity(new SourceShot(f(row, "returnSeconds", 0.6F), 0.0, shot.radius(), shot.pierces()),
                                    f(row, "acceleration", 0.0F)), profile);
                    case "weapon" -> SourceArtProjectile.castWeapon(level, e, clip, f(row, "release", 0.5F), aim, damage,
                            profile, visual, shot);
                    case "crescent" -> SourceArtProjectile.castCrescent(level, e, from, aim, damage, profile, shown,
                            f(row, "angle", 0.0F), shot, null, null, null,
                            EffectStageConfig.SizeClass.valueOf(s(row, "sound", "MEDIUM")));
                    default -> SourceArtProjectile.cast(level, e, from, aim, damage, profile, visual, shot);
                }
            }
            case "blizzard" -> WeaponArtBlizzard.cast(level, e, ahead(e, row), damage, i(row, "duration", 40),
                    i(row, "every", 10), i(row, "mood", 0), profile == null ? null : (target, at) -> profile.hit(target, e, at));
            case "frost_vortex" -> EffectTicker.add(new Blizzard(level, e, ahead(e, row), f(row, "radius", 4.0F), damage));
            case "wings" -> VfxEntity.of(level, e.m_20182_(), VfxStyle.WINGS).follow(e).lifetime(i(row, "duration", 20)).spawn();
            case "blast" -> SourceArtEffects.explode(level, e, ahead(e, row), visual, damage, profile);
            case "source_ring" -> SourceArtEffects.ring(group, level, e, ArtOrigin.ground(e), i(row, "ticks", 10),
                    f(row, "initial", 0.5F), f(row, "radius", 3.0F), f(row, "spread", 6.0F), damage, profile, row);
            case "source_pulse" -> SourceArtEffects.pulse(group, level, e, visual, i(row, "ticks", 20), i(row, "every", 5),
                    f(row, "radius", 3.0F), damage, profile, preview);
            case "source_charge" -> SourceArtEffects.charge(group, level, e, visual, i(row, "ticks", 10), damage, profile, preview);
            case "source_zone" -> {
                SourceArtEffects.zone(group, level, e, ahead(e, row).m_82520_(0.0, 1.0, 0.0), b(row, "follow"),
                        i(row, "ticks", 20), f(row, "radius", 2.0F), damage, profile, b(row, "physical"));
            }
            default -> throw new IllegalArgumentException("unknown effect " + s(row, "effect", ""));
        }
    }

    /** The point "ahead" blocks (1.5 by default) in front of the caster's feet along its body. */
    private static Vec3 ahead(LivingEntity e, JsonObject row) {
        return e.m_20182_().m_82549_(WeaponDirection.bodyForward(e).m_82490_(f(row, "ahead", 1.5F)));
    }

    /** Whether the clip shows the weapon swing trails. */
    public static boolean weaponTrailsEnabled(String clip) {
        for (JsonObject row : rows(clip)) if (row.has("trails") && !row.get("trails").getAsBoolean()) return false;
        return true;
    }

    /** The school the clip's coating row coats this caster's weapon in, or null. */
    public static String coatingSchool(String clip, LivingEntity entity) {
        for (JsonObject row : rows(clip)) {
            if (!b(row, "coating")) continue;
            School school = resolved(clip, entity, choice(row, EffectStageConfig.SchoolChoice.NONE));
            if (school != null) return school.name();
        }
        return null;
    }

    /** Like coatingSchool, asking for the fallback where the clip's rows name no school of their own. */
    public static String resolvedCoatingSchool(String clip, LivingEntity entity, EffectStageConfig.SchoolChoice fallback) {
        EffectStageConfig.SchoolChoice asked = fallback;
        for (JsonObject row : rows(clip)) {
            if (b(row, "coating")) {
                asked = choice(row, fallback);
                break;
            }
        }
        School school = resolved(clip, entity, asked);
        return school == null ? null : school.name();
    }

    /** Whether the clip plays an effect in the caster's selected school. */
    public static boolean hasSelectedEffect(String clip, LivingEntity entity) {
        for (JsonObject row : rows(clip)) {
            if (b(row, "selected") && resolved(clip, entity, choice(row, EffectStageConfig.SchoolChoice.NONE)) != null) return true;
        }
        return false;
    }

    /** Whether the clip's effects deal damage of their own for this caster. */
    public static boolean hasIndependentDamage(String clip, LivingEntity entity) {
        for (JsonObject row : rows(clip)) {
            if (f(row, "damage", 0.0F) <= 0.0F) continue;
            if (!b(row, "selected") || resolved(clip, entity, choice(row, EffectStageConfig.SchoolChoice.NONE)) != null) return true;
        }
        return false;
    }

    /** What one Destined Death stroke deals this caster's targets; negative when it deals nothing. */
    public static float destinedDeathDamage(LivingEntity caster) {
        if (caster == null || !caster.m_6084_()) return -1.0F;
        for (JsonObject row : rows(DESTINED_DEATH)) {
            if ("destined_death".equals(s(row, "effect", ""))) return damage(row, caster);
        }
        return -1.0F;
    }

    /** The school the caster casts this clip in, given the school asked for; null for none. */
    private static School resolved(String clip, LivingEntity entity, EffectStageConfig.SchoolChoice asked) {
        return PiercingFang.configured(ReviewedArtVariants.school(entity, clip, asked));
    }

    private static float damage(JsonObject row, LivingEntity entity) {
        AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
        return f(row, "damage", 0.0F) * (attack == null ? 0.0F : (float) attack.m_22135_());
    }

    /** The element that draws in the school: the caster's own when it does, else the first that does. */
    private static Element element(School school, LivingEntity entity) {
        Element own = Element.of(entity);
        if (own != Element.NONE && own.school() == school) return own;
        for (Element element : Element.values()) if (element != Element.NONE && element.school() == school) return element;
        return own;
    }

    private static EffectStageConfig.SchoolChoice choice(JsonObject row, EffectStageConfig.SchoolChoice fallback) {
        return row.has("school") ? EffectStageConfig.SchoolChoice.valueOf(row.get("school").getAsString()) : fallback;
    }

    private static String s(JsonObject row, String key, String fallback) {
        return row.has(key) ? row.get(key).getAsString() : fallback;
    }

    private static float f(JsonObject row, String key, float fallback) {
        return row.has(key) ? row.get(key).getAsFloat() : fallback;
    }

    private static int i(JsonObject row, String key, int fallback) {
        return row.has(key) ? row.get(key).getAsInt() : fallback;
    }

    private static boolean b(JsonObject row, String key) {
        return row.has(key) && row.get(key).getAsBoolean();
    }
}
