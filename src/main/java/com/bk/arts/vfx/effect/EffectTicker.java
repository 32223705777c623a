/*
 * The server's list of running effects. ArtEffects calls tick once per server tick, which ticks
 * every effect in the order it was added and drops each one whose tick returns true or throws (a
 * throw is logged, so one broken effect cannot stop the server tick). Effects added while the list
 * is being ticked wait in a side list and start on the next tick, so adding from inside a tick is
 * safe. snapshot copies both lists, for readers that walk the running effects.
 */
package com.bk.arts.vfx.effect;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;

public final class EffectTicker {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<TickingEffect> RUNNING = new ArrayList<>();
    /** Effects added during a tick; they join RUNNING when that tick ends. */
    private static final List<TickingEffect> PENDING = new ArrayList<>();
    private static boolean ticking;

    private EffectTicker() {}

    public static synchronized void add(TickingEffect effect) {
        Objects.requireNonNull(effect, "effect");
        (ticking ? PENDING : RUNNING).add(effect);
    }

    /** A copy of every running effect, including those added during the current tick. */
    public static synchronized List<TickingEffect> snapshot() {
        List<TickingEffect> copy = new ArrayList<>(RUNNING);
        copy.addAll(PENDING);
        return copy;
    }

    /** Ticks every running effect once and drops the finished ones. */
    public static synchronized void tick() {
        ticking = true;
        try {
            for (Iterator<TickingEffect> it = RUNNING.iterator(); it.hasNext(); ) {
                TickingEffect effect = it.next();
                boolean done;
                try {
                    done = effect.tick();
                } catch (RuntimeException e) {
                    LOGGER.error("effect tick failed; dropping {}", effect.getClass().getName(), e);
                    done = true;
                }
                if (done) it.remove();
            }
        } finally {
            ticking = false;
            RUNNING.addAll(PENDING);
            PENDING.clear();
        }
    }

    /** Drops every effect, e.g. when the server stops. */
    public static synchronized void clear() {
        RUNNING.clear();
        PENDING.clear();
    }
}
