// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity,M extends EntityModel<T>> {
    /** The renderer's model, which its layers draw again. */
    M getModel();
}
