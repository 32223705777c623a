/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): tells the client to play an animation on its
 * copy of an entity. handle runs on the client: it finds the entity by id in the client level and
 * plays the animation there. */
package yesman.epicfight.network.server;

import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class SPPlayAnimation {
    private final int entityId;
    private final AssetAccessor<? extends StaticAnimation> animation;
    private final float transitionTimeModifier;

    public SPPlayAnimation(int entityId, AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        this.entityId = entityId;
        this.animation = animation;
        this.transitionTimeModifier = transitionTimeModifier;
    }

    public void handle() {
        Entity entity = ClientEngine.getInstance().getClientEntity(this.entityId);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null && patch.isLogicalClient()) {
            patch.getAnimator().playAnimation(this.animation, this.transitionTimeModifier);
        }
    }
}
