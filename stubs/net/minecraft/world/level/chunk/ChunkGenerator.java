// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator: biome source, features per step, and the host's chunk work; f_62137_ and f_223020_ are public and not final, as the mod's access transformer leaves them.
package net.minecraft.world.level.chunk;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkGenerator {
    public BiomeSource f_62137_;
    /** The placed features of every possible biome, per decoration step; chunk decoration reads it on each call. */
    public Supplier<List<FeatureSorter.StepFeatureData>> f_223020_;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.f_62137_ = biomeSource;
        this.f_223020_ = Suppliers.memoize(() -> FeatureSorter.m_220603_(
                List.copyOf(biomeSource.m_207840_()), h -> h.m_203334_().m_47536_().m_47818_(), true));
    }

    public BiomeSource m_62218_() { return f_62137_; }

    /** Stand-in: the first free block height of the terrain at (x, z). */
    public abstract int surfaceY(int x, int z);

    /** Stand-in: writes a new chunk's terrain into the level. */
    public abstract void fillNewChunk(Level level, int chunkX, int chunkZ);

    /** Stand-in: the structure starts of a new chunk: for each structure set whose placement picks this chunk, its first structure, if it starts there. */
    public Map<Structure, StructureStart> createStructureStarts(RegistryAccess registries, long seed, int chunkX, int chunkZ) {
        Map<Structure, StructureStart> starts = new LinkedHashMap<>();
        for (StructureSet set : registries.m_175515_(Registries.f_256998_)) {
            if (!set.structures().isEmpty() && set.f_210004_().isStartChunk(seed, chunkX, chunkZ)) {
                Structure s = set.structures().get(0);
                StructureStart start = s.generate(this, chunkX, chunkZ);
                if (start.m_73603_()) starts.putIfAbsent(s, start);
            }
        }
        return starts;
    }

    /**
     * Stand-in: decorates a new chunk: every step's placed features, in order, that a biome of the chunk lists, each from the
     * chunk's corner with its own seeded random, through its placement modifiers.
     */
    public void decorateNewChunk(WorldGenLevel level, int chunkX, int chunkZ) {
        Set<PlacedFeature> present = new HashSet<>();
        Climate.Sampler sampler = new Climate.Sampler();
        for (int qx = 0; qx < 4; qx++) for (int qz = 0; qz < 4; qz++) {
            Holder<Biome> biome = f_62137_.m_203407_(chunkX * 4 + qx, 0, chunkZ * 4 + qz, sampler);
            for (List<PlacedFeature> step : biome.m_203334_().m_47536_().m_47818_()) present.addAll(step);
        }
        PlacementContext context = new PlacementContext(level, this);
        BlockPos origin = new BlockPos(chunkX << 4, 0, chunkZ << 4);
        long chunkSeed = level.m_7328_() ^ (chunkX * 341873128712L + chunkZ * 132897987541L);
        List<FeatureSorter.StepFeatureData> steps = f_223020_.get();
        for (int s = 0; s < steps.size(); s++) {
            List<PlacedFeature> features = steps.get(s).f_220624_();
            for (int i = 0; i < features.size(); i++) {
                if (present.contains(features.get(i)))
                    features.get(i).placeAt(context, RandomSource.m_216335_(chunkSeed + s * 10000L + i), origin);
            }
        }
    }
}
