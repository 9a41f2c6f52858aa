// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: only what the mod calls, written from its callers.
package net.minecraft.network.protocol;

/** Stand-in: a packet is kept as the object sent; nothing is encoded. */
public interface Packet {
}
