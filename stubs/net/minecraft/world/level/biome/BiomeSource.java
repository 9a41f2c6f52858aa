// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource: only what the mod calls, written from its callers.
package net.minecraft.world.level.biome;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public abstract class BiomeSource {
    /** Any biome source, by its "type" id in the biome source registry. */
    public static final Codec<BiomeSource> f_47888_ = (json, registries) -> {
        String type = json.getAsJsonObject().get("type").getAsString();
        Codec<? extends BiomeSource> codec = BuiltInRegistries.BIOME_SOURCE.m_7745_(new ResourceLocation(type));
        if (codec == null) throw new com.google.gson.JsonParseException("Unknown biome source type " + type);
        return codec.decode(json, registries);
    };

    private final Supplier<Set<Holder<Biome>>> possibleBiomes =
            Suppliers.memoize(() -> m_274359_().collect(Collectors.<Holder<Biome>, Set<Holder<Biome>>>toCollection(LinkedHashSet::new)));

    protected abstract Codec<? extends BiomeSource> m_5820_();

    /** collectPossibleBiomes */
    protected abstract Stream<Holder<Biome>> m_274359_();

    /** getNoiseBiome at quart (4-block) coordinates. */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);

    /** possibleBiomes, collected once. */
    public Set<Holder<Biome>> m_207840_() { return possibleBiomes.get(); }
}
