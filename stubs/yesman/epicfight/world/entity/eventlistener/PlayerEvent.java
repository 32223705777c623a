/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): an event of a player patch's own listener list,
 * which a listener can cancel. */
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class PlayerEvent<T extends PlayerPatch<?>> {
    private final T playerpatch;
    private boolean canceled;

    protected PlayerEvent(T playerpatch) {
        this.playerpatch = playerpatch;
    }

    public T getPlayerPatch() {
        return this.playerpatch;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
