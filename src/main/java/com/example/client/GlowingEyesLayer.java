package com.example.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws the parent's model a second time with the eyes texture at full brightness,
 * so the eyes glow in the dark.
 */
public class GlowingEyesLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    /** Packed light with block and sky light both at 15. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final ResourceLocation eyesTexture;

    public GlowingEyesLayer(RenderLayerParent<T, M> parent, ResourceLocation eyesTexture) {
        super(parent);
        this.eyesTexture = eyesTexture;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The parent has already posed its model this frame, so it is drawn as it stands.
        this.m_117386_().m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(eyesTexture)), FULL_BRIGHT,
                LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
