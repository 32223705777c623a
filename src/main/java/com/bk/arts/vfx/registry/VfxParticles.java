/*
 * Registers one simple particle type per surge palette, the beads the beam and the travelling arc
 * draw in their palette's colour; SurgePalette.particle() hands out these types.
 */
package com.bk.arts.vfx.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Each of the eight palette fields registers a simple particle type named "surge_" plus its
 * palette in one deferred register for the bks_weapon_arts namespace when the class loads.
 * register must hand that register to the mod event bus before the registry event fires, and until
 * that event has run the RegistryObject fields hold no type to return.
 */
public final class VfxParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bks_weapon_arts");

    public static final RegistryObject<SimpleParticleType> FIRE = surge("fire");
    public static final RegistryObject<SimpleParticleType> ICE = surge("ice");
    public static final RegistryObject<SimpleParticleType> BOLT = surge("bolt");
    public static final RegistryObject<SimpleParticleType> HOLY = surge("holy");
    public static final RegistryObject<SimpleParticleType> MOON = surge("moon");
    public static final RegistryObject<SimpleParticleType> VOID = surge("void");
    public static final RegistryObject<SimpleParticleType> BLOOD = surge("blood");
    public static final RegistryObject<SimpleParticleType> WIND = surge("wind");

    private VfxParticles() {}

    private static RegistryObject<SimpleParticleType> surge(String palette) {
        // The supplier runs only when the registry event fires. The true flag lets these beads
        // draw even when the client's particle setting would otherwise cut particles down.
        return PARTICLES.register("surge_" + palette, () -> new SimpleParticleType(true));
    }

    /**
     * Call once, on the mod bus, during mod construction; a second call would try to add the same
     * entries again.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
