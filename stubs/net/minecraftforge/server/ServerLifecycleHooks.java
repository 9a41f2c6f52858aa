// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks: only what the mod calls, written from its callers.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer current;

    /** The running server (the one made last), or null. */
    public static MinecraftServer getCurrentServer() { return current; }

    /** Stand-in: called by the MinecraftServer constructor. */
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
