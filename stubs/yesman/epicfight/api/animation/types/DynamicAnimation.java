/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the base of every playable animation. It has a
 * length in seconds (getTotalTime), a transition ("convert") time used when another animation
 * links into it, and lifecycle hooks the animator calls: begin when it starts, tick once per game
 * tick (1/20 s) while it plays, linkTick while a link animation into it plays, end when it stops. */
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    protected final float convertTime;
    private final boolean repeat;
    protected float totalTime;

    protected DynamicAnimation(float convertTime, boolean repeat) {
        this.convertTime = convertTime;
        this.repeat = repeat;
    }

    public float getConvertTime() {
        return this.convertTime;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public float getTotalTime() {
        return this.totalTime;
    }

    public DynamicAnimation setTotalTime(float totalTime) {
        this.totalTime = totalTime;
        return this;
    }

    public boolean isLinkAnimation() {
        return false;
    }

    public abstract AnimationManager.AnimationAccessor<? extends DynamicAnimation> getAccessor();

    /** The animation really being shown: itself, or the target of a link. */
    public abstract AnimationManager.AnimationAccessor<? extends StaticAnimation> getRealAnimation();

    public ResourceLocation getRegistryName() {
        AnimationManager.AnimationAccessor<? extends DynamicAnimation> accessor = this.getAccessor();
        return accessor == null ? null : accessor.registryName();
    }

    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        return new Pose();
    }

    public void begin(LivingEntityPatch<?> entitypatch) {
    }

    public void tick(LivingEntityPatch<?> entitypatch) {
    }

    /** Called on the target animation for every tick of a link animation leading into it. */
    public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> linkAnimation) {
    }

    /** next is the animation taking over (null when this one simply ran out); isEnd tells the two apart. */
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next, boolean isEnd) {
    }
}
