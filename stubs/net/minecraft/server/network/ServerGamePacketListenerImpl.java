// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection keeping what it sends.
package net.minecraft.server.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** The network side: a real netty pipeline (EmbeddedChannel) ending in a handler named packet_handler. */
    public static class Connection {
        private final EmbeddedChannel channel = new EmbeddedChannel();

        Connection() { channel.pipeline().addLast("packet_handler", new ChannelInboundHandlerAdapter()); }

        public Channel channel() { return channel; }
    }

    private final ServerPlayer player;
    public final Connection f_9742_ = new Connection();
    /** Plain stand-in: every packet that came out of the pipeline, in order. */
    public final List<Packet> sentStandIn = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Writes the packet through the pipeline (its handlers may drop it) and keeps what comes out. */
    public void m_9829_(Packet packet) {
        f_9742_.channel.writeAndFlush(packet);
        for (Object o; (o = f_9742_.channel.readOutbound()) != null; ) if (o instanceof Packet p) sentStandIn.add(p);
    }

    public void m_9774_(double x, double y, double z, float yaw, float pitch) { player.m_7678_(x, y, z, yaw, pitch); }
}
