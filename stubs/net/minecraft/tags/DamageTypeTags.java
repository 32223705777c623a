/* Stand-in for Minecraft (1.20.1): DamageTypeTags, the vanilla damage type tags the mod tests.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268630_ =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_projectile"));
}
