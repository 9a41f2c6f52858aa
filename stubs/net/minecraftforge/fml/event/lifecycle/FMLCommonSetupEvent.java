// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: only what the mod calls, written from its callers.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(task);
        futures.add(f);
        return f;
    }

    /** Stand-in: the host runs the enqueued work in order once the event has been posted. */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            work.get(i).run();
            futures.get(i).complete(null);
        }
        work.clear();
        futures.clear();
    }
}
