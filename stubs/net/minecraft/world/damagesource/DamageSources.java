/* Stand-in for Minecraft (1.20.1): DamageSources, the factory of the vanilla damage sources a level
 * hands out, each bound to its type in the level's damage type registry. A stand-in written from
 * the mod's calls, not the game's code. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess registries) {
        this.types = registries.m_175515_(Registries.f_268580_);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(types.m_246971_(key), direct, causing);
    }

    /** playerAttack(player). */
    public DamageSource m_269075_(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    /** mobAttack(mob). */
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    /** magic(). */
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC, null, null); }

    /** indirectMagic(direct, causing). */
    public DamageSource m_269104_(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    /** freeze(). */
    public DamageSource freeze() { return source(DamageTypes.FREEZE, null, null); }
}
