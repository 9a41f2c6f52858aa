// Stand-in for Forge's net.minecraftforge.common.ForgeMod: only what the mod calls, written from its callers.
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    /** How far a player reaches to hit an entity, in blocks. */
    public static final RegistryObject<Attribute> ENTITY_REACH = RegistryObject.of(new ResourceLocation("forge", "entity_reach"),
            BuiltInRegistries.ATTRIBUTE.register("forge:entity_reach", new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0)));
}
