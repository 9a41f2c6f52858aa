// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent: only what the mod calls, written from its callers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    /** Collects the renderer providers per entity type and block entity type (Minecraft.bakeRenderers builds them). */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final Map<EntityType<?>, EntityRendererProvider<?>> entities = new LinkedHashMap<>();
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            entities.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            blockEntities.put(type, provider);
        }
    }

    /** Posted once the renderers exist, to add layers to them. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers) { this.renderers = renderers; }

        /** The living renderer of that type, or null. */
        @SuppressWarnings("unchecked")
        public <T extends LivingEntity, R extends LivingEntityRenderer<T, ?>> R getRenderer(EntityType<? extends T> type) {
            return renderers.get(type) instanceof LivingEntityRenderer<?, ?> r ? (R) r : null;
        }
    }
}
