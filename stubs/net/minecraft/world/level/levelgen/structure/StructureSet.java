// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureSet: structures sharing one placement.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureSet {
    private final List<Structure> structures;
    private final StructurePlacement placement;

    public StructureSet(List<Structure> structures, StructurePlacement placement) {
        this.structures = structures;
        this.placement = placement;
    }

    /** Stand-in: the set's structures. */
    public List<Structure> structures() { return structures; }

    public StructurePlacement f_210004_() { return placement; }

    /** Stand-in: a structure_set JSON: "structures" [{"structure": id, ...}] and a random_spread "placement". */
    public static StructureSet fromJson(JsonObject json, RegistryAccess registries) {
        List<Structure> structures = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("structures")) {
            String id = e.getAsJsonObject().get("structure").getAsString();
            // Any weight given in an entry is not read, and only the structure is kept, whereas
            // Minecraft's structure set entries carry a weight.
            Structure s = registries.m_175515_(Registries.f_256944_).m_6246_(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(id)));
            if (s == null) throw new JsonParseException("Unknown structure " + id);
            structures.add(s);
        }
        JsonObject placement = json.getAsJsonObject("placement");
        // Only random_spread is accepted here, while Minecraft also has concentric_rings
        // placements.
        if (!new ResourceLocation(placement.get("type").getAsString()).equals(new ResourceLocation("random_spread")))
            throw new JsonParseException("Unsupported structure placement " + placement.get("type"));
        return new StructureSet(structures, RandomSpreadStructurePlacement.fromJson(placement, registries));
    }
}
