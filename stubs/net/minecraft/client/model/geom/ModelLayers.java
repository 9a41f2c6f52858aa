// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers: only what the mod calls, written from its callers.
package net.minecraft.client.model.geom;

public class ModelLayers {
    /** zombie body, its inner and outer armour */
    public static final ModelLayerLocation f_171223_ = new ModelLayerLocation("zombie", ModelLayers::humanoid);
    public static final ModelLayerLocation f_171226_ = new ModelLayerLocation("zombie_inner_armor", ModelLayers::humanoid);
    public static final ModelLayerLocation f_171227_ = new ModelLayerLocation("zombie_outer_armor", ModelLayers::humanoid);
    /** outer and inner armour (debris pieces) */
    public static final ModelLayerLocation f_171261_ = new ModelLayerLocation("outer_armor", ModelLayers::humanoid);
    public static final ModelLayerLocation f_171208_ = new ModelLayerLocation("inner_armor", ModelLayers::humanoid);
    /** Stand-in: the horse layer the horse renderers bake. */
    public static final ModelLayerLocation HORSE = new ModelLayerLocation("horse", ModelLayers::horse);

    /** Humanoid parts at rest: arms 5 units out and 2 down, legs at the waist (y 12), feet at y 24. */
    private static ModelPart humanoid() {
        return new ModelPart(0, 0, 0).with("head", new ModelPart(0, 0, 0)).with("hat", new ModelPart(0, 0, 0))
                .with("body", new ModelPart(0, 0, 0))
                .with("right_arm", new ModelPart(-5, 2, 0)).with("left_arm", new ModelPart(5, 2, 0))
                .with("right_leg", new ModelPart(-1.9f, 12, 0)).with("left_leg", new ModelPart(1.9f, 12, 0));
    }

    private static ModelPart horse() {
        return new ModelPart(0, 0, 0).with("body", new ModelPart(0, 11, 5)).with("head", new ModelPart(0, 4, -12));
    }
}
