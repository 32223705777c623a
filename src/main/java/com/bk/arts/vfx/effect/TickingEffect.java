/*
 * One running server-side effect. EffectTicker calls tick once per server tick; returning true
 * says the effect is finished and is dropped from the ticker.
 */
package com.bk.arts.vfx.effect;

@FunctionalInterface
public interface TickingEffect {
    /** Advances the effect by one server tick; true when it is done. */
    boolean tick();
}
