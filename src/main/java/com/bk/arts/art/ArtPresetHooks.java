/*
 * Rewrites Epic Fight weapon presets during the preset registry event, at LOWEST priority so the
 * table is already filled. Each builder function in an owned namespace is swapped for a wrapper
 * that calls the original and then adds a STANCE style: a three-hit combo plus living-motion
 * animations. The animation set comes from the first stance family whose art the config allows for
 * the preset's path; a family set with any unresolved accessor falls back to the generic set. One
 * exact item, er_animations:moonknight_greatsword, then gets its own idle and walk poses written
 * over the stance motions. While a roster posture is held, the capability the builder makes gives
 * the posture's idle and walk clips (RosterStances.override) in place of the motions it picks.
 */
package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.ArtConfig;

import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Adds the stance style to weapon presets in owned namespaces: a stance combo plus idle/walk/air
 * living motions, picked by the weapon's stance family (greatsword/katana, else generic).
 * Presets from other namespaces stay untouched.
 */
public final class ArtPresetHooks {
    private ArtPresetHooks() {}

    public static void init(IEventBus modBus) {
        // LOWEST so the preset tables are already filled at default priority.
        modBus.addListener(EventPriority.LOWEST, ArtPresetHooks::onPresetRegistry);
    }

    /**
     * The entry map from the event is changed in place; no new map is returned to the event.
     */
    private static void onPresetRegistry(WeaponCapabilityPresetRegistryEvent event) {
        wrapAll(event.getTypeEntry());
    }

    /** Wraps every owned-namespace preset so its builder also gets the stance (wrap, don't clobber). */
    public static void wrapAll(Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets) {
        for (var entry : presets.entrySet()) {
            // The current function is captured before setValue; without this the wrapper would
            // look up its own entry and call itself.
            Function<Item, CapabilityItem.Builder> original = entry.getValue();
            ResourceLocation id = entry.getKey();
            if (!ArtCompatibility.ownsPresetNamespace(id.m_135827_())) continue;
            // id and original are captured per entry, so each wrapper calls its own previous
            // builder, and a builder another listener has already wrapped stays inside the chain.
            entry.setValue(item -> withStance(original.apply(item), id, item));
        }
    }

    /** The stance family a preset wears on idle/walk, keyed by its weapon category, nulled when unknown. */
    private static WeaponArts.StanceFamily familyOf(ResourceLocation preset) {
        if (preset == null) return null;
        // Only the path is used; "er_animations:greatsword" becomes "GREATSWORD", and Locale.ROOT
        // keeps the result the same under any system locale.
        String category = preset.m_135815_().toUpperCase(java.util.Locale.ROOT);
        // WeaponArt declaration order decides ties: the first art that has a family and that
        // ArtConfig.allows for this category wins; no match returns null, which means the generic
        // set.
        for (WeaponArt art : WeaponArt.values()) {
            WeaponArts.StanceFamily family = WeaponArts.familyOf(art);
            if (family != null && ArtConfig.allows(art, category)) return family;
        }
        return null;
    }

    /** A stance family's combo attack and hold/walk/upper-hold motions. */
    private record StanceSet(AnimationManager.AnimationAccessor<BasicAttackAnimation> attack1,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> hold,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> walk,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> upperHold) {
        /** All four accessors resolved. */
        boolean complete() {
            // Only a set passing this check is used; one null accessor makes the whole family set
            // fall back.
            return attack1 != null && hold != null && walk != null && upperHold != null;
        }
    }

    /** A weapon's own stance set; incomplete family sets fall back to generic instead of half-applying. */
    private static StanceSet setFor(WeaponArts.StanceFamily family) {
        StanceSet generic = new StanceSet(ArtAnimations.STANCE_ATTACK1, ArtAnimations.STANCE_HOLD,
                ArtAnimations.STANCE_WALK, ArtAnimations.STANCE_HOLD_UPPER);
        if (family == null) return generic;
        // A switch expression with no default compiles only while GREATSWORD and KATANA cover
        // every StanceFamily constant, so adding a family means adding a case here.
        StanceSet set = switch (family) {
            case GREATSWORD -> new StanceSet(ArtAnimations.GS_STANCE_ATTACK1, ArtAnimations.GS_STANCE_HOLD,
                    ArtAnimations.GS_STANCE_WALK, ArtAnimations.GS_STANCE_HOLD_UPPER);
            case KATANA -> new StanceSet(ArtAnimations.KATANA_STANCE_ATTACK1, ArtAnimations.KATANA_STANCE_HOLD,
                    ArtAnimations.KATANA_STANCE_WALK, ArtAnimations.KATANA_STANCE_HOLD_UPPER);
        };
        if (set.complete()) return set;
        // Logged each time a builder for such a weapon runs, and the weapon then gets the full
        // generic set, not a mix of both.
        BKWeaponArts.LOGGER.warn("{} stance accessors unresolved (attack1={}, hold={}, walk={}) -- generic stance used for this weapon",
                family, set.attack1() != null, set.hold() != null, set.walk() != null);
        return generic;
    }

