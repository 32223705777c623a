/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the animator of a server-side entity, with one
 * player. */
package yesman.epicfight.api.animation;

import java.util.List;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    private final List<AnimationPlayer> players = List.of(new AnimationPlayer());

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    protected List<AnimationPlayer> players() {
        return this.players;
    }
}
