/*
 * Checks the mod's JSON config file across one host run. After startup the file exists; deleting
 * it and loading writes a fresh file of 23 keys that match the live fields. A hand-written file
 * with out-of-range values is loaded and clamped into the static fields. Malformed or empty
 * contents leave both the fields and the file as they were. The live text is captured first and
 * written back and reloaded in the finally block.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import examplehost.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** The config file config/zombie_leader.json is written when missing, read and clamped when present, ignored when unreadable. */
class ConfigFileTest {
    @Test
    void missingFileIsWrittenPresentOneIsClampedUnreadableOneKeepsValues() throws Exception {
        ExampleHost.start(); // the mod's constructor ran ModConfig.load()
        Path file = FMLPaths.CONFIGDIR.get().resolve("zombie_leader.json");
        assertTrue(Files.exists(file));
        // Saving before the read makes the captured text match the current static fields, which
        // the finally block puts back word for word.
        ModConfig.save();
        String live = Files.readString(file);
        try {
            Files.delete(file);
            // With the file gone, load writes the current values out, so each field and its key in
            // the new file must agree.
            ModConfig.load();
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals(23, json.size());
            assertEquals(ModConfig.SQUAD_INFANTRY_MAX, json.get("squadInfantryMax").getAsInt());
            assertEquals(ModConfig.BIOME_SQUAD_SPAWN_CHANCE, json.get("biomeSquadSpawnChance").getAsDouble());

            // Each value is out of range or at odds with its partner. Infantry min 0 rises to 1,
            // and max -3 is raised to that min, 1. Cavalry max 5 is below min 9, so it becomes 9.
            // Ratio 1.7 and chance -2 land in 0..1. Interval 0 becomes 20. Max distance 10 is
            // raised to the min distance 30. Cap radius 2 rises to 16. maxArmySize 300 is kept.
            Files.writeString(file, "{\"squadInfantryMin\": 0, \"squadInfantryMax\": -3, \"squadCavalryMin\": 9, \"squadCavalryMax\": 5,"
                    + " \"cavalryRatio\": 1.7, \"biomeSquadSpawnChance\": -2, \"biomeSquadScanInterval\": 0,"
                    + " \"biomeSquadMinDist\": 30, \"biomeSquadMaxDist\": 10, \"biomeSquadCapRadius\": 2, \"maxArmySize\": 300}");
            ModConfig.load();
            assertEquals(1, ModConfig.SQUAD_INFANTRY_MIN);
            assertEquals(1, ModConfig.SQUAD_INFANTRY_MAX);
            assertEquals(9, ModConfig.SQUAD_CAVALRY_MIN);
            assertEquals(9, ModConfig.SQUAD_CAVALRY_MAX);
            assertEquals(1.0, ModConfig.CAVALRY_RATIO);
            assertEquals(0.0, ModConfig.BIOME_SQUAD_SPAWN_CHANCE);
            assertEquals(20, ModConfig.BIOME_SQUAD_SCAN_INTERVAL);
            assertEquals(30.0, ModConfig.BIOME_SQUAD_MAX_DIST);
            assertEquals(16.0, ModConfig.BIOME_SQUAD_CAP_RADIUS);
            assertEquals(300, ModConfig.MAX_ARMY_SIZE);

            // Malformed JSON and an empty file both count as unreadable: load must neither reset
            // the fields nor rewrite the file, so the clamped values from the step above still
            // show.
            for (String broken : new String[] {"{ not json", ""}) {
                Files.writeString(file, broken);
                ModConfig.load();
                assertEquals(9, ModConfig.SQUAD_CAVALRY_MIN, "an unreadable file keeps the prior values");
                assertEquals(300, ModConfig.MAX_ARMY_SIZE);
                assertEquals(broken, Files.readString(file), "and is left in place");
            }
        } finally {
            // Reloading the restored text resets the static fields for later tests in the same
            // JVM, even when an assertion above failed.
            Files.writeString(file, live);
            ModConfig.load();
        }
    }
}
