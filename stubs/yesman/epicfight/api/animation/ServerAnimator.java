/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the animator of a server-side entity, with one
 * player. A main clip that has ended gives way to the empty animation on the next tick, nothing
 * being queued after it. */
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

    @Override
    public void tick() {
        AnimationPlayer main = this.players.get(0);
        if (main.isEnd() && !main.isEmpty()) {
            main.reset();
        }
        super.tick();
    }
}
