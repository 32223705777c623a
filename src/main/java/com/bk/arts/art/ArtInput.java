/*
 * The input edges a client sends for weapon arts: the art key pressed and released, the use
 * button clicked and released (with held direction bits), the moonknight alternate click, and the
 * attack button clicked and released. WeaponArts.input and roster sessions read them.
 */
package com.bk.arts.art;

public enum ArtInput {
    ART_PRESS,
    ART_RELEASE,
    RIGHT_CLICK,
    RIGHT_RELEASE,
    ALT_CLICK,
    ATTACK_CLICK,
    ATTACK_RELEASE
}
