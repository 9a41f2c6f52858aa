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
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    /** A biome id decoded into its holder in the biome registry. */
    public static final Codec<Holder<Biome>> f_47431_ = (json, registries) -> registries.m_175515_(Registries.f_256952_)
            .m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(json.getAsString())));

    private final BiomeGenerationSettings generationSettings;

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
        return new Biome(new BiomeGenerationSettings(steps));
    }
}
