/* Stand-in for Forge (47, Minecraft 1.20.1): the Forge registries the mod registers into and reads
 * from; items, sounds and particle types share the maps of BuiltInRegistries. */
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(BuiltInRegistries.f_257034_);
    /**
     * Entity types and recipe serializers go into fresh registries of their own, unseen through
     * BuiltInRegistries, unlike Forge, where these share the vanilla registries' entries.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(
            new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("minecraft", "entity_type"))));
    public static final IForgeRegistry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZERS =
            new ForgeRegistry<>(new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("minecraft", "recipe_serializer"))));
}
