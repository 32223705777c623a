/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the animator of a client-side entity. The base
 * layer's player is the main player; the composite layers' players tick too. */
package yesman.epicfight.api.client.animation;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = Layer.base();
    private final List<AnimationPlayer> players = new ArrayList<>();

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
        this.players.add(this.baseLayer.animationPlayer);
        for (Layer.Priority priority : Layer.Priority.values()) {
            this.players.add(this.baseLayer.getLayer(priority).animationPlayer);
        }
    }

    @Override
    protected List<AnimationPlayer> players() {
        return this.players;
    }
}
