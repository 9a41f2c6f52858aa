// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetTimePacket: only what the mod calls, written from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Game time and day time for the client; a false flag means the client's day time does not advance. */
public record ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) implements Packet {
}
