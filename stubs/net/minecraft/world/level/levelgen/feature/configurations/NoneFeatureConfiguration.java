// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: the empty feature config.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    /**
     * Private here, unlike Minecraft's public shared instance.
     */
    private static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();

    public static final Codec<NoneFeatureConfiguration> f_67815_ = (json, registries) -> INSTANCE;
}
