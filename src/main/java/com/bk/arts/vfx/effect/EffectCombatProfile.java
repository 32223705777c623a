/*
 * A named poise/stance profile for effect hits: the source attack it stands for, the stance damage
 * it deals, the poise scale (poise damage = stance × scale) and the stagger reaction. Named
 * profiles ship as data in assets/bks_weapon_arts/effect_combat_profiles.json, keyed by id; an
 * unknown name is an authoring error and throws. run executes a damage call with this profile as
 * the stagger context, so poise hits made inside it land as this profile; hit applies the fixed
 * poise and stance to one target. A profile travels through that context as a text token, which
 * isToken recognises and fromToken turns back into the profile.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.StaggerContext;
import com.bk.arts.vfx.VfxPoise;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record EffectCombatProfile(String id, int sourceAttackId, double stance, double poiseScale, String reaction) {
    private static final String TOKEN = "effect_profile|";
    private static final Map<String, EffectCombatProfile> NAMED = read();

    private static Map<String, EffectCombatProfile> read() {
        try (var input = EffectCombatProfile.class.getResourceAsStream("/assets/bks_weapon_arts/effect_combat_profiles.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(input),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, EffectCombatProfile> result = new HashMap<>();
            for (var entry : root.entrySet()) {
                JsonObject row = entry.getValue().getAsJsonObject();
                result.put(entry.getKey(), new EffectCombatProfile(entry.getKey(), row.get("sourceAttackId").getAsInt(),
                        row.get("stance").getAsDouble(), row.get("poiseScale").getAsDouble(),
                        row.get("reaction").getAsString()));
            }
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read effect combat profiles", exception);
        }
    }

    public static EffectCombatProfile named(String id) {
        EffectCombatProfile profile = NAMED.get(id);
        if (profile == null) throw new IllegalArgumentException("Unknown effect combat profile " + id);
        return profile;
    }

    /** Poise damage of one hit. */
    public double poise() {
        return this.stance * this.poiseScale;
    }

    /** Runs a damage call with this profile as the stagger context. */
    public void run(Runnable damage) {
        StaggerContext.with(token(), () -> {
            damage.run();
            return null;
        });
    }

    public void hit(LivingEntity target, LivingEntity attacker, Vec3 at) {
        VfxPoise.fixedHit(target, attacker, poise(), this.stance, this.reaction, at);
    }

    public static boolean isToken(String token) {
        return token != null && token.startsWith(TOKEN);
    }

    /** The profile a token was made from, or null for a malformed one. */
    public static EffectCombatProfile fromToken(String token) {
        if (!isToken(token)) return null;
        String[] parts = token.substring(TOKEN.length()).split("\\|", -1);
        if (parts.length != 5) return null;
        try {
            return new EffectCombatProfile(parts[0], Integer.parseInt(parts[1]), Double.parseDouble(parts[2]),
                    Double.parseDouble(parts[3]), parts[4]);
        } catch (NumberFormatException malformed) {
            return null;
        }
    }

    private String token() {
        return TOKEN + this.id + "|" + this.sourceAttackId + "|" + this.stance + "|" + this.poiseScale + "|" + this.reaction;
    }
}
