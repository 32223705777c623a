/* Stand-in for Minecraft (1.20.1): ParticleTypes, the vanilla particle types the mod spawns, each
 * registered in BuiltInRegistries under its vanilla id. A stand-in written from the mod's calls. */
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123790_ = register("ambient_entity_effect", new SimpleParticleType(false));
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(false));
    public static final SimpleParticleType f_175821_ = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType f_235902_ = register("sculk_soul", new SimpleParticleType(false));
    public static final ParticleType<BlockParticleOption> f_123794_ =
            register("block", new ParticleType<BlockParticleOption>(false) {});

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", name), type);
    }
}
