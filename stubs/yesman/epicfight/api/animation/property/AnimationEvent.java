/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a callback attached to an animation. An
 * InTimeEvent fires once when the playing animation's clock passes its time; a SimpleEvent fires
 * when its owner (for example the end-event list) is run. Either fires only on its Side: CLIENT on
 * a client-side entity, SERVER on a server-side one, BOTH on both. */
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent {
    private final E1 event;
    private final Side side;

    protected AnimationEvent(E1 event, Side side) {
        this.event = event;
        this.side = side;
    }

    @FunctionalInterface
    public interface E1 {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation,
                AnimationParameters params);
    }

    public enum Side {
        CLIENT, SERVER, BOTH;

        public boolean matches(boolean clientSide) {
            return this == BOTH || (this == CLIENT) == clientSide;
        }
    }

    /** Runs the callback when the patch's side matches. */
    public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation) {
        if (this.side.matches(entitypatch.isLogicalClient())) {
            this.event.fire(entitypatch, animation, AnimationParameters.EMPTY);
        }
    }

    public static class SimpleEvent extends AnimationEvent {
        private SimpleEvent(E1 event, Side side) {
            super(event, side);
        }

        public static SimpleEvent create(E1 event, Side side) {
            return new SimpleEvent(event, side);
        }
    }

    public static class InTimeEvent extends AnimationEvent {
        private final float time;

        private InTimeEvent(float time, E1 event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, E1 event, Side side) {
            return new InTimeEvent(time, event, side);
        }

        /**
         * Whether the time lies in (prev, current]; fromStart also takes a time equal to prev, so an
         * event at the clip's start fires on its first tick.
         */
        public boolean passed(float prev, float current, boolean fromStart) {
            return this.time <= current && (this.time > prev || (fromStart && this.time >= prev));
        }
    }
}
