/*
 * Drives a landing action that follows the gold-breaker attack. On the server, begin stores a
 * per-entity Play, which is an impact gate plus the main-hand stack at that moment. tick and
 * linkTick both feed that gate through impact, and end drops it, so the gate exists only between
 * begin and end. The gate gets a negative countdown while the link into the action runs and the
 * action's elapsed time afterwards, and the end effect plays on the tick it answers true. A link
 * from the attack gets its root and coord tracks rebuilt from the attack's own root track.
 */
package com.bk.arts.art;

import com.bk.arts.vfx.effect.RosterEffectBindings;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Landing action of {@code biped_weapon_skill_gold_breaker_attack1}. On the server it feeds an impact gate
 *  every tick (also while the link into it runs) and plays the attack's end effect when the gate reports the
 *  impact. When linked from the attack it rebuilds the link's root motion from the attack's own root track. */
public final class GoldBreakerLanding extends ActionAnimation {

    /**
     * Keyed weakly by entity, so an entity that is gone does not stay reachable through this map.
     * Entries are added only in begin on the server and removed in end.
     */
    private final Map<LivingEntity, Play> impacts = new WeakHashMap<>();

    public GoldBreakerLanding(float convertTime, AnimationManager.AnimationAccessor<? extends ActionAnimation> accessor) {
        super(convertTime, accessor, Armatures.BIPED);
        // MOVE_VERTICAL lets the y component returned by displacement move the entity.
        // displacement keeps y at zero outside links.
        addProperty(AnimationProperty.ActionAnimationProperty.MOVE_VERTICAL, true);
        // Gravity is suspended only for the first instant of the action.
        addProperty(AnimationProperty.ActionAnimationProperty.NO_GRAVITY_TIME,
                TimePairList.create(0, 0.0001F));
        // Horizontal motion follows the model coord; vertical motion is only applied while linking.
        addProperty(AnimationProperty.ActionAnimationProperty.COORD_GET, GoldBreakerLanding::displacement);
    }

