// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the data-driven registries (worldgen, dimensions, armour trims).
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPattern;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public interface RegistryAccess {
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /**
     * Stand-in host method: builds the registries: the vanilla desert, plains and savanna biomes, the overworld stem (a flat
     * desert NoiseBasedChunkGenerator), the gold trim material and eye trim pattern, and the mod's entries read with Gson from
     * data/zombie_leader/worldgen/{configured_feature,placed_feature,biome,structure,structure_set} on the classpath.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static RegistryAccess createStandIn() {
        Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();
        RegistryAccess access = new RegistryAccess() {
            @Override @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<E> r = (Registry<E>) registries.get(key);
                if (r == null) throw new IllegalStateException("Missing registry: " + key);
                return r;
            }
        };
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.CONFIGURED_FEATURE, Registries.f_256988_, Registries.f_256952_,
                Registries.f_256944_, Registries.f_256998_, Registries.f_256862_, Registries.f_266076_, Registries.f_266063_))
            registries.put(key, new MappedRegistry<>((ResourceKey) key));
        // The fixed biome source codec is added only when absent; in the game it is always in the
        // built-in biome source registry.
        if (BuiltInRegistries.BIOME_SOURCE.m_7745_(new net.minecraft.resources.ResourceLocation("fixed")) == null)
            BuiltInRegistries.BIOME_SOURCE.register("minecraft:fixed", FixedBiomeSource.CODEC);

        load(access, Registries.CONFIGURED_FEATURE, "configured_feature", ConfiguredFeature::fromJson);
        load(access, Registries.f_256988_, "placed_feature", PlacedFeature::fromJson);
        MappedRegistry<Biome> biomes = (MappedRegistry<Biome>) access.<Biome>m_175515_(Registries.f_256952_);
        // These three vanilla biomes get empty generation settings here, whereas the game's
        // versions list their vanilla placed features.
        for (ResourceKey<Biome> b : List.of(Biomes.f_48202_, Biomes.f_48176_, Biomes.f_186761_))
            biomes.register(b.m_135782_().toString(), new Biome(new BiomeGenerationSettings(List.of())));
        load(access, Registries.f_256952_, "biome", Biome::fromJson);
        load(access, Registries.f_256944_, "structure", (json, regs) -> Structure.fromJson(json));
        load(access, Registries.f_256998_, "structure_set", StructureSet::fromJson);
        ((MappedRegistry<LevelStem>) access.<LevelStem>m_175515_(Registries.f_256862_)).register(LevelStem.f_63971_.m_135782_().toString(),
                new LevelStem(new NoiseBasedChunkGenerator(new FixedBiomeSource(biomes.m_246971_(Biomes.f_48202_)))));
        ((MappedRegistry<TrimMaterial>) access.<TrimMaterial>m_175515_(Registries.f_266076_))
                .register(TrimMaterials.f_265937_.m_135782_().toString(), new TrimMaterial());
        ((MappedRegistry<TrimPattern>) access.<TrimPattern>m_175515_(Registries.f_266063_))
                .register(TrimPatterns.f_266091_.m_135782_().toString(), new TrimPattern());
        return access;
    }

    /** Registers every data/zombie_leader/worldgen/DIR/**.json under zombie_leader:PATH, decoded by {@code decoder}. */
    private static <T> void load(RegistryAccess access, ResourceKey<? extends Registry<T>> key, String dir,
                                 BiFunction<JsonObject, RegistryAccess, T> decoder) {
        String root = "data/zombie_leader/worldgen/" + dir;
        URL url = RegistryAccess.class.getClassLoader().getResource(root);
        if (url == null) return;
        MappedRegistry<T> registry = (MappedRegistry<T>) access.<T>m_175515_(key);
        try {
            URI uri = url.toURI();
            Path base;
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                base = fs.getPath(root);
            } else base = Path.of(uri);
            try (Stream<Path> files = Files.walk(base)) {
                // Only the zombie_leader namespace under this worldgen folder is read, with files
                // registered in sorted path order; the game's data-pack loader reads every
                // namespace of every enabled pack.
                for (Path p : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                    String rel = base.relativize(p).toString().replace('\\', '/');
                    String id = "zombie_leader:" + rel.substring(0, rel.length() - 5);
                    try {
                        registry.register(id, decoder.apply(JsonParser.parseString(Files.readString(p)).getAsJsonObject(), access));
                    } catch (RuntimeException e) {
                        throw new IllegalStateException("Bad " + dir + " " + id + ": " + e.getMessage(), e);
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read " + root, e);
        }
    }
}
