/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): what the entity may do in its current state.
 * The stand-in keeps no animation-driven locks: skills and basic attacks are always allowed and
 * every attack deals damage. */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;

public final class EntityState {
    static final EntityState DEFAULT = new EntityState();

    private EntityState() {
    }

    public boolean canUseSkill() {
        return true;
    }

    public boolean canBasicAttack() {
        return true;
    }

    public AttackResult.ResultType attackResult(DamageSource source) {
        return AttackResult.ResultType.SUCCESS;
    }
}
