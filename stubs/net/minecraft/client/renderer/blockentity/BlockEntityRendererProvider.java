// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        /** bakeLayer */
        public ModelPart m_173582_(ModelLayerLocation layer) { return layer.bake(); }
    }
}
