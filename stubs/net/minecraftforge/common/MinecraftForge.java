/* Stand-in for Forge (47, Minecraft 1.20.1): holds the game event bus that gameplay events are
 * posted on. */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
