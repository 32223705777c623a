/*
 * Declares every simple particle type under the mod's namespace and records each one's frame-strip
 * length. The static blocks run once, at class initialisation, calling family for each name.
 * family queues a SimpleParticleType on the DeferredRegister and stores it in FAMILIES and FRAMES
 * under the same key. register then attaches the queue to the mod bus, and type looks a name up
 * once registration has run. Both maps are LinkedHashMaps, so iteration follows the call order of
 * the static blocks, first block before second.
 */
package com.bk.arts.vfx.flight;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the mod's simple particle families. {@link #FRAMES} carries each
 * family's frame-strip length.
 */
public final class FlightParticles {
    private FlightParticles() {
    }

    /**
     * Every family is created through this one deferred register, keyed by name.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bks_weapon_arts");

    /** name -> registered type, in registration order. */
    public static final Map<String, RegistryObject<SimpleParticleType>> FAMILIES =
            new LinkedHashMap<>();

    /** name -> strip length. */
    public static final Map<String, Integer> FRAMES = new LinkedHashMap<>();

    static {
        family("thundercloud", 8);

        family("wind_cloud", 12);
        family("wind_wisp", 8);
        family("wind_puff", 8);

        // These seven glint names each get a 16-frame strip, and the next loop gives six more
        // glint names 8 frames.
        for (String f : new String[]{"glint_spew", "glint_contact", "glint_trail", "glint_twinkle",
                "glint_streak", "glint_spew_big", "glint_twinkle_big"}) family(f, 16);
        for (String f : new String[]{"glint_flare", "crystal_chip", "glint_ray", "glint_cloud",
                "glint_afterglow", "glint_flare_big"}) family(f, 8);
        family("glint_ring", 16);
        family("glint_ring_big", 16);
        family("fire_flame", 10); family("fire_smoke", 12); family("fire_cast", 16);
        family("fire_tring", 16);  family("fire_ring", 16); family("fire_ember", 12);
        // Strip length is set per name, so the ring24 variants hold 24 frames while the plain
        // fire_ring holds 16.
        family("fire_lava", 12);  family("fire_lick", 8);   family("fire_ring24", 24); family("fire_tring24", 24);
        family("fire_crack", 6);

        // flight-fire strips
        family("flight_fire_spew", 16);
        family("flight_fire_ring", 7);
        family("flight_fire_crack", 6);

        // glint fire strips
        family("glint_fire_flame", 10);
        family("glint_flight_fire_spew", 16);
        family("glint_fire_spew", 16);
        family("glint_fire_smoke", 12);
        family("glint_fire_ring24", 24);
        family("glint_fire_ring", 16);
        family("glint_fire_flare", 8);
        family("glint_fire_crack", 6);
        family("glint_fire_lava", 12);
        family("glint_fire_twinkle", 16);
        family("glint_fire_ember", 12);
        family("glint_fire_cast", 16);
        family("glint_fire_tring24", 24);
        family("glint_fire_ray", 8);
        family("glint_fire_lick", 8);
        family("glint_fire_afterglow", 8);

        // holy-gold fire strips
        family("holyg_fire_flame", 10);
        family("holyg_flight_fire_spew", 16);
        family("holyg_fire_spew", 16);
        family("holyg_fire_smoke", 12);
        family("holyg_fire_ring24", 24);
        family("holyg_fire_ring", 16);
        family("holyg_fire_flare", 8);
        family("holyg_fire_crack", 6);
        family("holyg_fire_lava", 12);
        family("holyg_fire_twinkle", 16);
        family("holyg_fire_ember", 12);
        family("holyg_fire_cast", 16);
        family("holyg_fire_tring24", 24);
        family("holyg_fire_ray", 8);
        family("holyg_fire_lick", 8);
        family("holyg_fire_afterglow", 8);

        // fire glow strips
        family("fire_flare", 8);
        family("fire_ray", 8);
        family("fire_afterglow", 8);
        family("fire_twinkle", 16);
        family("fire_flare_big", 8);
        family("fire_twinkle_big", 16);

        // debris strips
        family("rock", 4);
        family("deepslate_chip", 4);

        // holy strips
        family("holy_flare", 8);
        family("holy_ray", 8);
        family("holy_glow", 8);
        family("holy_twinkle", 16);
        family("holy_ring", 16);
        family("holy_mote", 16);
        family("holy_cast", 16);

        // falling holy leaves
        family("holy_leaf10", 10);

        // Eight lightning names share a 16-frame strip; lightning_spark below is the longest strip
        // here, at 32.
        for (String f : new String[]{"lightning_bolt", "lightning_bolt_plain", "lightning_bolt_wide",
                "lightning_crackle", "lightning_impact", "lightning_splash", "lightning_pillar",
                "lightning_crater"}) family(f, 16);
        family("lightning_spark", 32);
        family("lightning_fire_ring24", 24);
        family("lightning_fire_crack", 6);
        family("lightning_splash_top", 16);
    }

