// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes: only what the mod calls, written from its callers.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla biome keys the mod allows battlefield patches in. */
public class Biomes {
    public static final ResourceKey<Biome> f_48202_ = key("desert"), f_48176_ = key("plains"), f_186761_ = key("savanna");

    private static ResourceKey<Biome> key(String id) { return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", id)); }
}
