/*
 * Hands the arts' timed poise to the epicfight_poise addon at common setup. ArtTimedProtection
 * holds that poise and knows how to register its provider with the addon's exact-context API, but
 * it only did so from its first cast; registering here gives the addon the provider before any hit
 * is resolved (a later cast finds it registered and does not repeat it). Without the addon nothing
 * is attempted.
 */
package com.bk.arts.compat;

import com.bk.arts.vfx.effect.ArtTimedProtection;

import net.minecraftforge.fml.ModList;

public final class PoiseArtBonuses {
    private PoiseArtBonuses() {}

    public static void register() {
        if (!ModList.get().isLoaded("epicfight_poise")) return;
        ArtTimedProtection.register();
    }
}
