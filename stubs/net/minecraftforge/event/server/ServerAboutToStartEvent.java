// Stand-in for Forge's net.minecraftforge.event.server.ServerAboutToStartEvent: only what the mod calls, written from its callers.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) { super(server); }
}
