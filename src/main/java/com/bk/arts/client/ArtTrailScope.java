/*
 * Filters Epic Fight trails by resource namespace. The animation must be registered under this
 * mod's namespace, and the trail's particle, if there is one, must come from Epic Fight or this
 * mod.
 */
package com.bk.arts.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;

/** Decides which Epic Fight trails belong to this mod. */
public final class ArtTrailScope
{
    private ArtTrailScope() { }

    /** Whether the namespace is this mod's. */
    public static boolean ownsNamespace(String namespace)
    {
        return "bks_weapon_arts".equals(namespace);
    }

    /** True for this mod's animations whose trail has no particle, or an
     *  Epic Fight or own-namespace particle. */
    public static boolean owns(AssetAccessor<? extends StaticAnimation> animation,
                               TrailInfo trail)
    {
        ResourceLocation animationName = animation == null ? null : animation.registryName();
        // A null accessor or an animation with no registry name is never owned, whatever its
        // trail.
        if (animationName == null || !ownsNamespace(animationName.m_135827_())) return false;
        if (trail == null || trail.particle() == null) return true;
        // The particle's registry name decides. A null result is rejected, and so is a particle
        // under any other namespace, e.g. this mod's animation with such a particle returns false.
        ResourceLocation particleName = BuiltInRegistries.f_257034_.m_7981_(trail.particle());
        return particleName != null && ("epicfight".equals(particleName.m_135827_())
            || ownsNamespace(particleName.m_135827_()));
    }
}
