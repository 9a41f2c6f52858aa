// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager models = new ModelManager();

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) { return layer.bake(); }

        /** getModelManager */
        public ModelManager m_266367_() { return models; }
    }
}
