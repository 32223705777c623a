/*
 * Decides, per actor, when the conjured-blade charge sound fires. sample is fed every frame with
 * the actor's animation, its cue family (variants of one carian art share one), the blade stage
 * and the time in the clip, and answers true when a conjuring begins (a new family), when the same
 * clip starts over (its time went back), and each time the blade grows a stage; moving between
 * variants of one family at the same stage stays silent. pitch is the charge voice's pitch over
 * its age: rising from 0.85 to 1.15 over its six ticks.
 */
package com.bk.arts.client;

public final class ConjuredBladeCue {
    static final long VOICE_TICKS = 6L;

    private String family;
    private String animation;
    private int stage = -1;
    private double seconds;

    public boolean sample(String animation, String family, int stage, double seconds) {
        boolean emit = !family.equals(this.family)
                || animation.equals(this.animation) && seconds < this.seconds
                || stage > this.stage;
        this.family = family;
        this.animation = animation;
        this.stage = stage;
        this.seconds = seconds;
        return emit;
    }

    public static float pitch(long ageTicks) {
        return 0.85F + 0.3F * Math.max(0L, Math.min(VOICE_TICKS, ageTicks)) / VOICE_TICKS;
    }
}
