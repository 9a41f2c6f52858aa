// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: only what the mod calls, written from its callers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;

/** Stand-in: wraps a netty ByteBuf and forwards to it. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public int readInt() { return source.readInt(); }

    /** Writes a block position as its three coordinates. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_());
        return this;
    }

    public BlockPos m_130135_() { return new BlockPos(source.readInt(), source.readInt(), source.readInt()); }
}
