// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.ConfiguredFeature: a feature with its config.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>> {
    private final F feature;
    private final FC config;

    public ConfiguredFeature(F feature, FC config) {
        this.feature = feature;
        this.config = config;
    }

    /** Stand-in: places the feature with its config at {@code origin}. */
    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin) {
        return feature.place(config, level, random, origin);
    }

    /** Stand-in: a configured_feature JSON: "type" (a registered feature id) and its "config". */
    public static ConfiguredFeature<?, ?> fromJson(JsonObject json, RegistryAccess registries) {
        String type = json.get("type").getAsString();
        Feature<?> feature = BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation(type));
        if (feature == null) throw new JsonParseException("Unknown feature type " + type);
        return feature.configure(json.has("config") ? json.get("config") : new JsonObject(), registries);
    }
}
