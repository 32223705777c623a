/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): time windows given as begin/end pairs (nothing
 * reads the windows here, so only their count is checked). */
package yesman.epicfight.api.utils;

public final class TimePairList {
    /** Pairs of (begin, end) seconds; an odd count is rejected. */
    public static TimePairList create(float... times) {
        if (times.length % 2 != 0) {
            throw new IllegalArgumentException("Time pairs need an even count of values");
        }
        return new TimePairList();
    }
}
