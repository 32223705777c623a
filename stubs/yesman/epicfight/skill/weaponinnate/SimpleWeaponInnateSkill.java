/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a weapon innate skill that, cast on the server,
 * plays its one attack clip on the caster. */
package yesman.epicfight.skill.weaponinnate;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;

public class SimpleWeaponInnateSkill extends WeaponInnateSkill {
    private final AssetAccessor<? extends AttackAnimation> animation;

    public SimpleWeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder,
            AssetAccessor<? extends AttackAnimation> animation) {
        super(builder);
        this.animation = animation;
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        container.getExecutor().playAnimationSynchronized(this.animation, 0.0F);
    }
}
