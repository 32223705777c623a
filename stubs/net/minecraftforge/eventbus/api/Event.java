/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): the base class of every event posted
 * on a bus. An event whose class (or a superclass) carries @Cancelable can be canceled; setCanceled
 * on any other event throws, as the real bus does. */
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        }
        canceled = cancel;
    }
}
