/* Stand-in for Forge FML (47, Minecraft 1.20.1): the base of the loading events whose handlers may
 * run off the main thread. Work handed to enqueueWork is collected, and the host runs it
 * (runEnqueuedWork) after the event, in order. */
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public synchronized CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Host side: runs the collected work. */
    public synchronized void runEnqueuedWork() {
        while (!work.isEmpty()) work.remove(0).run();
    }
}
