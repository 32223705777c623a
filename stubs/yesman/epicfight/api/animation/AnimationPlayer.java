/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the clock of one playing animation. Each tick
 * moves the elapsed time 1/20 s on (clamped to the length; a repeating animation wraps), then runs
 * the animation's tick so its timed events fire. A finished link switches to its target; any other
 * finished animation stays on the player, marked ended, after its end() ran. A fresh or reset player
 * holds the empty animation and counts as ended; only a fresh one has never played (nothing to link
 * from). */
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationPlayer {
    public static final float TICK_SECONDS = 0.05F;

    private AnimationManager.AnimationAccessor<? extends DynamicAnimation> play;
    private float elapsedTime;
    private float prevElapsedTime;
    private boolean isEnd;
    boolean played;

    public AnimationPlayer() {
        this.reset();
    }

    void reset() {
        this.setPlayAnimation(Animations.EMPTY_ANIMATION.getAccessor(), 0.0F);
        this.isEnd = true;
    }

    void setPlayAnimation(AnimationManager.AnimationAccessor<? extends DynamicAnimation> animation, float startTime) {
        this.play = animation;
        this.elapsedTime = startTime;
        this.prevElapsedTime = startTime;
        this.isEnd = false;
    }

    void tick(LivingEntityPatch<?> entitypatch) {
        if (this.isEnd) {
            return;
        }
        DynamicAnimation animation = this.play.get();
        float total = animation.getTotalTime();
        this.prevElapsedTime = this.elapsedTime;
        this.elapsedTime += TICK_SECONDS;
        if (animation.isRepeat() && total > 0.0F) {
            if (this.elapsedTime >= total) {
                this.elapsedTime %= total;
            }
        } else if (this.elapsedTime > total) {
            this.elapsedTime = total;
        }
        animation.tick(entitypatch);
        if (!animation.isRepeat() && this.elapsedTime >= total && this.play.get() == animation) {
            if (animation instanceof LinkAnimation link && link.getRealAnimation() != null) {
                this.setPlayAnimation(link.getRealAnimation(), link.getNextStartTime());
            } else {
                this.isEnd = true;
                animation.end(entitypatch, null, true);
            }
        }
    }

    public AnimationManager.AnimationAccessor<? extends DynamicAnimation> getAnimation() {
        return this.play;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
        return this.play.get().getRealAnimation();
    }

    public float getElapsedTime() {
        return this.elapsedTime;
    }

    public float getPrevElapsedTime() {
        return this.prevElapsedTime;
    }

    public boolean isEnd() {
        return this.isEnd;
    }

    public boolean isEmpty() {
        return this.play.get() == Animations.EMPTY_ANIMATION;
    }
}
