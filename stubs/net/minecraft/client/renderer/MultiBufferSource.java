// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: only what the mod calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);
}
