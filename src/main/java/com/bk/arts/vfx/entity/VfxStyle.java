/*
 * The shape a VfxEntity shows: ground rings and discs, shells and domes, rune circles and sigils,
 * cores, flashes, pillars, rays, arcs, slashes, halos, the destined-death aftermath and the
 * crucible wings drawn on the actor it follows. The entity syncs it as its ordinal.
 */
package com.bk.arts.vfx.entity;

public enum VfxStyle {
    SHOCKWAVE,
    SHOCKWAVE_ROUGH,
    SPHERE,
    DOME,
    RUNE_CIRCLE,
    RUNE_CIRCLE_ALT,
    SIGIL_ORDER,
    CORE_DARK,
    CORE,
    VORTEX,
    PILLAR,
    RAYS,
    FLASH,
    FROST,
    ARC,
    SHAFT,
    SLASH,
    HALO,
    DESTINED_DEATH_AFTERMATH,
    WINGS
}
