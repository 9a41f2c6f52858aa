// Stand-in for Forge's net.minecraftforge.common.ForgeMod: only what the mod calls, written from its callers.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own mod: its attributes are registered with the other attributes, after blocks and items. */
public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "forge");

    /** How far a player reaches to hit an entity, in blocks. */
    public static final RegistryObject<Attribute> ENTITY_REACH =
            ATTRIBUTES.register("entity_reach", () -> new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0));

    /** Stand-in host hook: Forge is loaded before any other mod, so its registers are attached first. */
    public ForgeMod() { ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus()); }
}
