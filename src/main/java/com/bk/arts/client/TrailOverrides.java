/*
 * Keeps a list of per-clip trail colours, registered once per clip, and answers colour queries two
 * ways. colorForAnimation matches one animation's registry name, and only within namespaces that
 * ArtTrailScope.ownsNamespace accepts. colorFor walks the entries in registration order and
 * returns the first one whose animation the entity's animator reports as present and not ended.
 * Both return the stored array itself, so a caller that writes into it changes the registered
 * colour.
 */
package com.bk.arts.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Per-art trail colour overrides, keyed by animation accessor.
 */
public final class TrailOverrides {
    public static final float ALPHA = 0.25F;

    private record Entry(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, float[] rgb) {
    }

    /**
     * Order matters: colorFor returns the earliest matching entry.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private TrailOverrides() {
    }

    /** Registers an override, replacing any existing one for the same clip. */
    public static void register(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
                                float r, float g, float b) {
        Entry replacement = new Entry(accessor, new float[]{r, g, b});
        for (int i = 0; i < ENTRIES.size(); ++i) {
            if (sameClip(ENTRIES.get(i).accessor(), accessor)) {
                // Replacing in place keeps the clip's original position, so its priority in
                // colorFor doesn't change when it is registered again.
                ENTRIES.set(i, replacement);
                return;
            }
        }
        ENTRIES.add(replacement);
    }

    /** Compares accessors by identity, else by registry name; a failing lookup counts as different. */
    private static boolean sameClip(AnimationManager.AnimationAccessor<?> a,
                                    AnimationManager.AnimationAccessor<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        try {
            ResourceLocation id = a.registryName();
            return id != null && id.equals(b.registryName());
        } catch (RuntimeException unavailable) {
            return false;
        }
    }

    /**
     * Trail colour registered for the given animation, or null if none is registered
     * or the animation is outside this mod's namespaces.
     */
    public static float[] colorForAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) {
            return null;
        }
        ResourceLocation id = animation.registryName();
        if (id == null || !ArtTrailScope.ownsNamespace(id.m_135827_())) {
            return null;
        }
        for (Entry entry : ENTRIES) {
            // Entries with a null accessor are skipped. Matching is by registry name, so a
            // different accessor object with the same id still matches.
            if (entry.accessor() != null && id.equals(entry.accessor().registryName())) {
                return entry.rgb();
            }
        }
        return null;
    }

    /**
     * RGB of the first registered override whose animation is playing on the owner, else null.
     */
    public static float[] colorFor(EntityPatch<?> owner) {
        // An empty list returns before any animator query is made.
        if (owner == null || ENTRIES.isEmpty()) {
            return null;
        }
        if (!(owner instanceof LivingEntityPatch<?> patch)) {
            return null;
        }
        for (Entry entry : ENTRIES) {
            try {
                Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(entry.accessor());
                // A null Optional from getPlayer is treated the same as an empty one.
                AnimationPlayer found = player == null ? null : player.orElse(null);
                if (found != null && !found.isEnd()) {
                    return entry.rgb();
                }
            } catch (RuntimeException animationApiDrift) {
                // Cosmetic lookup: a failing animation query just skips this entry.
            }
        }
        return null;
    }
}
