/*
 * Registers the sky_chains feature under the zombie_leader namespace through a deferred register.
 * The register method must be called with the mod event bus, or the entry is never created and
 * SKY_CHAINS cannot be resolved.
 */
package com.example.worldgen;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the mod's custom {@link Feature} types. */
public class ModFeatures {

    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "zombie_leader");

    /**
     * The supplier only builds the feature when registration runs, passing the configuration codec
     * that the feature's constructor requires.
     */
    public static final RegistryObject<SkyChainsFeature> SKY_CHAINS =
            FEATURES.register("sky_chains", () -> new SkyChainsFeature(NoneFeatureConfiguration.f_67815_));

    public static void register(IEventBus modBus) {
        FEATURES.register(modBus);
    }
}
