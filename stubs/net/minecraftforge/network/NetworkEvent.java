// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: only what the mod calls, written from its callers.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** Stand-in: the client-side context of a looped-back packet; enqueued work runs at once. */
    public static class Context {
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {}
    }
}
