/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): an animation registered under an accessor,
 * with joint transform sheets, typed properties and timed events. tick fires each InTimeEvent whose
 * time the playing clock passed during that tick (on the event's side); begin runs the
 * ON_BEGIN_EVENTS and end the ON_END_EVENTS.
 * A pose is sampled from the sheets, then handed to the POSE_MODIFIER property if there is one. */
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Holds an animation's joint sheets, properties and timed events, and runs them from the
 * animator's clock. tick acts only when the entity's player for this accessor is really showing
 * this animation. It fires the events passed between the previous and current elapsed time. When
 * the clock has wrapped, as in a repeating animation, it checks two spans instead: prev 0.9 and
 * current 0.1 in a 1.0 s animation test 0.9 to 1.0, then 0 to 0.1. setLinkAnimation uses the
 * entity's armature when it has one, else its own, and writes one two-keyframe sheet per joint.
 */
public class StaticAnimation extends DynamicAnimation {
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
    protected final Armature armature;
    private final Map<String, TransformSheet> transforms = new LinkedHashMap<>();
    private final Map<AnimationProperty<?>, Object> properties = new LinkedHashMap<>();
    private final List<AnimationEvent.InTimeEvent> timedEvents = new ArrayList<>();

    public StaticAnimation(float convertTime, boolean repeat,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, Armature armature) {
        super(convertTime, repeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAccessor() {
        return this.accessor;
    }

    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
        return this.accessor;
    }

    /** Joint name to transform sheet; editable, so clip data can be loaded into it. */
    public Map<String, TransformSheet> getTransfroms() {
        return this.transforms;
    }

    public <V> StaticAnimation addProperty(AnimationProperty.StaticAnimationProperty<V> property, V value) {
        this.putProperty(property, value);
        return this;
    }

    protected void putProperty(AnimationProperty<?> property, Object value) {
        this.properties.put(property, value);
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) this.properties.get(property));
    }

    public StaticAnimation addEvents(AnimationEvent.InTimeEvent... events) {
        this.timedEvents.addAll(Arrays.asList(events));
        return this;
    }

    /** Appends events to an event-list property such as ON_END_EVENTS. */
    @SuppressWarnings("unchecked")
    public StaticAnimation addEvents(AnimationProperty.StaticAnimationProperty<?> key,
            AnimationEvent.SimpleEvent... events) {
        List<AnimationEvent.SimpleEvent> list = new ArrayList<>(
                (List<AnimationEvent.SimpleEvent>) this.properties.getOrDefault(key, List.of()));
        list.addAll(Arrays.asList(events));
        this.properties.put(key, list);
        return this;
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(this.accessor);
        if (player == null || player.getRealAnimation() != this.accessor) {
            return;
        }
        float prev = player.getPrevElapsedTime();
        float current = player.getElapsedTime();
        float total = this.getTotalTime();
        for (AnimationEvent.InTimeEvent event : List.copyOf(this.timedEvents)) {
            boolean passed = current >= prev
                    ? event.passed(prev, current, prev <= 0.0F)
                    : event.passed(prev, total, false) || event.passed(0.0F, current, true);
            if (passed) {
                event.execute(entitypatch, this.accessor);
            }
        }
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        this.getProperty(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS).ifPresent(events -> {
            for (AnimationEvent.SimpleEvent event : events) {
                event.execute(entitypatch, this.accessor);
            }
        });
    }

    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next, boolean isEnd) {
        this.getProperty(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS).ifPresent(events -> {
            for (AnimationEvent.SimpleEvent event : events) {
                event.execute(entitypatch, this.accessor);
            }
        });
    }

    @Override
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        Pose pose = new Pose();
        this.transforms.forEach((joint, sheet) ->
                pose.getJointTransformData().put(joint, sheet.getInterpolatedTransform(time)));
        this.getProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER)
                .ifPresent(modifier -> modifier.modify(this, pose, entitypatch, time, partialTicks));
        return pose;
    }

    /**
     * Fills dest as the transition from the current pose into this animation: it lasts the convert
     * time plus the modifier and moves every joint from the given pose to this animation's first pose.
     */
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose pose,
            boolean isOnSameLayer, float convertTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
        float time = Math.max(0.0F, this.getConvertTime() + convertTimeModifier);
        dest.setup(this.accessor, time);
        Armature rig = entitypatch.getArmature() != null ? entitypatch.getArmature() : this.armature;
        Pose target = this.getPoseByTime(entitypatch, 0.0F, 1.0F);
        for (Joint joint : rig.getJoints()) {
            dest.getAnimationClip().addJointTransform(joint.getName(), new TransformSheet(new Keyframe[] {
                    new Keyframe(0.0F, pose.orElseEmpty(joint.getName()).copy()),
                    new Keyframe(time, target.orElseEmpty(joint.getName()).copy())}));
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.getRegistryName());
    }
}
