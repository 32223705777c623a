/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the game bus each client tick after the
 * local player's movement input is read. */
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MovementInputUpdateEvent extends PlayerEvent {
    public MovementInputUpdateEvent(Player player) {
        super(player);
    }
}
