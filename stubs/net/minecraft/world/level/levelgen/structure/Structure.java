// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: a data-driven structure; its building (a template) is not rebuilt.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class Structure {
    /** Stand-in: a start in the chunk: the chunk's 16x16 columns, from the ground block to 15 blocks above the surface. */
    public StructureStart generate(ChunkGenerator generator, int chunkX, int chunkZ) {
        int x = chunkX << 4, z = chunkZ << 4, ground = generator.surfaceY(x + 8, z + 8);
        return new StructureStart(this, new BoundingBox(x, ground - 1, z, x + 15, ground + 15, z + 15));
    }

    /** Stand-in: a structure JSON; only its id matters to the stand-in. */
    public static Structure fromJson(JsonObject json) {
        return new Structure() {};
    }
}
