// Stand-in for Minecraft's net.minecraft.world.level.biome.FixedBiomeSource: one biome everywhere (the host's desert).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public class FixedBiomeSource extends BiomeSource {
    public static final Codec<FixedBiomeSource> CODEC =
            (j, regs) -> new FixedBiomeSource(Biome.f_47431_.decode(j.getAsJsonObject().get("biome"), regs));

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }

    @Override protected Codec<? extends BiomeSource> m_5820_() { return CODEC; }

    @Override protected Stream<Holder<Biome>> m_274359_() { return Stream.of(biome); }

    @Override public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) { return biome; }
}
