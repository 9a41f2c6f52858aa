// Stand-in for Minecraft's net.minecraft.world.level.dimension.LevelStem: only what the mod calls, written from its callers.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A dimension's definition: its chunk generator. */
public class LevelStem {
    public static final ResourceKey<LevelStem> f_63971_ = ResourceKey.m_135785_(Registries.f_256862_, new ResourceLocation("minecraft", "overworld"));

    private final ChunkGenerator generator;

    public LevelStem(ChunkGenerator generator) { this.generator = generator; }

    public ChunkGenerator f_63976_() { return generator; }
}
