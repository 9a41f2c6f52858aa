/*
 * This class registers StructureAnchoredBiomeSource's codec as the biome source type
 * zombie_leader:structure_anchored, so a wrapped source has a registered type for serialization.
 * register must be called with the mod event bus during setup, otherwise the deferred entry is
 * never added.
 */
package com.example.worldgen;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModBiomeSources {

    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.f_256826_, "zombie_leader");

    public static final RegistryObject<Codec<StructureAnchoredBiomeSource>> STRUCTURE_ANCHORED =
            BIOME_SOURCES.register("structure_anchored", () -> StructureAnchoredBiomeSource.CODEC);

    public static void register(IEventBus modBus) {
        BIOME_SOURCES.register(modBus);
    }
}
