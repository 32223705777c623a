/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): what the entity may do in its current state.
 * The one lock kept: while an action animation (attacks included) plays, the entity is in action
 * and can neither use a skill nor basic attack; otherwise both are allowed. Every attack deals
 * damage. */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;

public final class EntityState {
    static final EntityState DEFAULT = new EntityState(false);
    static final EntityState INACTION = new EntityState(true);

    private final boolean inaction;

    private EntityState(boolean inaction) {
        this.inaction = inaction;
    }

    public boolean canUseSkill() {
        return !this.inaction;
    }

    public boolean canBasicAttack() {
        return !this.inaction;
    }

    public AttackResult.ResultType attackResult(DamageSource source) {
        return AttackResult.ResultType.SUCCESS;
    }
}
