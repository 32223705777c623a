/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a damage source that remembers the animation
 * that dealt the damage. */
package yesman.epicfight.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class EpicFightDamageSource extends DamageSource {
    private final AssetAccessor<? extends StaticAnimation> animation;

    public EpicFightDamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity,
            AssetAccessor<? extends StaticAnimation> animation) {
        super(type, directEntity, causingEntity);
        this.animation = animation;
    }

    /** The animation that dealt the damage, or null. */
    public AssetAccessor<? extends StaticAnimation> getAnimation() {
        return this.animation;
    }
}
