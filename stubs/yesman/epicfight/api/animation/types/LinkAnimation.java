/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the short transition an animator plays before
 * the target animation, filled by the target's setLinkAnimation. It is not registered; its real
 * animation is the target, whose linkTick it calls every tick. When it runs out the animator
 * switches to the target at getNextStartTime; when it is interrupted the target ends as well. */
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class LinkAnimation extends DynamicAnimation {
    private final AnimationManager.AnimationAccessor<LinkAnimation> accessor =
            AnimationManager.unregistered(new ResourceLocation("epicfight", "link"), this);
    private AnimationClip clip = new AnimationClip();
    private AnimationManager.AnimationAccessor<? extends StaticAnimation> toAnimation;
    private float nextStartTime;

    public LinkAnimation() {
        super(0.0F, false);
    }

    void setup(AnimationManager.AnimationAccessor<? extends StaticAnimation> to, float totalTime) {
        this.toAnimation = to;
        this.totalTime = totalTime;
        this.nextStartTime = 0.0F;
        this.clip = new AnimationClip();
    }

    @Override
    public boolean isLinkAnimation() {
        return true;
    }

    @Override
    public AnimationManager.AnimationAccessor<LinkAnimation> getAccessor() {
        return this.accessor;
    }

    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
        return this.toAnimation;
    }

    public float getNextStartTime() {
        return this.nextStartTime;
    }

    public AnimationClip getAnimationClip() {
        return this.clip;
    }

    /** The link's root movement; the animator moves no entity by it here, so it is not kept. */
    public void loadCoord(TransformSheet coord) {
    }

    @Override
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        Pose pose = new Pose();
        this.clip.getJointTransforms().forEach((joint, sheet) ->
                pose.getJointTransformData().put(joint, sheet.getInterpolatedTransform(time)));
        return pose;
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (this.toAnimation != null) {
            this.toAnimation.get().linkTick(entitypatch, this.accessor);
        }
    }

    /** Interrupted before reaching its target: the target, already begun, ends too. */
    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next, boolean isEnd) {
        if (this.toAnimation != null) {
            this.toAnimation.get().end(entitypatch, next, isEnd);
        }
    }
}
