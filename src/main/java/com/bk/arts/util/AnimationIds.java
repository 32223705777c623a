/*
 * Looks up the registry id of an animation, returning null when the animation or its accessor is
 * absent.
 */
package com.bk.arts.util;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** Resolves the registry id of an Epic Fight animation. */
public final class AnimationIds {
	private AnimationIds() {}

	public static ResourceLocation id(DynamicAnimation animation) {
		if (animation == null) return null;
		// Static animations take their id from their accessor rather than from getRegistryName; a
		// null accessor yields null instead of throwing.
		if (animation instanceof StaticAnimation) {
			AnimationManager.AnimationAccessor<?> accessor = animation.getAccessor();
			return accessor == null ? null : accessor.registryName();
		}
		return animation.getRegistryName();
	}
}
