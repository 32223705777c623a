/*
 * Height of the Gold Breaker actor above its starting ground from the Root track of the attack:
 * the track is the root's offset from its rest place, so a raised root lifts the actor by the same
 * amount, while a lowered root (the crouch before the leap and after the press) only bends the body
 * and leaves the actor on the ground.
 */
package com.bk.arts.art;

/** Maps Root track height to actor height. */
public final class GoldBreakerFlight {
    private GoldBreakerFlight() {
    }

    public static float actorHeight(float rootY) {
        return Math.max(0.0F, rootY);
    }
}
