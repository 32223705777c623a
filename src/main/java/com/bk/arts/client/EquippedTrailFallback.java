/*
 * Rewrites a weapon-art trail so it takes the look of the item the actor holds, then passes it to
 * an optional external hook for restyling. restore is the entry point. It skips trails not owned
 * by ArtTrailScope and applies ElementalTrailStartup.extend. Only for animations registered
 * through mark does it read the held stack's renderer trail and merge that look with restoreLook.
 * elementalLook finds the hook by reflection once, preferring the five-argument weaponArtTrail
 * over the two-argument weaponArtAppearance, and drops the hook after any failed call.
 */
package com.bk.arts.client;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponSwingTrails;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Gives marked animations the trail look of the held item, then lets the optional Armaments trail hook restyle it.
 */
public final class EquippedTrailFallback {
    /**
     * Weak keys let animations that are no longer referenced drop out without unmark. The
     * synchronized wrapper makes each add, remove and contains atomic.
     */
    private static final Set<StaticAnimation> EQUIPPED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Set together with appearanceProbed, which limits the reflective lookup to one attempt.
     * equippedGeometry records which signature this method has.
     */
    private static Method appearanceMethod;
    private static boolean appearanceProbed;
    private static boolean equippedGeometry;

    private EquippedTrailFallback() {
    }

    static void mark(final StaticAnimation animation) {
        EQUIPPED.add(animation);
    }

    static void unmark(final StaticAnimation animation) {
        EQUIPPED.remove(animation);
    }

    /**
     * Copies only the parts of look that are set. Null positions, negative colour channels,
     * non-positive lifetime or interpolation count, a null texture, and negative light values all
     * keep the value from info. Colour is taken only when all three channels are non-negative, so
     * r=0.5 with g=-1 keeps info's whole colour.
     */
    static TrailInfo restoreLook(final TrailInfo info, final TrailInfo look) {
        if (look == null) {
            return info;
        }
        final TrailInfo.Builder builder = info.unpackAsBuilder();
        if (look.start() != null) {
            builder.startPos(look.start());
        }
        if (look.end() != null) {
            builder.endPos(look.end());
        }
        if (look.rCol() >= 0.0F && look.gCol() >= 0.0F && look.bCol() >= 0.0F) {
            builder.r(look.rCol()).g(look.gCol()).b(look.bCol());
        }
        if (look.trailLifetime() > 0) {
            builder.lifetime(look.trailLifetime());
        }
        if (look.interpolateCount() > 0) {
            builder.interpolations(look.interpolateCount());
        }
        if (look.texturePath() != null) {
            builder.texture(look.texturePath());
        }
        if (look.blockLight() >= 0) {
            builder.blockLight(look.blockLight());
        }
        if (look.skyLight() >= 0) {
            builder.skyLight(look.skyLight());
        }
        return builder.create();
    }

    private static TrailInfo elementalLook(final TrailInfo info,
                                           final LivingEntityPatch<?> patch,
                                           final AssetAccessor<? extends StaticAnimation> accessor,
                                           final InteractionHand hand,
                                           final ItemStack stack) {
        final String wake = VisualTrailProfiles.wakeKey(accessor.registryName().toString(),
                patch.getOriginal(), hand.name());
        // If the class is missing or neither method exists, appearanceMethod stays null. Later
        // calls then return info at once without probing again.
        if (!appearanceProbed) {
            appearanceProbed = true;
            try {
                final Class<?> trailBand = Class.forName("com.er.client.TrailBand");
                try {
                    appearanceMethod = trailBand.getMethod("weaponArtTrail",
                            TrailInfo.class, LivingEntityPatch.class, AssetAccessor.class,
                            ItemStack.class, String.class);
                    equippedGeometry = true;
                } catch (final NoSuchMethodException ignored) {
                    appearanceMethod = trailBand.getMethod("weaponArtAppearance",
                            TrailInfo.class, String.class);
                }
            } catch (final ClassNotFoundException | NoSuchMethodException ignored) {
                return info;
            } catch (final LinkageError | RuntimeException error) {
                BKWeaponArts.LOGGER.warn("Armaments trail appearance unavailable: {}",
                        error.toString());
                return info;
            }
        }
        if (appearanceMethod == null) {
            return info;
        }
        // Anything the hook returns that is not a TrailInfo, including null, falls back to the
        // input trail.
        try {
            return (equippedGeometry ? appearanceMethod.invoke(null, info, patch, accessor, stack, wake)
                    : appearanceMethod.invoke(null, info, wake))
                    instanceof TrailInfo resolved ? resolved : info;
        } catch (final InvocationTargetException error) {
            final Throwable cause = error.getCause();
            // Errors thrown by the hook are rethrown unless they are LinkageErrors. Exceptions and
            // linkage errors null out appearanceMethod, so the hook is skipped from then on.
            if (cause instanceof Error && !(cause instanceof LinkageError)) {
                throw (Error) cause;
            }
            appearanceMethod = null;
            BKWeaponArts.LOGGER.warn("Armaments trail appearance unavailable: {}",
                    String.valueOf(cause));
            return info;
        } catch (final ReflectiveOperationException | LinkageError | RuntimeException error) {
            appearanceMethod = null;
            BKWeaponArts.LOGGER.warn("Armaments trail appearance unavailable: {}",
                    String.valueOf(error));
            return info;
        }
    }

    public static TrailInfo restore(final TrailInfo info,
                                    final LivingEntityPatch<?> patch,
                                    final AssetAccessor<? extends StaticAnimation> accessor) {
        if (info == null || patch == null || accessor == null || patch.getOriginal() == null) {
            return info;
        }
        if (!ArtTrailScope.owns(accessor, info)) {
            return info;
        }
        // The time extension is applied before any look change, so unmarked animations still get
        // it.
        final TrailInfo extended = ElementalTrailStartup.extend(info, patch, accessor);
        try {
            // Resolving the accessor can throw, and a failure is treated as not marked.
            if (!EQUIPPED.contains(accessor.get())) {
                return extended;
            }
        } catch (final RuntimeException | LinkageError ignored) {
            return extended;
        }
        final ClientEngine engine = ClientEngine.getInstance();
        if (engine == null || engine.renderEngine == null) {
            return extended;
        }
        final InteractionHand hand = extended.hand() == null
                ? InteractionHand.MAIN_HAND : extended.hand();
        final ItemStack stack = WeaponSwingTrails.held(patch.getOriginal(),
                accessor.registryName().toString(), hand.name());
        // An empty hand returns the extended trail without calling the external hook.
        if (stack.m_41619_()) {
            return extended;
        }
        final RenderItemBase renderer = engine.renderEngine.getItemRenderer(stack);
        // Without an item renderer, the extended trail goes to the hook with no look merged in.
        return elementalLook(renderer == null ? extended
                : restoreLook(extended, renderer.trailInfo()), patch, accessor, hand, stack);
    }
}
