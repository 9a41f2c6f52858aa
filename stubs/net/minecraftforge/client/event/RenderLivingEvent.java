// Stand-in for Forge's net.minecraftforge.client.event.RenderLivingEvent: only what the mod calls, written from its callers.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity,M extends EntityModel<T>> extends Event {
    private final T entity;
    private final PoseStack poseStack;

    /**
     * Only entity and pose stack are kept; Forge also keeps the renderer, partial tick, buffers
     * and light, with getters.
     */
    protected RenderLivingEvent(T entity, LivingEntityRenderer<T, M> renderer, float partialTick, PoseStack poseStack,
                                MultiBufferSource buffers, int packedLight) {
        this.entity = entity;
        this.poseStack = poseStack;
    }

    public T getEntity() { return entity; }

    public PoseStack getPoseStack() { return poseStack; }

    /** Before the entity is drawn; cancelling skips it. */
    public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
        public Pre(T entity, LivingEntityRenderer<T, M> renderer, float partialTick, PoseStack poseStack,
                   MultiBufferSource buffers, int packedLight) {
            super(entity, renderer, partialTick, poseStack, buffers, packedLight);
        }
    }
}
