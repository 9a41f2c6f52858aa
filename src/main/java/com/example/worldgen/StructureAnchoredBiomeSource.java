package com.example.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Delegating biome source that stamps a {@code patch_biome} blob around each potential site of a
 * random-spread grid (configured by spacing, separation, salt, frequency and spread type), provided the
 * site's centre and a ring around it lie in {@code allowed_biomes}. Each blob is a disc of
 * {@code min_radius} with up to {@code extra_radius} of smooth angular wobble.
 *
 * <p>Until a server (and so the level seed) is available it passes every query straight to the
 * delegate. Blob-shape jitter uses a private seeded random source, so shared worldgen sources are
 * never touched.
 */
public class StructureAnchoredBiomeSource extends BiomeSource {

    public static final Codec<StructureAnchoredBiomeSource> CODEC = RecordCodecBuilder.<StructureAnchoredBiomeSource>create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("delegate").forGetter(s -> s.delegate),
            Biome.f_47431_.fieldOf("patch_biome").forGetter(s -> s.patchBiome),
            Biome.f_47431_.listOf().fieldOf("allowed_biomes").forGetter(s -> s.allowedBiomes),
            Codec.intRange(1, 4096).fieldOf("spacing").forGetter(s -> s.spacing),
            Codec.intRange(0, 4095).fieldOf("separation").forGetter(s -> s.separation),
            Codec.INT.optionalFieldOf("salt", 0).forGetter(s -> s.salt),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).forGetter(s -> s.frequency),
            RandomSpreadType.f_205014_.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(s -> s.spreadType),
            Codec.intRange(1, 10000).fieldOf("min_radius").forGetter(s -> s.minRadius),
            Codec.intRange(0, 10000).optionalFieldOf("extra_radius", 0).forGetter(s -> s.extraRadius)
    ).apply(instance, StructureAnchoredBiomeSource::new)).flatXmap(StructureAnchoredBiomeSource::validate, StructureAnchoredBiomeSource::validate);

    /** The spread draws from spacing - separation chunks, so spacing has to be larger than separation. */
    private static DataResult<StructureAnchoredBiomeSource> validate(StructureAnchoredBiomeSource source) {
        return source.spacing <= source.separation
                ? DataResult.error(() -> "Spacing has to be larger than separation")
                : DataResult.success(source);
    }

    /** Angular sectors for site blob shapes (smooth-noise radius around the centre). */
    private static final int SECTORS = 16;
    /** Salt mixed into the level seed for the blob-shape random source. */
    private static final long BLOB_SALT = 0x9e3779b97f4a7c15L;

    private final BiomeSource delegate;
    private final Holder<Biome> patchBiome;
    private final List<Holder<Biome>> allowedBiomes;
    private final int spacing;
    private final int separation;
    private final int salt;
    private final float frequency;
    private final RandomSpreadType spreadType;
    private final int minRadius;
    private final int extraRadius;

    /** A site that passed the biome checks: its centre and per-sector radius noise. */
    private record Candidate(int blockX, int blockZ, float[] sectors) {
    }

    /**
     * Keyed by packed grid cell. Rejected cells are stored as empty, so their biome sampling is
     * not repeated.
     */
    private final ConcurrentHashMap<Long, Optional<Candidate>> candidateCache = new ConcurrentHashMap<>();
    /**
     * Long.MIN_VALUE in either field means no seed has been seen yet.
     */
    private volatile long cacheSeed = Long.MIN_VALUE;
    private volatile long levelSeed = Long.MIN_VALUE;

    public StructureAnchoredBiomeSource(BiomeSource delegate,
                                        Holder<Biome> patchBiome,
                                        List<Holder<Biome>> allowedBiomes,
                                        int spacing,
                                        int separation,
                                        int salt,
                                        float frequency,
                                        RandomSpreadType spreadType,
                                        int minRadius,
                                        int extraRadius) {
        this.delegate = delegate;
        this.patchBiome = patchBiome;
        this.allowedBiomes = allowedBiomes;
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
        this.frequency = frequency;
        this.spreadType = spreadType;
        this.minRadius = minRadius;
        this.extraRadius = extraRadius;
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        // The patch biome is listed alongside the delegate's biomes so the level knows it can
        // occur.
        return Stream.concat(this.delegate.m_207840_().stream(), Stream.of(this.patchBiome));
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        long seed = levelSeed();
        if (seed != Long.MIN_VALUE) {
            int bx = QuartPos.m_175402_(x);
            int bz = QuartPos.m_175402_(z);
            if (patchAt(seed, sampler, bx, bz)) {
                return this.patchBiome;
            }
        }
        return this.delegate.m_203407_(x, y, z, sampler);
    }

    /** Is (blockX, blockZ) inside any site blob? Checks every grid cell within the largest possible
     *  blob radius of the position. */
    private boolean patchAt(long seed, Climate.Sampler sampler, int bx, int bz) {
        // The reach covers the largest blob plus one chunk of slack: min_radius 100 and extra 50
        // give (150 >> 4) + 1 = 10 chunks. floorDiv keeps negative chunks in the right cell, so
        // chunk -1 with spacing 32 is cell -1, not 0.
        int reachChunks = ((this.minRadius + this.extraRadius) >> 4) + 1;
        int cellX0 = Math.floorDiv((bx >> 4) - reachChunks, this.spacing);
        int cellX1 = Math.floorDiv((bx >> 4) + reachChunks, this.spacing);
        int cellZ0 = Math.floorDiv((bz >> 4) - reachChunks, this.spacing);
        int cellZ1 = Math.floorDiv((bz >> 4) + reachChunks, this.spacing);
        for (int cellX = cellX0; cellX <= cellX1; ++cellX) {
            for (int cellZ = cellZ0; cellZ <= cellZ1; ++cellZ) {
                Optional<Candidate> candidate = candidate(seed, sampler, cellX, cellZ);
                if (candidate.isPresent() && insideBlob(candidate.get(), bx, bz)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Optional<Candidate> candidate(long seed, Climate.Sampler sampler, int cellX, int cellZ) {
        // Cached cells belong to one seed, so a new seed empties the cache before use.
        if (this.cacheSeed != seed) {
            this.candidateCache.clear();
            this.cacheSeed = seed;
        }
        // cellX fills the high 32 bits and cellZ the low 32 bits. The mask stops a negative cellZ
        // from sign-extending over cellX.
        long key = ((long) cellX & 0xFFFFFFFFL) << 32 | ((long) cellZ & 0xFFFFFFFFL);
        return this.candidateCache.computeIfAbsent(key, k -> computeCandidate(seed, sampler, cellX, cellZ));
    }

    /** The potential site chunk for one grid cell, or null when the frequency roll rejects it. */
    private int[] potentialChunk(long seed, int cellX, int cellZ) {
        // A fresh source is made per call and reseeded from seed, cell and salt, so the same cell
        // always yields the same chunk whatever order cells are queried in.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190058_(seed, cellX, cellZ, this.salt);
        int range = this.spacing - this.separation;
        int offsetX = this.spreadType.m_227018_(random, range);
        int offsetZ = this.spreadType.m_227018_(random, range);
        // The site chunk is the cell's first chunk plus the spread offset. For example, cell -1
        // with spacing 32 starts at chunk -32.
        int chunkX = cellX * this.spacing + offsetX;
        int chunkZ = cellZ * this.spacing + offsetZ;
        // Frequency 1.0 skips the roll. Otherwise a second source keyed on the chosen chunk
        // decides, and a rejected cell has no site at all.
        if (this.frequency < 1.0F) {
            WorldgenRandom roll = new WorldgenRandom(new LegacyRandomSource(0L));
            roll.m_190058_(seed, this.salt, chunkX, chunkZ);
            if (!(roll.m_188501_() < this.frequency)) {
                return null;
            }
        }
        return new int[] {chunkX, chunkZ};
    }

    private Optional<Candidate> computeCandidate(long seed, Climate.Sampler sampler, int cellX, int cellZ) {
        int[] potential = potentialChunk(seed, cellX, cellZ);
        if (potential == null) {
            return Optional.empty();
        }
        int chunkX = potential[0];
        int chunkZ = potential[1];

        // This is the centre block of the site chunk: chunk 3 gives block 56.
        int bx = (chunkX << 4) + 8;
        int bz = (chunkZ << 4) + 8;
        // Biome checks sample the delegate at y 0, never this source, so patches cannot feed back
        // into site selection.
        Holder<Biome> base = this.delegate.m_203407_(QuartPos.m_175400_(bx), 0, QuartPos.m_175400_(bz), sampler);
        if (!this.allowedBiomes.contains(base)) {
            return Optional.empty();
        }
        // Eight samples on a 64-block ring around the centre must also lie in allowed biomes.
        for (int i = 0; i < 8; ++i) {
            double angle = i * (Math.PI / 4.0);
            int sx = bx + (int) Math.round(Math.cos(angle) * 64.0);
            int sz = bz + (int) Math.round(Math.sin(angle) * 64.0);
            Holder<Biome> ring = this.delegate.m_203407_(QuartPos.m_175400_(sx), 0, QuartPos.m_175400_(sz), sampler);
            // A single ring sample outside allowed_biomes rejects the whole site, and that
            // rejection is cached.
            if (!this.allowedBiomes.contains(ring)) {
                return Optional.empty();
            }
        }

        // With no extra radius the sectors stay zero and are never read, because the blob test
        // returns before using them.
        float[] sectors = new float[SECTORS];
        if (this.extraRadius > 0) {
            // Private jitter source seeded from the level seed and the site chunk.
            RandomSource r = RandomSource.m_216335_(seed ^ BLOB_SALT
                    ^ (chunkX * 341873128712L) ^ (chunkZ * 132897987541L));
            for (int i = 0; i < SECTORS; ++i) {
                sectors[i] = r.m_188501_();
            }
        }
        return Optional.of(new Candidate(bx, bz, sectors));
    }

    private boolean insideBlob(Candidate c, int bx, int bz) {
        double dx = bx - c.blockX();
        double dz = bz - c.blockZ();
        double dist2 = dx * dx + dz * dz;
        // Everything within min_radius counts as inside, whatever the sectors hold.
        if (dist2 <= (double) this.minRadius * this.minRadius) {
            return true;
        }
        if (this.extraRadius <= 0) {
            return false;
        }
        double max = this.minRadius + this.extraRadius;
        if (dist2 > max * max) {
            return false;
        }
        // Smooth angular profile: blend the two neighbouring sample sectors.
        double t = ((Math.atan2(dz, dx) + Math.PI) / (2.0 * Math.PI)) * SECTORS;
        int i = (int) t % SECTORS;
        double frac = t - Math.floor(t);
        double smooth = frac * frac * (3.0 - 2.0 * frac);
        // h stays within 0..1, so the blob edge lies between min_radius and min_radius +
        // extra_radius.
        double h = c.sectors()[i] + (c.sectors()[(i + 1) % SECTORS] - c.sectors()[i]) * smooth;
        double r = this.minRadius + this.extraRadius * h;
        return dist2 <= r * r;
    }

    /** The nearest site centre that passed the biome checks, within {@code maxDist} of {@code around}.
     *  Returns a Y=0 block pos. */
    public Optional<BlockPos> findNearestSiteCenter(long seed, Climate.Sampler sampler, BlockPos around, int maxDist) {
        // Every grid cell overlapping the chunk box maxDist around the point is searched. Only
        // sites strictly closer than maxDist qualify, and if none does the result is empty.
        int cellX0 = Math.floorDiv((around.m_123341_() - maxDist) >> 4, this.spacing);
        int cellX1 = Math.floorDiv((around.m_123341_() + maxDist) >> 4, this.spacing);
        int cellZ0 = Math.floorDiv((around.m_123343_() - maxDist) >> 4, this.spacing);
        int cellZ1 = Math.floorDiv((around.m_123343_() + maxDist) >> 4, this.spacing);

        BlockPos best = null;
        double bestDist2 = (double) maxDist * maxDist;
        for (int cellX = cellX0; cellX <= cellX1; ++cellX) {
            for (int cellZ = cellZ0; cellZ <= cellZ1; ++cellZ) {
                Optional<Candidate> candidate = candidate(seed, sampler, cellX, cellZ);
                if (candidate.isEmpty()) {
                    continue;
                }
                double dx = candidate.get().blockX() - around.m_123341_();
                double dz = candidate.get().blockZ() - around.m_123343_();
                double dist2 = dx * dx + dz * dz;
                if (dist2 < bestDist2) {
                    bestDist2 = dist2;
                    best = new BlockPos(candidate.get().blockX(), 0, candidate.get().blockZ());
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /** The nearest potential site centre within {@code maxDist} of {@code around}, without any biome
     *  checks. Returns a Y=0 block pos. */
    public Optional<BlockPos> findNearestPotentialSiteCenter(long seed, BlockPos around, int maxDist) {
        // Same search as findNearestSiteCenter, but it skips the biome checks and the cache and
        // recomputes each cell's chunk on every call.
        int cellX0 = Math.floorDiv((around.m_123341_() - maxDist) >> 4, this.spacing);
        int cellX1 = Math.floorDiv((around.m_123341_() + maxDist) >> 4, this.spacing);
        int cellZ0 = Math.floorDiv((around.m_123343_() - maxDist) >> 4, this.spacing);
        int cellZ1 = Math.floorDiv((around.m_123343_() + maxDist) >> 4, this.spacing);

        BlockPos best = null;
        double bestDist2 = (double) maxDist * maxDist;
        for (int cellX = cellX0; cellX <= cellX1; ++cellX) {
            for (int cellZ = cellZ0; cellZ <= cellZ1; ++cellZ) {
                int[] potential = potentialChunk(seed, cellX, cellZ);
                if (potential == null) {
                    continue;
                }
                // The centre formula matches computeCandidate, so both searches agree on where a
                // site is.
                double dx = potential[0] * 16 + 8 - around.m_123341_();
                double dz = potential[1] * 16 + 8 - around.m_123343_();
                double dist2 = dx * dx + dz * dz;
                if (dist2 < bestDist2) {
                    bestDist2 = dist2;
                    best = new BlockPos(potential[0] * 16 + 8, 0, potential[1] * 16 + 8);
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /** The level seed, cached once a server is available; Long.MIN_VALUE until then. */
    private long levelSeed() {
        // The volatile field is read once. Concurrent first callers may each look up the server,
        // but they store the same seed.
        long s = this.levelSeed;
        if (s == Long.MIN_VALUE) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no server yet, this reports no seed and tries again on the next call instead of
            // caching.
            if (server == null) {
                return Long.MIN_VALUE;
            }
            s = server.m_129910_().m_246337_().m_245499_();
            this.levelSeed = s;
        }
        return s;
    }
}
