// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** Stand-in: one frame of the entity; draws nothing unless overridden. */
    public void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {}
}
