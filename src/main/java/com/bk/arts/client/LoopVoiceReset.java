/*
 * The policy the looping client voices (trail, thundercloud and conjured-blade audio) share.
 * audible says whether a voice can be heard at the given master and players volumes; retry says
 * whether a voice the sound manager has dropped may be started again, which waits RETRY_TICKS
 * from its last confirmed pulse so a refused voice is not re-requested every tick (a clock that
 * went back, as on a level change, allows it at once); clear finishes every voice of a map and
 * empties it, for a sound engine reload.
 */
package com.bk.arts.client;

import java.util.Map;
import java.util.function.Consumer;

public final class LoopVoiceReset {
    static final long RETRY_TICKS = 10L;

    private LoopVoiceReset() {}

    public static boolean audible(float masterVolume, float playersVolume) {
        return masterVolume > 0.0F && playersVolume > 0.0F;
    }

    public static boolean retry(long lastPulseTick, long nowTick) {
        return nowTick < lastPulseTick || nowTick - lastPulseTick >= RETRY_TICKS;
    }

    public static <K, V> void clear(Map<K, V> voices, Consumer<? super V> finish) {
        for (V voice : voices.values()) {
            if (voice != null) finish.accept(voice);
        }
        voices.clear();
    }
}
