/*
 * The COMMON config behind bks_weapon_arts-arts.toml. It names the weapon art each Epic Fight
 * weapon category carries when an item has no stamped art, as "CATEGORY=ART" lines, and holds a
 * switch that turns off the mod's client particles. onModConfig copies the loaded values into
 * plain fields whenever the file is loaded or reloaded, so the readers below never touch the spec
 * before the file exists; until then no category has an art and particles stay on.
 */
package com.bk.arts.config;

import com.bk.arts.art.WeaponArt;
import com.bk.arts.scroll.ArtCatalogue;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class ArtConfig {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> CATEGORY_ARTS;
    private static final ForgeConfigSpec.BooleanValue DISABLE_PARTICLES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("arts");
        CATEGORY_ARTS = builder
                .comment("Weapon art of each weapon category, as CATEGORY=ART (for example GREATSWORD=STOMP).",
                        "Used when an item has no stamped art; also picks the stance idle a category's presets wear.")
                .defineList("categoryArts", List.of(), o -> o instanceof String s && s.indexOf('=') > 0);
        builder.pop();
        builder.push("client");
        DISABLE_PARTICLES = builder
                .comment("Turn off the particles of weapon art effects.")
                .define("disableParticles", false);
        builder.pop();
        SPEC = builder.build();
    }

    private static volatile Map<String, WeaponArt> categoryArts = Map.of();
    private static volatile boolean particlesOff;

    private ArtConfig() {}

    public static void onModConfig(ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC) return;
        Map<String, WeaponArt> parsed = new HashMap<>();
        for (String line : CATEGORY_ARTS.get()) {
            int split = line.indexOf('=');
            WeaponArt art = ArtCatalogue.art(line.substring(split + 1).trim());
            // Lines naming no known art are skipped, so that category keeps no art.
            if (art != null) {
                parsed.put(line.substring(0, split).trim().toUpperCase(Locale.ROOT), art);
            }
        }
        categoryArts = Map.copyOf(parsed);
        particlesOff = DISABLE_PARTICLES.get();
    }

    /** Whether the config gives this art to the weapon category. */
    public static boolean allows(WeaponArt art, String category) {
        return art != null && art == defaultArtFor(category);
    }

    /** The art the config gives to the weapon category, or null. */
    public static WeaponArt defaultArtFor(String category) {
        return category == null ? null : categoryArts.get(category.toUpperCase(Locale.ROOT));
    }

    public static boolean disableParticles() {
        return particlesOff;
    }
}