    static {
        // dark strips
        family("dark_rift", 8);
        family("dark_eye", 16);
        family("dark_tendril", 8);

        family("blood_fire_smoke", 12);
        family("blood_flame", 16);
        family("rot_butterfly", 16);
        family("holy_dust", 16);

        // per-school role strips
        for (String s : new String[]{"frost", "dark", "blood", "poison", "gravity", "rot", "lightning"}) {
            for (String f : new String[]{"spew", "trail", "twinkle", "ring", "spew_big", "twinkle_big",
                    "ring_big"}) family(s + "_" + f, 16);
            for (String f : new String[]{"flare", "chip", "ray", "cloud", "afterglow", "flare_big"}) family(s + "_" + f, 8);
        }
        // Two schools times eleven roles gives 22 families, all with 8-frame strips.
        for (String school : new String[]{"frenzy", "velvet"}) {
            for (String role : new String[]{"spew", "trail", "twinkle", "ring", "streak", "contact", "flare",
                    "chip", "ray", "cloud", "afterglow"}) family(school + "_" + role, 8);
        }

        family("gravity_flame", 16);
        // A one-frame strip, the shortest length registered.
        family("cursed_blood_trace", 1);
        family("death_flame", 16);
        family("death_smoke", 16);
        family("death_filament", 16);
        family("death_vapor", 16);

        // The holyg prefix gets nine 16-frame roles and six 8-frame roles, 15 families in all.
        for (String f : new String[]{"spew", "trail", "twinkle", "ring", "spew_big", "twinkle_big", "ring_big",
                "streak", "contact"}) family("holyg_" + f, 16);
        for (String f : new String[]{"flare", "chip", "ray", "cloud", "afterglow", "flare_big"}) family("holyg_" + f, 8);

        family("dark_soul", 16);
        family("frost_flake", 8);

        // Each name and length from ReviewedParticleBanks.frames() goes through the same family
        // path, so those entries fall between frost_flake and stone_crack in both maps.
        ReviewedParticleBanks.frames().forEach(FlightParticles::family);

        family("stone_crack", 8);
    }

    /** Registers {@code name} with its strip length. */
    private static void family(String name, int frames) {
        // The supplier defers creating the type until the registry fires, while FRAMES is filled
        // at once with the same key.
        FAMILIES.put(name, PARTICLES.register(name, () -> new SimpleParticleType(true)));
        FRAMES.put(name, frames);
    }

    public static void register(IEventBus bus) {
        // Class initialisation has run both static blocks before this line executes, so every
        // family is already queued when the register attaches to the bus.
        PARTICLES.register(bus);
    }

    /** null unless {@code family} is registered. */
    public static SimpleParticleType type(String family) {
        // An unknown name returns null rather than throwing. A known name returns ro.get(), so the
        // result depends on registration having run.
        RegistryObject<SimpleParticleType> ro = FAMILIES.get(family);
        return ro == null ? null : ro.get();
    }
}
