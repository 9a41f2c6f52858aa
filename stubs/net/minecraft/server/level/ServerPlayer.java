// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only what the mod calls, written from its callers.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    /** Plain stand-in constructor: a player named name in the level (the host adds it). */
    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
}
