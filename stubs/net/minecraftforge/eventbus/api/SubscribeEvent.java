/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): marks a one-parameter public method as
 * a listener for its parameter's event type when its class or object is registered on a bus. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;
}
