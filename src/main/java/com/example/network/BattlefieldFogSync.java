/*
 * This class is a server-to-client channel for battlefield fog state. send addresses a
 * FogStatePacket to one player, and on arrival handle copies its center and cleared flag into
 * static fields that getSiteCenter and isSiteCleared read. register must run before any send so
 * that id 0 is bound to the packet's encode, decode and handle. The static cache is shared by
 * everything in the client process and changes only through clearClientCache or the next packet.
 */
package com.example.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 战场迷雾状态的客户端同步。服务端 (BattlefieldFogTracker.FogData) 是真相源；状态变化时
 * 发一个小包告诉该客户端更新本地缓存（最近战场中心 + 是否已清理）。
 * <p>
 * 仅给玩家自己发包——其他玩家的状态不需要广播。频率上限由调用方控制（BattlefieldFogTracker
 * 只在状态变化时才发）。
 */
public final class BattlefieldFogSync {

    private static final String PROTOCOL = "1";

    /**
     * Both predicates accept only the exact PROTOCOL string. A peer reporting another version is
     * refused, so this string must change whenever the packet layout changes.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("zombie_leader", "battlefield_fog"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    // 客户端缓存：当前玩家视角下，最近战场的中心位置 + 是否已清理。
    // null 表示玩家不在战场上下文里。
    private static BlockPos siteCenter = null;
    /**
     * This flag only means something while siteCenter is non-null. A packet with a null center
     * still overwrites it with whatever cleared it carries.
     */
    private static boolean siteCleared = false;

    private BattlefieldFogSync() {}

    public static void register() {
        CHANNEL.registerMessage(
                0,
                FogStatePacket.class,
                FogStatePacket::encode,
                FogStatePacket::decode,
                FogStatePacket::handle
        );
    }

    public static void send(ServerPlayer player, BlockPos center, boolean cleared) {
        // The distributor's target supplier is evaluated by the channel, so this sends to exactly
        // one player. Nothing is broadcast to others in the same area.
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new FogStatePacket(center, cleared)
        );
    }

    // ===== 客户端 API =====

    public static BlockPos getSiteCenter() {
        return siteCenter;
    }

    public static boolean isSiteCleared() {
        return siteCleared;
    }

    /** 清空客户端缓存。 */
    public static void clearClientCache() {
        siteCenter = null;
        siteCleared = false;
    }

    // ===== Packet =====

    public static final class FogStatePacket {
        private final BlockPos center; // null = 当前不在战场上下文
        private final boolean cleared;

        public FogStatePacket(BlockPos center, boolean cleared) {
            this.center = center;
            this.cleared = cleared;
        }

        static void encode(FogStatePacket msg, FriendlyByteBuf buf) {
            // The boolean presence flag comes before the optional position. The write order of
            // flag, position and then cleared must match decode exactly, or every field after the
            // first mismatch is misread.
            buf.writeBoolean(msg.center != null);
            if (msg.center != null) buf.m_130064_(msg.center);
            buf.writeBoolean(msg.cleared);
        }

        static FogStatePacket decode(FriendlyByteBuf buf) {
            BlockPos center = buf.readBoolean() ? buf.m_130135_() : null;
            boolean cleared = buf.readBoolean();
            return new FogStatePacket(center, cleared);
        }

        static void handle(FogStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            // The fields are written inside enqueueWork so the update runs on the main thread
            // rather than the network thread. setPacketHandled is called immediately, outside the
            // queued task.
            ctx.get().enqueueWork(() -> {
                siteCenter = msg.center;
                siteCleared = msg.cleared;
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
