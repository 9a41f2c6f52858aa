// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent: only what the mod calls, written from its callers.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
