/* Stand-in for Minecraft (1.20.1): DamageTypes, the keys of the vanilla damage types the stand-ins
 * build sources for, and the damage type registry every level reaches, holding them. (Named by
 * their official names: the mod never names them.) A stand-in written from the mod's calls, not
 * the game's code. */
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final MappedRegistry<DamageType> REGISTRY = new MappedRegistry<>(Registries.f_268580_);

    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");

    private static ResourceKey<DamageType> register(String name, String msgId) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        REGISTRY.register(id, new DamageType(msgId));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }
}
