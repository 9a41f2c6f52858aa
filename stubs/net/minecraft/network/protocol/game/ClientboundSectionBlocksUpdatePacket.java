// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket: only what the mod calls, written from its callers.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.shorts.ShortSet;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.Packet;

/** The changed positions (packed section-relative) of one section. */
public record ClientboundSectionBlocksUpdatePacket(SectionPos section, ShortSet positions) implements Packet {
    public ClientboundSectionBlocksUpdatePacket(SectionPos section, ShortSet positions, Object sectionContents) {
        this(section, positions);
    }
}
