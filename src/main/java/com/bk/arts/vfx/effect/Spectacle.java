/*
 * A short timeline of callbacks ("beats") bound to a caster. Spectacle.at starts a Builder; on
 * queues one beat at a tick, repeat queues count beats gap ticks apart (each told its index), and
 * play captures the caster's animation release and starts the timeline: beats due at tick 0 run at
 * once and the rest on the server ticks that follow, counted on that release. The timeline ends
 * after its last beat, or early when the animation that cast it is cut. While a beat runs,
 * releaseClock reports its release and tick, so things it spawns can time themselves on the same
 * animation; each beat is also handed that clock.
 */
package com.bk.arts.vfx.effect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class Spectacle implements TickingEffect {
    /** The release a running beat belongs to, and the tick that beat was scheduled for. */
    public record ReleaseClock(AnimationRelease.Token token, int beatTick) {}

    private record Beat(int tick, Consumer<ReleaseClock> action) {}

    /** The clock of the beat running now, or null between beats. */
    private static ReleaseClock current;

    private final List<Beat> beats;
    private final AnimationRelease.Token token;
    private int next;

    private Spectacle(List<Beat> beats, AnimationRelease.Token token) {
        this.beats = beats;
        this.token = token;
    }

    /**
     * A timeline for the caster. The point and power describe the moment for readers of the call;
     * each beat carries what it needs in its own closure.
     */
    public static Builder at(ServerLevel level, LivingEntity caster, Vec3 at, float power) {
        return new Builder(caster);
    }

    /** The clock of the beat being run, or null outside a beat. */
    public static ReleaseClock releaseClock() {
        return current;
    }

    @Override
    public boolean tick() {
        if (this.token.cancelled()) return true;
        int now = this.token.elapsedTicks();
        while (this.next < this.beats.size() && this.beats.get(this.next).tick() <= now) {
            Beat beat = this.beats.get(this.next++);
            ReleaseClock outer = current;
            current = new ReleaseClock(this.token, beat.tick());
            try {
                beat.action().accept(current);
            } finally {
                current = outer;
            }
        }
        return this.next >= this.beats.size();
    }

    public static final class Builder {
        private final LivingEntity caster;
        private final List<Beat> beats = new ArrayList<>();

        private Builder(LivingEntity caster) {
            this.caster = caster;
        }

        public Builder on(int tick, Consumer<ReleaseClock> action) {
            this.beats.add(new Beat(Math.max(0, tick), action));
            return this;
        }

        /** Beats at first, first + gap, …, passing each its index 0 … count-1. */
        public Builder repeat(int first, int count, int gap, BiConsumer<ReleaseClock, Integer> action) {
            for (int i = 0; i < count; i++) {
                final int index = i;
                on(first + i * gap, clock -> action.accept(clock, index));
            }
            return this;
        }

        public void play() {
            // A stable sort keeps beats of the same tick in the order they were queued.
            this.beats.sort(Comparator.comparingInt(Beat::tick));
            Spectacle spectacle = new Spectacle(List.copyOf(this.beats), AnimationRelease.capture(this.caster));
            if (!spectacle.tick()) EffectTicker.add(spectacle);
        }
    }
}
