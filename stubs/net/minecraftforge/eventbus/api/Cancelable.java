/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): marks an event class whose posting can
 * be canceled by a listener. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
