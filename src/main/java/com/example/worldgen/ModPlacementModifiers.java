package com.example.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom placement modifier types that look up potential site centres from the
 * {@link StructureAnchoredBiomeSource}.
 */
public class ModPlacementModifiers {

    /**
     * Ids registered here take the "zombie_leader" namespace, for example
     * "zombie_leader:site_density".
     */
    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPES =
            DeferredRegister.create(Registries.f_256843_, "zombie_leader");

    /**
     * The outer lambda is the registry supplier. The inner lambda is the type itself, and all it
     * does is hand back the codec.
     */
    public static final RegistryObject<PlacementModifierType<StructureProximityPlacement>> STRUCTURE_PROXIMITY =
            PLACEMENT_MODIFIER_TYPES.register("structure_proximity",
                    () -> () -> StructureProximityPlacement.CODEC);

    /**
     * Thins a placement by distance: probability {@code nearProbability} close to a potential site's
     * centre, falling off to {@code farProbability} at {@code radius}.
     */
    public static final RegistryObject<PlacementModifierType<SiteDensityPlacement>> SITE_DENSITY =
            PLACEMENT_MODIFIER_TYPES.register("site_density",
                    () -> () -> SiteDensityPlacement.CODEC);

    /**
     * Pass the mod event bus during mod construction. The RegistryObjects above resolve only after
     * this registration runs.
     */
    public static void register(IEventBus modBus) {
        PLACEMENT_MODIFIER_TYPES.register(modBus);
    }
}
