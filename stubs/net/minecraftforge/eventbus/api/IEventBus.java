/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): a bus listeners are registered on and
 * events are posted to (see net.minecraftforge.eventbus.EventBus for the one implementation). */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    /** Calls every matching listener. */
    void post(Event event);
}
