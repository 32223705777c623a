/*
 * The shape a VfxEntity shows: ground rings and discs, shells and domes, rune circles and sigils,
 * cores, flashes, pillars, rays, arcs, slashes, halos and the destined-death aftermath. The entity
 * syncs it as its ordinal.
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
    DESTINED_DEATH_AFTERMATH
}
