/*
 * Keeps clients told which entities are currently crushed. The server calls syncCrush on a living
 * entity when a crush begins or ends. The packet carries the entity's network id and a flag, and
 * the client handler adds or removes that id in the set that isCrushed reads. register must run
 * before the first send.
 */
package com.example.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 空间碾压渲染状态的客户端同步。服务端开始 / 结束碾压时，告诉追踪该实体的客户端（实体本身是
 * 玩家时也告诉它自己）该实体是否被碾压；客户端按实体 id 缓存，供渲染时压扁身体。
 */
public final class CrushRenderSync {

    /** A change to the packet layout needs a new value here. */
    private static final String PROTOCOL = "1";

    /**
     * Both sides accept only a peer that reports the same PROTOCOL string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("zombie_leader", "crush_render"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    // 客户端缓存：当前被碾压的实体 id
    private static final Set<Integer> CRUSHED = new HashSet<>();

    private CrushRenderSync() {}

    public static void register() {
        CHANNEL.registerMessage(
                0,
                CrushPacket.class,
                CrushPacket::encode,
                CrushPacket::decode,
                CrushPacket::handle
        );
    }

    /** 服务端调用：告诉追踪该实体的客户端及其自身（若为玩家）该实体是否被碾压。 */
    public static void syncCrush(LivingEntity entity, boolean crushed) {
        // Only the server sends; a call on the client side does nothing.
        if (entity.m_9236_().f_46443_) return;
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new CrushPacket(entity.m_19879_(), crushed)
        );
    }

    // ===== 客户端 API =====

    public static boolean isCrushed(int entityId) {
        return CRUSHED.contains(entityId);
    }

    /** 清空客户端缓存。 */
    public static void clearClientCache() {
        // Ids stay in the set until a false packet or this call removes them.
        CRUSHED.clear();
    }

    // ===== Packet =====

    public static final class CrushPacket {
        private final int entityId;
        private final boolean crushed;

        public CrushPacket(int entityId, boolean crushed) {
            this.entityId = entityId;
            this.crushed = crushed;
        }

        static void encode(CrushPacket msg, FriendlyByteBuf buf) {
            // decode must read the fields in this same order: int, then boolean.
            buf.writeInt(msg.entityId);
            buf.writeBoolean(msg.crushed);
        }

        static CrushPacket decode(FriendlyByteBuf buf) {
            return new CrushPacket(buf.readInt(), buf.readBoolean());
        }

        static void handle(CrushPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // The change to the set is queued onto the main client thread rather than run on the
            // network thread.
            ctx.get().enqueueWork(() -> {
                if (msg.crushed) CRUSHED.add(msg.entityId);
                else CRUSHED.remove(msg.entityId);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