    /** Pipes a weapon's builder so it wears a family stance while idle and walking. */
    private static CapabilityItem.Builder withStance(CapabilityItem.Builder builder, ResourceLocation preset, Item item) {
        // Builders that are not weapon builders are returned untouched, so non-weapon presets gain
        // no stance.
        if (builder instanceof WeaponCapability.Builder weapon) {
            // Held in the STANCE style while in the stance, else as the preset holds it.
            WeaponCapability worn = weapon.create();
            weapon.styleProvider(p -> StanceTracker.isInStance(p.getOriginal()) ? ArtStyles.STANCE : worn.getStyle(p));
            // A held roster posture's idle and walk clips replace the motions picked for the weapon;
            // once it is left, the preset's own come back.
            weapon.constructor(b -> new WeaponCapability(b) {
                @Override
                public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
                        LivingEntityPatch<?> patch, InteractionHand hand) {
                    var motions = super.getLivingMotionModifier(patch, hand);
                    var posture = RosterStances.override(patch.getOriginal(), motions);
                    return posture == null ? motions : posture;
                }
            });
            StanceSet set = setFor(familyOf(preset));
            // Three-hit stance combo of the family's attack.
            weapon.newStyleCombo(ArtStyles.STANCE,
                    new AnimationManager.AnimationAccessor[]{set.attack1(), set.attack1(), set.attack1()});
            // Ground rest and kneeling use hold, all movement including sneaking uses walk, and
            // jump, fall and landing use the upper-body hold.
            motion(weapon, LivingMotions.IDLE, set.hold());
            motion(weapon, LivingMotions.WALK, set.walk());
            motion(weapon, LivingMotions.CHASE, set.walk());
            motion(weapon, LivingMotions.RUN, set.walk());
            motion(weapon, LivingMotions.JUMP, set.upperHold());
            motion(weapon, LivingMotions.FALL, set.upperHold());
            motion(weapon, LivingMotions.LANDING_RECOVERY, set.upperHold());
            motion(weapon, LivingMotions.KNEEL, set.hold());
            motion(weapon, LivingMotions.SNEAK, set.walk());
            // MoonKnight Greatsword overrides these with its own poses.
            moonknightPoses(weapon, item);
            return weapon;
        }
        return builder;
    }

    /** MoonKnight Greatsword idle/walk poses; wired only once assigned. */
    private static void moonknightPoses(WeaponCapability.Builder weapon, Item item) {
        ResourceLocation id = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
        // Matches the full registry id exactly; every other item returns here with its stance
        // motions unchanged.
        if (id == null || !"er_animations:moonknight_greatsword".equals(id.toString())) return;
        // A null accessor leaves the family stance in place and logs a warning, so the weapon
        // still has complete poses.
        if (MoonAnimations.MOON_IDLE == null || MoonAnimations.MOON_WALK == null) {
            BKWeaponArts.LOGGER.warn("[moonknight] poses NOT wired: accessors unassigned at capability build");
            return;
        }
        motion(weapon, LivingMotions.IDLE, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.WALK, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.CHASE, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.RUN, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.SNEAK, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.JUMP, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.FALL, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.LANDING_RECOVERY, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.KNEEL, MoonAnimations.MOON_IDLE);
    }

    /**
     * Every motion is written under ArtStyles.STANCE only, so the preset's other styles keep their
     * own living motions.
     */
    private static void motion(WeaponCapability.Builder weapon, LivingMotion motion,
                               AnimationManager.AnimationAccessor<? extends StaticAnimation> anim) {
        weapon.livingMotionModifier(ArtStyles.STANCE, motion, anim);
    }
}
