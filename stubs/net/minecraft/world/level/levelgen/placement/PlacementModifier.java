// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementModifier: turns one placement position into zero or more.
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public abstract class PlacementModifier {
    /** Stand-in: the positions this modifier makes of {@code pos}. */
    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    public abstract PlacementModifierType<?> m_183327_();

    /** Stand-in: decodes {"type": id, ...} through the CODEC of the placement modifier type registered under that id. */
    public static PlacementModifier fromJson(JsonElement json, RegistryAccess registries) {
        String type = json.getAsJsonObject().get("type").getAsString();
        PlacementModifierType<?> t = BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.m_7745_(new ResourceLocation(type));
        if (t == null) throw new JsonParseException("Unknown placement modifier type " + type);
        return t.codec().decode(json, registries);
    }
}
