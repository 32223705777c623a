/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the capability of a weapon, with living-motion
 * animations and a basic-attack combo per style (the basic attack plays the held style's combo in
 * turn). getStyle
 * gives the style an entity holds it in: the style provider's answer, by default the first style
 * given any (the weapon's default style); getLivingMotionModifier the living motions of that style. */
package yesman.epicfight.world.capabilities.item;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class WeaponCapability extends CapabilityItem {
    private final Map<Style, Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> livingMotions;
    private final Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> combos;
    private final Function<LivingEntityPatch<?>, Style> styleProvider;

    protected WeaponCapability(CapabilityItem.Builder builder) {
        super(builder);
        Builder weapon = (Builder) builder;
        this.livingMotions = weapon.livingMotions;
        this.combos = weapon.combos;
        this.styleProvider = weapon.styleProvider;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return Collections.unmodifiableMap(this.livingMotions.getOrDefault(this.getStyle(entitypatch), Map.of()));
    }

    /** The combo of the style the entity holds the weapon in; empty when that style has none. */
    public List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getCombo(LivingEntityPatch<?> entitypatch) {
        return this.combos.getOrDefault(this.getStyle(entitypatch), List.of());
    }

    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        if (this.styleProvider != null) {
            return this.styleProvider.apply(entitypatch);
        }
        return this.livingMotions.isEmpty() ? null : this.livingMotions.keySet().iterator().next();
    }

    public static class Builder extends CapabilityItem.Builder {
        private final Map<Style, Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> livingMotions =
                new LinkedHashMap<>();
        private final Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> combos =
                new LinkedHashMap<>();
        private Function<LivingEntityPatch<?>, Style> styleProvider;

        public Builder() {
            this.constructor(WeaponCapability::new);
        }

        public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationManager.AnimationAccessor<? extends AttackAnimation>... combo) {
            this.combos.put(style, Arrays.asList(combo.clone()));
            return this;
        }

        public Builder livingMotionModifier(Style style, LivingMotion motion,
                AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
            this.livingMotions.computeIfAbsent(style, s -> new LinkedHashMap<>()).put(motion, animation);
            return this;
        }

        @Override
        public WeaponCapability create() {
            return (WeaponCapability) super.create();
        }
    }
}
