// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement: one start per spacing x spacing cell.
package net.minecraft.world.level.levelgen.structure.placement;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /** Stand-in: the random_spread placement JSON (salt required, frequency and spread_type optional). */
    public static RandomSpreadStructurePlacement fromJson(JsonObject json, RegistryAccess registries) {
        // Only these five fields are read; Minecraft's placement also takes locate_offset,
        // frequency_reduction_method and exclusion_zone, which this stub never reads.
        return new RandomSpreadStructurePlacement(Codec.intRange(0, 4096).fieldOf("spacing").decode(json, registries),
                Codec.intRange(0, 4096).fieldOf("separation").decode(json, registries), Codec.INT.fieldOf("salt").decode(json, registries),
                Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).decode(json, registries),
                RandomSpreadType.f_205014_.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).decode(json, registries));
    }

    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt, float frequency, RandomSpreadType spreadType) {
        super(salt, frequency);
        if (separation >= spacing) throw new IllegalArgumentException("spacing has to be larger than separation");
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int m_205003_() { return spacing; }

    public int m_205004_() { return separation; }

    public RandomSpreadType m_205005_() { return spreadType; }

    /** The chunk the spread picks in the chunk's cell (the draw StructureAnchoredBiomeSource makes), kept by the frequency roll. */
    @Override
    public boolean isStartChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing), cellZ = Math.floorDiv(chunkZ, spacing);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190058_(seed, cellX, cellZ, m_227075_());
        int range = spacing - separation;
        if (cellX * spacing + spreadType.m_227018_(random, range) != chunkX) return false;
        if (cellZ * spacing + spreadType.m_227018_(random, range) != chunkZ) return false;
        if (m_227074_() >= 1.0F) return true;
        // The roll here is always the default one, while Minecraft picks it by the set's
        // frequency_reduction_method and also checks any exclusion zone.
        WorldgenRandom roll = new WorldgenRandom(new LegacyRandomSource(0L));
        roll.m_190058_(seed, m_227075_(), chunkX, chunkZ);
        return roll.m_188501_() < m_227074_();
    }
}