    /**
     * The stack is compared by reference in impact, so any other ItemStack instance in the main
     * hand, even an equal one, makes the play inactive.
     */
    private record Play(GoldBreakerTiming.ImpactGate gate, ItemStack weapon) {}

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
        // A Play is recorded only when the level's f_46443_ flag is false. A second begin for the
        // same entity replaces the old Play and starts over with a fresh gate.
        if (!entitypatch.getOriginal().m_9236_().f_46443_) {
            impacts.put(entitypatch.getOriginal(),
                    new Play(new GoldBreakerTiming.ImpactGate(), entitypatch.getOriginal().m_21205_()));
        }
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        super.tick(entitypatch);
        // Feeding the gate from both tick and linkTick lets it count through the link as well as
        // the action itself.
        impact(entitypatch);
    }

    @Override
    public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next) {
        super.linkTick(entitypatch, next);
        impact(entitypatch);
    }

    /**
     * Nothing happens off a ServerLevel or without a recorded Play. The play is active only while
     * m_6084_ is true, m_213877_ is false, the same stack instance is held and the animator's real
     * animation is this action. An inactive tick advances the gate with zero and false flags and
     * ignores its answer, so the effect never plays on such a tick.
     */
    private void impact(LivingEntityPatch<?> entitypatch) {
        LivingEntity player = entitypatch.getOriginal();
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Play play = impacts.get(player);
        if (play == null) return;
        AnimationPlayer animationPlayer = entitypatch.getAnimator().getPlayerFor(null);
        boolean active = player.m_6084_()
                && !player.m_213877_()
                && player.m_21205_() == play.weapon()
                && animationPlayer != null
                && animationPlayer.getRealAnimation() != null
                && animationPlayer.getRealAnimation().get() == this;
        if (!active) {
            play.gate().advance(0, false, false);
            return;
        }
        // While the link into this action still runs, the gate gets the (negative) time left in the link.
        double elapsed = animationPlayer.getElapsedTime();
        if (animationPlayer.getAnimation().get() instanceof LinkAnimation link) {
            // Time left in the link, clamped at zero. Example: a 0.2 s link that is 0.05 s in
            // gives 0.15, so the gate sees -0.15, and the value climbs toward zero as the link
            // runs out.
            double linkTimeLeft = Math.max(0.0F, link.getTotalTime() - animationPlayer.getElapsedTime());
            if (linkTimeLeft > 1.0E-6) {
                play.gate().advance(-linkTimeLeft, player.m_20096_(), true);
                return;
            }
            // Once the link has at most 1e-6 s left, the tick counts as the action's time zero
            // rather than the link's elapsed time.
            elapsed = 0.0;
        }
        // Only a true answer from the gate plays the end effect.
        if (!play.gate().advance(elapsed, player.m_20096_(), true)) return;
        // The gate reported the impact.
        RosterEffectBindings.play(level, player,
                "biped_weapon_skill_gold_breaker_attack1_end", 16, false);
    }

    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next, boolean resume) {
        // Removing the Play means any later tick or linkTick for this entity finds nothing and
        // returns at once, until the next begin.
        impacts.remove(entitypatch.getOriginal());
        super.end(entitypatch, next, resume);
    }

    /**
     * Horizontal displacement comes from MODEL_COORD with y forced to zero. Only a link animation
     * gets y rebuilt. The root translations at the previous and current times are turned by the
     * model rotation (translation and scale stripped) times the root joint's local rotation, and y
     * is the difference of the two. Example: rotated y values of 1.2 then 1.0 give y = -0.2, a 0.2
     * drop this tick.
     */
    private static Vec3f displacement(DynamicAnimation self, LivingEntityPatch<?> entitypatch, TransformSheet transformSheet,
            float prevElapsedTime, float elapsedTime) {
        Vec3f vec3f = MoveCoordFunctions.MODEL_COORD.get(self, entitypatch, transformSheet, prevElapsedTime, elapsedTime);
        vec3f.y = 0.0F;

        if (self.isLinkAnimation()) {
            OpenMatrix4f toRootTransformMatrix = entitypatch.getModelMatrix(1.0F).removeTranslation()
                    .removeScale().mulBack(entitypatch.getArmature().rootJoint.getLocalTransform().removeTranslation());
            float prevVertical = OpenMatrix4f.transform3v(toRootTransformMatrix,
                    transformSheet.getInterpolatedTranslation(prevElapsedTime), null).y;
            float cuurentVertical = OpenMatrix4f.transform3v(toRootTransformMatrix,
                    transformSheet.getInterpolatedTranslation(elapsedTime), null).y;
            vec3f.y = cuurentVertical - prevVertical;
        }

        return vec3f;
    }

    @Override
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose pose, boolean isOnSameLayer,
            float convertTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
        // The outgoing animation's elapsed time, read before the superclass builds the link into
        // dest.
        float currentAnimElapsedTime = entitypatch.getAnimator().getPlayerFor(null).getElapsedTime();
        super.setLinkAnimation(fromAnimation, pose, isOnSameLayer, convertTimeModifier, entitypatch, dest);

        // Linked from the attack: spread the attack's root travel between 1.95 s and 2.15 s over the link.
        AnimationManager.AnimationAccessor<?> attackAnim =
                RosterAnimations.byName("biped_weapon_skill_gold_breaker_attack1");
        // The rebuild applies only when the link starts from the gold-breaker attack itself,
        // matched by identity of the resolved animation. Any other source keeps the link the
        // superclass built.
        if (attackAnim == null || fromAnimation == null || fromAnimation.get() != attackAnim.get()) return;

        StaticAnimation attackAnimation = (StaticAnimation)attackAnim.get();
        TransformSheet attackRootTransfrom = attackAnimation.getTransfroms().get("Root");
        TransformSheet destRootTransfrom = dest.getAnimationClip().getJointTransform("Root");
        // A zero total time would divide by zero in the keyframe loop, so such a link, or one
        // missing a Root track, is left as built.
        if (attackRootTransfrom == null || destRootTransfrom == null || dest.getTotalTime() <= 0.0F) return;

        Vec3f startCoord = attackRootTransfrom.getInterpolatedTranslation(1.95F);
        Vec3f pressCoord = attackRootTransfrom.getInterpolatedTranslation(2.15F);
        // x and z are the attack's root travel from 1.95 s to 2.15 s, the same whenever the attack
        // was left.
        float x = pressCoord.x - startCoord.x;
        float z = pressCoord.z - startCoord.z;
        // The leave time is clamped into [1.95, 2.15]. Leaving at 2.3 gives 2.15, so y is zero.
        // Leaving at 1.8 gives 1.95, so y is the full height change over the window as measured by
        // GoldBreakerFlight.actorHeight.
        float pressTime = Math.max(1.95F, Math.min(2.15F, currentAnimElapsedTime));
        float y = GoldBreakerFlight.actorHeight(pressCoord.y)
                - GoldBreakerFlight.actorHeight(attackRootTransfrom.getInterpolatedTranslation(pressTime).y);
        // Each Root keyframe's x and z are overwritten in place in proportion to its time, while y
        // keeps what the superclass set. Example: a keyframe halfway through a 0.2 s link gets
        // half of x and z.
        for (Keyframe kf : destRootTransfrom.getKeyframes()) {
            float toTime = kf.time() / dest.getTotalTime();
            kf.transform().translation().x = x * toTime;
            kf.transform().translation().z = z * toTime;
        }

        // A straight two-key coord track from the origin to (x, y, z) over the whole link, so the
        // travel is spread evenly across its duration.
        TransformSheet destCoord = new TransformSheet(new Keyframe[] {
                new Keyframe(0.0F, JointTransform.translation(new Vec3f(0.0F, 0.0F, 0.0F))),
                new Keyframe(dest.getTotalTime(), JointTransform.translation(new Vec3f(x, y, z)))
        });
        dest.loadCoord(destCoord);

        TransformSheet actionAnimationCoord = entitypatch.getAnimator().getVariables()
                .getOrDefaultSharedVariable(ACTION_ANIMATION_COORD);
        // The animator's shared ACTION_ANIMATION_COORD is overwritten with the same track, so it
        // matches the coord just loaded into dest.
        actionAnimationCoord.readFrom(destCoord);
    }
}
