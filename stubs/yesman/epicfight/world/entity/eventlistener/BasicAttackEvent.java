/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): fired before a player's basic attack; canceling
 * it stops the attack. */
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class BasicAttackEvent extends PlayerEvent<PlayerPatch<?>> {
    public BasicAttackEvent(PlayerPatch<?> playerpatch) {
        super(playerpatch);
    }
}
