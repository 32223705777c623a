/* Stand-in for Minecraft (1.20.1): BuiltInRegistries, the game's static registries as real maps.
 * Loading it also registers the vanilla sound events and particle types the mod names.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = new MappedRegistry<>(key("sound_event"));
    public static final Registry<Attribute> f_256951_ = new MappedRegistry<>(key("attribute"));
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>("air", Registries.f_256913_);
    public static final Registry<ParticleType<?>> f_257034_ = new MappedRegistry<>(key("particle_type"));

    static {
        // Loading these classes registers their vanilla constants here.
        load(SoundEvents.class);
        load(ParticleTypes.class);
        load(net.minecraft.world.entity.ai.attributes.Attributes.class);
        load(net.minecraft.world.item.Items.class);
    }

    private static void load(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
