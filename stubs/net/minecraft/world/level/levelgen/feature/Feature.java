// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.Feature: a feature type with its config codec.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) { this.configCodec = configCodec; }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    /** Stand-in: this feature with its "config" JSON decoded. */
    public ConfiguredFeature<FC, Feature<FC>> configure(JsonElement config, RegistryAccess registries) {
        return new ConfiguredFeature<>(this, configCodec.decode(config, registries));
    }

    /** Stand-in: places this feature at {@code origin}. */
    public boolean place(FC config, WorldGenLevel level, RandomSource random, BlockPos origin) {
        return m_142674_(new FeaturePlaceContext<>(level, random, origin, config));
    }
}
