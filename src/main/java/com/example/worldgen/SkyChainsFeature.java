package com.example.worldgen;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Chains hanging from the sky around a site centre.
 *
 * <p>Each strand is a 1-block-wide column of chains falling from high up toward the ground, capped at
 * its lowest point with either a mossy boulder or, sometimes, a hanging lantern. Strands only grow
 * within {@link #SITE_RADIUS} of a site found by the {@link StructureAnchoredBiomeSource} and thin out
 * toward the edge of that range. Runs server-side, since it reads the biome source from the active
 * chunk generator.
 */
public class SkyChainsFeature extends Feature<NoneFeatureConfiguration> {

    /** Radius (blocks) around a site centre within which chains grow. */
    private static final int SITE_RADIUS = 160;
    /** Lowest chain-top height; each strand's top is raised by a random 0-39 blocks above this. */
    private static final int TOP_BASE = 175;

    public SkyChainsFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();
        ServerLevel serverLevel = level.m_6018_();

        // Without the anchored biome source there are no sites, so nothing is placed.
        if (!(serverLevel.m_7726_().m_8481_().m_62218_() instanceof StructureAnchoredBiomeSource anchored)) {
            return false;
        }
        Climate.Sampler sampler = serverLevel.m_7726_().m_214994_().m_224579_();

        // Only the nearest site's surroundings grow chains.
        Optional<BlockPos> site = anchored.findNearestSiteCenter(level.m_7328_(), sampler, origin, SITE_RADIUS);
        if (site.isEmpty()) {
            return false;
        }
        double dx0 = origin.m_123341_() - site.get().m_123341_();
        double dz0 = origin.m_123343_() - site.get().m_123343_();
        // Density falls linearly from 1 at the centre to 0 at SITE_RADIUS, and the roll uses its
        // square. At 80 blocks out density is 0.5, which gives a 25% chance.
        double density = 1.0D - Math.sqrt(dx0 * dx0 + dz0 * dz0) / SITE_RADIUS;
        if (density <= 0.0D || random.m_188501_() > density * density) {
            return false;
        }

        // Each piece places one to three strands, each offset up to 4 blocks from the origin on
        // both axes.
        int strands = 1 + random.m_188503_(3);
        boolean placed = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < strands; i++) {
            int x = origin.m_123341_() + random.m_188503_(9) - 4;
            int z = origin.m_123343_() + random.m_188503_(9) - 4;

            int groundY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
            // Tops span 175 to 214. Bottoms hang 8 to 47 blocks above the ocean-floor heightmap.
            int topY = TOP_BASE + random.m_188503_(40);
            int bottomY = groundY + 8 + random.m_188503_(40);
            if (bottomY >= topY) {
                continue; // no sky room at this column
            }

            // Chains fill downward from top to bottom inclusive and skip any block that is not
            // air, so terrain and earlier strands are left alone.
            for (int y = topY; y >= bottomY; y--) {
                pos.m_122178_(x, y, z);
                if (level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50184_.m_49966_(), 2);
                }
            }
            // Cap the strand: ~30% get a mossy boulder, otherwise a 35% chance of a hanging lantern.
            if (random.m_188501_() < 0.30F) {
                // The boulder is centred two blocks below the last chain, so its top layer sits
                // directly under the strand.
                placeMossyBoulder(level, pos, x, bottomY - 2, z, random);
            } else if (random.m_188501_() < 0.35F) {
                // The lantern goes one block below the last chain and hangs from it.
                pos.m_122178_(x, bottomY - 1, z);
                if (level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true), 2);
                }
            }
            placed = true;
        }
        return placed;
    }

    /** Rough mossy-cobblestone boulder, about 5 wide and 3 tall, centred at (x, centerY, z); only
     *  fills air blocks. */
    private static void placeMossyBoulder(WorldGenLevel level, BlockPos.MutableBlockPos pos,
                                          int x, int centerY, int z, RandomSource random) {
        // A cell is kept when dx²+dz²+2.5·dy² is at most 4.5 plus a random 0..1. On the middle
        // layer, offset (2,0) always fills, (2,1) fills about half the time and (2,2) never fills.
        // On the top and bottom layers, (1,1) always fills and (2,0) never does.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    double d = dx * dx + dz * dz + dy * dy * 2.5D;
                    if (d > 4.5D + random.m_188501_()) {
                        continue; // rounded, irregular boulder
                    }
                    pos.m_122178_(x + dx, centerY + dy, z + dz);
                    if (level.m_8055_(pos).m_60795_()) {
                        level.m_7731_(pos, Blocks.f_50079_.m_49966_(), 2);
                    }
                }
            }
        }
    }
}
