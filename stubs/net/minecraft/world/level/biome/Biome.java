// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: only what the mod calls, written from its callers.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    /** A biome id decoded into its holder in the biome registry. */
    public static final Codec<Holder<Biome>> f_47431_ = (json, registries) -> registries.m_175515_(Registries.f_256952_)
            .m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(json.getAsString())));

    private final BiomeGenerationSettings generationSettings;
    /** Stand-in: a "spawners" "monster" entry: the type and its weight (one mob a spawn). */
    public record SpawnerData(EntityType<?> type, int weight) { }
    /** Stand-in: the monsters that spawn naturally here (the JSON's "spawners" "monster"). */
    public final List<SpawnerData> monsterSpawnsStandIn = new ArrayList<>();

    public Biome(BiomeGenerationSettings generationSettings) { this.generationSettings = generationSettings; }

    public BiomeGenerationSettings m_47536_() { return generationSettings; }

    /** Stand-in: a biome JSON's "features" (per step, a list of placed feature ids) resolved in the registries. */
    public static Biome fromJson(JsonObject json, RegistryAccess registries) {
        List<List<PlacedFeature>> steps = new ArrayList<>();
        if (json.has("features")) for (JsonElement step : json.getAsJsonArray("features")) {
            List<PlacedFeature> list = new ArrayList<>();
            for (JsonElement id : step.isJsonArray() ? step.getAsJsonArray() : List.of(step)) {
                PlacedFeature f = registries.<PlacedFeature>m_175515_(Registries.f_256988_).m_7745_(new ResourceLocation(id.getAsString()));
                if (f == null) throw new JsonParseException("Unknown placed feature " + id);
                list.add(f);
            }
            steps.add(list);
        }
        Biome biome = new Biome(new BiomeGenerationSettings(steps));
        JsonObject spawners = json.has("spawners") ? json.getAsJsonObject("spawners") : new JsonObject();
        if (spawners.has("monster")) for (JsonElement e : spawners.getAsJsonArray("monster")) {
            String id = e.getAsJsonObject().get("type").getAsString();
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation(id));
            if (type == null) throw new JsonParseException("Unknown entity type " + id);
            biome.monsterSpawnsStandIn.add(new SpawnerData(type, e.getAsJsonObject().get("weight").getAsInt()));
        }
        return biome;
    }
}
