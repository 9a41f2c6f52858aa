// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacedFeature: a configured feature and its placement modifiers.
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlacedFeature {
    private final ConfiguredFeature<?, ?> feature;
    private final List<PlacementModifier> placement;

    public PlacedFeature(ConfiguredFeature<?, ?> feature, List<PlacementModifier> placement) {
        this.feature = feature;
        this.placement = placement;
    }

    /** Stand-in: runs {@code origin} through every modifier in turn and places the feature at each position left. */
    public boolean placeAt(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier m : placement) positions = positions.flatMap(p -> m.getPositions(context, random, p));
        boolean placed = false;
        for (BlockPos p : positions.toList()) placed |= feature.place(context.m_191831_(), random, p);
        return placed;
    }

    /** Stand-in: a placed_feature JSON: "feature" (a configured feature id) and "placement" (modifiers decoded by their CODEC). */
    public static PlacedFeature fromJson(JsonObject json, RegistryAccess registries) {
        String id = json.get("feature").getAsString();
        ConfiguredFeature<?, ?> feature = registries.m_175515_(Registries.CONFIGURED_FEATURE)
                .m_6246_(ResourceKey.m_135785_(Registries.CONFIGURED_FEATURE, new ResourceLocation(id)));
        if (feature == null) throw new JsonParseException("Unknown configured feature " + id);
        List<PlacementModifier> modifiers = new ArrayList<>();
        if (json.has("placement")) for (JsonElement m : json.getAsJsonArray("placement")) modifiers.add(PlacementModifier.fromJson(m, registries));
        return new PlacedFeature(feature, modifiers);
    }
}
