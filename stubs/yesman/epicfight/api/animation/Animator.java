/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): plays animations on an entity patch. The main
 * player (getPlayerFor(null)) runs what playAnimation starts: the current animation gets end(), the
 * new one begin(), and when it has a convert time a link animation from the current pose plays
 * first (but not on a player that never played). tick advances every player by one game tick.
 * Living animations map each living motion to the animation it uses. */
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final AnimationVariables variables = new AnimationVariables();
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();

    protected Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** Every player of this animator, the main one first. */
    protected abstract List<AnimationPlayer> players();

    public LivingEntityPatch<?> getEntityPatch() {
        return this.entitypatch;
    }

    public AnimationVariables getVariables() {
        return this.variables;
    }

    /** null gives the main player; otherwise the player running that animation, else the main one. */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return animation == null ? this.players().get(0) : this.getPlayer(animation).orElse(this.players().get(0));
    }

    /** The player whose real animation is this accessor (same object or same registry id). */
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation == null) {
            return Optional.empty();
        }
        for (AnimationPlayer player : this.players()) {
            AssetAccessor<? extends StaticAnimation> real = player.getRealAnimation();
            if (real == animation || (real != null && real.registryName() != null
                    && real.registryName().equals(animation.registryName()))) {
                return Optional.of(player);
            }
        }
        return Optional.empty();
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        StaticAnimation next = animation.get();
        AnimationManager.AnimationAccessor<? extends StaticAnimation> nextAccessor = next.getAccessor() != null
                ? next.getAccessor() : AnimationManager.unregistered(animation.registryName(), next);
        AnimationPlayer player = this.getPlayerFor(null);
        AnimationManager.AnimationAccessor<? extends DynamicAnimation> current = player.getAnimation();
        LinkAnimation link = null;
        if (player.played && next.getConvertTime() + transitionTimeModifier > 0.0F) {
            // The link is built while the current animation still plays, from its present pose.
            link = new LinkAnimation();
            next.setLinkAnimation(current, this.getPose(1.0F), true, transitionTimeModifier, this.entitypatch, link);
        }
        if (!player.isEnd()) {
            current.get().end(this.entitypatch, nextAccessor, false);
        }
        player.setPlayAnimation(link != null && link.getTotalTime() > 0.0F ? link.getAccessor() : nextAccessor, 0.0F);
        player.played = true;
        next.begin(this.entitypatch);
    }

    public void tick() {
        for (AnimationPlayer player : this.players()) {
            player.tick(this.entitypatch);
        }
    }

    /** The main player's pose, its clock interpolated between the last two ticks. */
    public Pose getPose(float partialTicks) {
        AnimationPlayer player = this.getPlayerFor(null);
        float time = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTicks;
        return player.getAnimation().get().getPoseByTime(this.entitypatch, time, partialTicks);
    }

    public AssetAccessor<? extends StaticAnimation> getLivingAnimation(LivingMotion motion,
            AssetAccessor<? extends StaticAnimation> defaultGetter) {
        return this.livingAnimations.getOrDefault(motion, defaultGetter);
    }

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        this.livingAnimations.put(motion, animation);
    }

    public void resetLivingAnimations() {
        this.livingAnimations.clear();
    }
}
