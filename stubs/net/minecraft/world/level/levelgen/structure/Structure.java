// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: a jigsaw structure of one start template, where its biomes allow.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class Structure {
    private final List<ResourceKey<Biome>> biomes = new ArrayList<>();
    /** The start template's blocks by their position in it, and its size. */
    private final Map<BlockPos, BlockState> template = new LinkedHashMap<>();
    private ListBinaryTag size;

    /**
     * Stand-in: a start at the chunk's corner on the surface if the generator's biome source answers one of the structure's
     * biomes there, else INVALID_START; it holds the template's blocks there and the template's box.
     */
    public StructureStart generate(ChunkGenerator generator, int chunkX, int chunkZ) {
        int x = chunkX << 4, z = chunkZ << 4, y = generator.surfaceY(x, z);
        Holder<Biome> biome = generator.m_62218_().m_203407_(x >> 2, y >> 2, z >> 2, new Climate.Sampler());
        if (biomes.stream().noneMatch(biome::m_203565_)) return StructureStart.INVALID_START;
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        template.forEach((pos, state) -> blocks.put(pos.m_7918_(x, y, z), state));
        return new StructureStart(this, new BoundingBox(x, y, z, x + size.getInt(0) - 1, y + size.getInt(1) - 1, z + size.getInt(2) - 1), blocks);
    }

    /** Stand-in: a jigsaw structure JSON: its biomes, and the template of its start pool's first element (a missing one fails). */
    public static Structure fromJson(JsonObject json) {
        Structure s = new Structure() {};
        json.getAsJsonArray("biomes").forEach(b -> s.biomes.add(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(b.getAsString()))));
        try (InputStream in = resource(json.get("start_pool").getAsString(), "worldgen/template_pool", ".json")) {
            String id = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("elements").get(0).getAsJsonObject().getAsJsonObject("element").get("location").getAsString();
            try (InputStream nbt = resource(id, "structures", ".nbt")) {
                CompoundBinaryTag tag = BinaryTagIO.reader().read(nbt, BinaryTagIO.Compression.GZIP);
                s.size = tag.getList("size");
                for (BinaryTag b : tag.getList("blocks")) {
                    CompoundBinaryTag block = (CompoundBinaryTag) b;
                    ListBinaryTag pos = block.getList("pos");
                    String name = tag.getList("palette").getCompound(block.getInt("state")).getString("Name");
                    s.template.put(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)),
                            BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(name)).m_49966_());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    /** The class path resource data/NAMESPACE/DIR/PATH.EXT of the id NAMESPACE:PATH. */
    private static InputStream resource(String id, String dir, String ext) {
        String path = "data/" + new ResourceLocation(id).toString().replace(":", "/" + dir + "/") + ext;
        InputStream in = Structure.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing " + path);
        return in;
    }
}
