/*
 * For each candidate position, the filter reads the biome source from the chunk generator and asks
 * it for the nearest potential site centre within radius, ignoring biome checks. It turns the
 * horizontal distance into a smoothed blend between the two probabilities, then keeps the position
 * on one random roll.
 */
package com.example.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

/**
 * Placement filter that keeps a position with a probability depending on how close it is to the
 * nearest potential site centre: {@code nearProbability} at the centre, easing smoothly to
 * {@code farProbability} at {@code radius}. Positions with no site within {@code radius} (or outside
 * a {@link StructureAnchoredBiomeSource}) use {@code farProbability}.
 */
public class SiteDensityPlacement extends PlacementFilter {

    /**
     * Every field has a default, so an empty object decodes to radius 320, near 1.0 and far 0.10;
     * the lower bound of 1 on radius keeps the division below from dividing by zero.
     */
    public static final Codec<SiteDensityPlacement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, 4096).optionalFieldOf("radius", 320).forGetter(p -> p.radius),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("near_probability", 1.0F).forGetter(p -> p.nearProbability),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("far_probability", 0.10F).forGetter(p -> p.farProbability)
    ).apply(instance, SiteDensityPlacement::new));

    private final int radius;
    private final float nearProbability;
    private final float farProbability;

    public SiteDensityPlacement(int radius, float nearProbability, float farProbability) {
        this.radius = radius;
        this.nearProbability = nearProbability;
        this.farProbability = farProbability;
    }

    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        float probability = this.farProbability;
        if (context.m_191833_().m_62218_() instanceof StructureAnchoredBiomeSource anchored) {
            // The level's seed is passed so these centres match the ones the biome source computes
            // for its own blobs.
            Optional<BlockPos> site =
                    anchored.findNearestPotentialSiteCenter(context.m_191831_().m_7328_(), pos, this.radius);
            if (site.isPresent()) {
                double dx = pos.m_123341_() - site.get().m_123341_();
                double dz = pos.m_123343_() - site.get().m_123343_();
                float t = (float) Mth.m_14008_(Math.sqrt(dx * dx + dz * dz) / this.radius, 0.0, 1.0);
                // Smoothstep flattens both ends of the curve: with radius 320, a point 160 blocks
                // away gives t = 0.5 and smooth = 0.5, so the defaults give a chance halfway
                // between 1.0 and 0.10, which is 0.55.
                float smooth = t * t * (3.0F - 2.0F * t);
                probability = Mth.m_14179_(smooth, this.nearProbability, this.farProbability);
            }
        }
        // Because the comparison is strict, a probability of 0 never keeps a position.
        return random.m_188501_() < probability;
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        // This must return the registered SITE_DENSITY type so the filter serializes with the
        // matching codec.
        return ModPlacementModifiers.SITE_DENSITY.get();
    }
}
