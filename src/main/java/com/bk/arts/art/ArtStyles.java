/*
 * The Epic Fight weapon style this mod adds: STANCE, under which ArtPresetHooks writes the stance
 * combo and the stance living motions into each owned weapon preset.
 */
package com.bk.arts.art;

import yesman.epicfight.world.capabilities.item.Style;

public enum ArtStyles implements Style {
    STANCE
}
