// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Registers each attribute under its minecraft: id as the class loads, with Minecraft's default
 * and range.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 0.0, 30.0);

    private static Attribute register(String id, double def, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.register("minecraft:" + id, new RangedAttribute("attribute.name." + id, def, min, max));
    }
}
