/*
 * Filters feature placement by distance from instances of one structure. The codec builds the
 * filter from a structure key, a minimum and maximum radius, and an invert flag. The placement
 * test resolves the key in the level's structure registry and scans structure starts in the chunks
 * around the position. The position passes when some start's bounding box lies within the radius
 * band, or when none does if invert is set.
 */
package com.example.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureProximityPlacement extends PlacementFilter {
    /**
     * Both radii are accepted only in 0 to 128, and invert is false when absent.
     */
    public static final Codec<StructureProximityPlacement> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    ResourceKey.m_195966_(Registries.f_256944_).fieldOf("structure").forGetter(p -> p.structure),
                    Codec.intRange(0, 128).fieldOf("min_radius").forGetter(p -> p.minRadius),
                    Codec.intRange(0, 128).fieldOf("max_radius").forGetter(p -> p.maxRadius),
                    Codec.BOOL.optionalFieldOf("invert", false).forGetter(p -> p.invert)
            ).apply(instance, StructureProximityPlacement::new)
    );

    private final ResourceKey<Structure> structure;
    private final int minRadius;
    private final int maxRadius;
    private final boolean invert;

    public StructureProximityPlacement(ResourceKey<Structure> structure, int minRadius, int maxRadius, boolean invert) {
        this.structure = structure;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.invert = invert;
    }

    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        boolean inZone = isInZone(context.m_191831_(), pos);
        // Inequality of two booleans acts as exclusive or: with invert false the position passes
        // only inside the band, and with invert true only outside it.
        return invert != inZone;
    }

    private boolean isInZone(WorldGenLevel level, BlockPos pos) {
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        Structure target = registry.m_6246_(structure);
        // An unresolved key counts as no structure nearby, so an inverted filter then passes every
        // position.
        if (target == null) {
            return false;
        }

        ChunkPos center = new ChunkPos(pos);
        // Only starts stored in the 3 by 3 block of chunks centred on the position's chunk are
        // seen, so a structure whose start sits farther away is missed even if its box is near.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int cx = center.f_45578_ + dx;
                int cz = center.f_45579_ + dz;
                // Chunks for which m_7232_ is false are skipped rather than fetched.
                if (!level.m_7232_(cx, cz)) {
                    continue;
                }

                ChunkAccess access = level.m_6325_(cx, cz);
                StructureStart start = access.m_6633_().get(target);
                if (start == null || !start.m_73603_()) {
                    continue;
                }

                BoundingBox box = start.m_73601_();
                // Each axis gap is zero when the position lies within the box on that axis, and
                // otherwise its distance to the nearer face; for a box spanning x 10 to 20, x 25
                // gives max(max(-15, 0), 5) = 5.
                int ddx = Math.max(Math.max(box.m_162395_() - pos.m_123341_(), 0), pos.m_123341_() - box.m_162399_());
                int ddy = Math.max(Math.max(box.m_162396_() - pos.m_123342_(), 0), pos.m_123342_() - box.m_162400_());
                int ddz = Math.max(Math.max(box.m_162398_() - pos.m_123343_(), 0), pos.m_123343_() - box.m_162401_());
                double dist = Math.sqrt(ddx * ddx + ddy * ddy + ddz * ddz);
                // The band includes both ends, and the first matching start ends the scan.
                if (dist >= minRadius && dist <= maxRadius) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return ModPlacementModifiers.STRUCTURE_PROXIMITY.get();
    }
}
