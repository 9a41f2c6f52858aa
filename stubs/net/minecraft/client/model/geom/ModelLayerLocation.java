// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayerLocation: only what the mod calls, written from its callers.
package net.minecraft.client.model.geom;

import java.util.function.Supplier;

/** A model layer: its name and the part tree a bake gives (a fresh tree each time). */
public record ModelLayerLocation(String name, Supplier<ModelPart> shape) {
    public ModelPart bake() { return shape.get(); }
}
