/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): what the entity may do in its current state.
 * An entity playing an action animation is in action; the action says whether a skill or a basic
 * attack may start now (an attack lets skills in again once a swing's contact passed, basic attacks
 * once its recovery passed). Outside an action both are allowed. Every attack deals damage. */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;

public final class EntityState {
    public static final EntityState DEFAULT = new EntityState(false, true, true);
    public static final EntityState INACTION = new EntityState(true, false, false);

    private final boolean inaction;
    private final boolean canUseSkill;
    private final boolean canBasicAttack;

    public EntityState(boolean inaction, boolean canUseSkill, boolean canBasicAttack) {
        this.inaction = inaction;
        this.canUseSkill = canUseSkill;
        this.canBasicAttack = canBasicAttack;
    }

    public boolean inaction() {
        return this.inaction;
    }

    public boolean canUseSkill() {
        return this.canUseSkill;
    }

    public boolean canBasicAttack() {
        return this.canBasicAttack;
    }

    public AttackResult.ResultType attackResult(DamageSource source) {
        return AttackResult.ResultType.SUCCESS;
    }
}
