/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the patch of a living entity. It owns the
 * animator (a ServerAnimator in a server level, a ClientAnimator in a client level, made on first
 * use), the biped armature and the model matrix (the body turned by the entity's yaw), and the
 * entity state, the playing action's state at its time. tick, run
 * once per living tick, advances the animator. playAnimationSynchronized plays an animation here
 * and, from the server, sends it to the client copy of the entity. */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPPlayAnimation;

public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    private Animator animator;

    public LivingEntityPatch(T original) {
        super(original);
    }

    public Animator getAnimator() {
        if (this.animator == null) {
            this.animator = this.isLogicalClient() ? new ClientAnimator(this) : new ServerAnimator(this);
        }
        return this.animator;
    }

    /** The animator when this entity is server-side, else null. */
    public ServerAnimator getServerAnimator() {
        return this.getAnimator() instanceof ServerAnimator server ? server : null;
    }

    /** The animator when this entity is client-side, else null. */
    public ClientAnimator getClientAnimator() {
        return this.getAnimator() instanceof ClientAnimator client ? client : null;
    }

    public void tick() {
        this.getAnimator().tick();
    }

    public Armature getArmature() {
        return Armatures.BIPED;
    }

    /** The joint holding the hand's tool joint. */
    public Joint getParentJointOfHand(InteractionHand hand) {
        return this.getArmature().searchJointByName(hand == InteractionHand.OFF_HAND ? "Hand_L" : "Hand_R");
    }

    /** Rotation of the body about y by the entity's yaw (no translation). */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        return new OpenMatrix4f().rotateDeg(-this.original.m_146908_(), Vec3f.Y_AXIS);
    }

    public double getXOld() {
        return this.original.f_19854_;
    }

    public double getYOld() {
        return this.original.f_19855_;
    }

    public double getZOld() {
        return this.original.f_19856_;
    }

    /** While the main player runs an action animation (or the link into one, its clock not yet begun),
     *  the state that action has at its elapsed time; otherwise the default state. */
    public EntityState getEntityState() {
        AnimationPlayer main = this.getAnimator().getPlayerFor(null);
        if (main.isEnd() || !(main.getRealAnimation().get() instanceof ActionAnimation action)) {
            return EntityState.DEFAULT;
        }
        return action.getState(main.getAnimation().get().isLinkAnimation() ? 0.0F : main.getElapsedTime());
    }

    /** Plays the sound at the entity with the pitch raised by a random amount in [min, max]. */
    public void playSound(SoundEvent sound, float pitchModifierMin, float pitchModifierMax) {
        if (sound == null) {
            return;
        }
        float pitch = 1.0F + pitchModifierMin
                + this.original.m_9236_().f_46441_.m_188501_() * (pitchModifierMax - pitchModifierMin);
        this.original.m_9236_().m_6263_(null, this.original.m_20185_(), this.original.m_20186_(),
                this.original.m_20189_(), sound, this.original.m_5720_(), 1.0F, pitch);
    }

    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        this.getAnimator().playAnimation(animation, transitionTimeModifier);
        if (!this.isLogicalClient()) {
            EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(
                    new SPPlayAnimation(this.original.m_19879_(), animation, transitionTimeModifier), this.original);
        }
    }
}
