/*
 * Timing of Gold Breaker. The leap's queued landing may start once the attack reaches its press
 * time (1.95 s, where the landing's link begins to spread the attack's remaining root travel), and
 * the landing's impact gate answers true exactly once: on the first active tick at or after the
 * landing's own time zero with the actor on the ground, or at the latest LATEST seconds in.
 */
package com.bk.arts.art;

/** Early strike and landing impact of Gold Breaker. */
public final class GoldBreakerTiming {
    private static final String ATTACK = "biped_weapon_skill_gold_breaker_attack1";
    private static final double PRESS = 1.95;
    /** Landing time by which the impact happens even if the actor never touched the ground. */
    private static final double LATEST = 0.4;

    private GoldBreakerTiming() {
    }

    /** Whether the Gold Breaker attack has reached the time its queued landing may start. */
    public static boolean shouldStrike(String clip, double elapsed) {
        return ATTACK.equals(clip) && elapsed >= PRESS;
    }

    /** One landing's impact; times below zero are the link still running into the landing. */
    public static final class ImpactGate {
        private boolean struck;

        /** True on the one tick the impact happens; inactive ticks never strike. */
        public boolean advance(double time, boolean onGround, boolean active) {
            if (this.struck || !active || time < 0.0 || !(onGround || time >= LATEST)) return false;
            this.struck = true;
            return true;
        }
    }
}
