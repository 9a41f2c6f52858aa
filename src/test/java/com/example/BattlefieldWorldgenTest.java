/*
 * Starts the host with stderr captured to check its startup log, then checks the overworld chunk
 * generator. Its biome source must be a StructureAnchoredBiomeSource, wrapped only once. The codec
 * must reject a bad spacing, and the ritual-site structure, the battlefield biome and the hanging
 * blocks must all line up at the known site. A second test decodes a structure_proximity placement
 * modifier from JSON and sweeps a row of positions through it to check the exact ring it passes,
 * in plain and inverted form.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.worldgen.BattlefieldFogTracker;
import com.example.worldgen.StructureAnchoredBiomeSource;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import examplehost.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import org.junit.jupiter.api.Test;

/** The overworld biome source is wrapped at start, patches and sky chains meet the sites, placement filters decode. */
class BattlefieldWorldgenTest {
    static final BlockPos SITE = new BlockPos(216, 0, 296); // the nearest ritual site of seed 20261217
    static final ResourceKey<net.minecraft.world.level.biome.Biome> RUINS =
            ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("zombie_leader", "battlefield_ruins"));

    @Test
    void startInjectsPatchesAroundSitesAndChainsHangThere() throws Exception {
        // Stderr is swapped only around start and restored in finally, so a failing start cannot
        // leave the stream redirected for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, "UTF-8"));
        ExampleHost host;
        try { host = ExampleHost.start(); } finally { System.setErr(err); }
        // The log is decoded as UTF-8 because the expected messages hold non-ASCII text, and the
        // whole log is the failure message.
        assertTrue(log.toString("UTF-8").contains("战场群系补丁已注入"), log.toString("UTF-8"));
        assertTrue(log.toString("UTF-8").contains("战场 feature 自检通过：featuresPerStep 内含 1 个"), log.toString("UTF-8"));

        BiomeSource source = host.level.m_7726_().m_8481_().m_62218_();
        assertInstanceOf(StructureAnchoredBiomeSource.class, source);
        // Posting the start event again must leave the very same source instance, so the injection
        // has to notice a source that is already wrapped.
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(host.server)); // a second run wraps nothing twice
        assertSame(source, host.level.m_7726_().m_8481_().m_62218_());
        // A spacing no larger than the separation leaves the spread no room, so such a source does not decode.
        String anchored = "{\"type\":\"zombie_leader:structure_anchored\",\"delegate\":{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:desert\"},"
                + "\"patch_biome\":\"zombie_leader:battlefield_ruins\",\"allowed_biomes\":[\"minecraft:desert\"],\"min_radius\":10,\"spacing\":8,\"separation\":";
        assertInstanceOf(StructureAnchoredBiomeSource.class, BiomeSource.f_47888_.decode(JsonParser.parseString(anchored + "7}"), host.server.m_206579_()));
        assertThrows(JsonParseException.class, () -> BiomeSource.f_47888_.decode(JsonParser.parseString(anchored + "8}"), host.server.m_206579_()));

        // The ritual-site start stands on the surface at the corner of the patch centre's chunk; the player's spawn is outside any patch.
        BoundingBox box = host.level.m_6325_(13, 18).m_6633_().values().iterator().next().m_73601_();
        // Chunk 13,18 spans x 208..223 and z 288..303, so its corner is SITE 216,296 moved by -8
        // on both axes, with y 64 as the surface.
        assertEquals(SITE.m_7918_(-8, 64, -8), new BlockPos(box.m_162395_(), box.m_162396_(), box.m_162398_()));
        // The lookup starts at 300,200, about 128 blocks from the centre (dx 84, dz 96), and still
        // finds the same site.
        assertEquals(SITE, BattlefieldFogTracker.findSiteCenter(host.level, new BlockPos(300, 64, 200)));
        // The biome at the centre is the ruins patch, while the spawn origin at 0,0 lies outside
        // every patch.
        assertTrue(host.level.m_204166_(new BlockPos(216, 64, 296)).m_203565_(RUINS));
        assertFalse(host.level.m_204166_(new BlockPos(0, 64, 0)).m_203565_(RUINS));

        // Scans a 64 by 64 square around the centre, from y 64 up to 219, counting matching blocks
        // and tracking the lowest one found.
        int chains = 0, lowest = Integer.MAX_VALUE;
        for (int x = SITE.m_123341_() - 32; x < SITE.m_123341_() + 32; x++)
            for (int z = SITE.m_123343_() - 32; z < SITE.m_123343_() + 32; z++)
                for (int y = 64; y < 220; y++)
                    if (host.level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50184_)) { chains++; lowest = Math.min(lowest, y); }
        assertTrue(chains > 100, "chains near the site: " + chains);
        // The ground sits at 64, per the start box, so the lowest hit must be 72 or higher.
        assertTrue(lowest >= 64 + 8, "chains hang 8+ blocks above the ground, lowest at " + lowest);
    }

    @Test
    void structureProximityFromJsonPassesExactlyItsRadii() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Loading this chunk generates the start, which the modifier needs in order to measure
        // distances.
        host.level.m_6325_(13, 18); // the chunk holding the ritual-site start: box x 208, y 64..65, z 288
        PlacementContext context = new PlacementContext(host.level, host.level.m_7726_().m_8481_());
        String json = "{\"type\":\"zombie_leader:structure_proximity\",\"structure\":\"zombie_leader:ritual_site\",\"min_radius\":4,\"max_radius\":10";
        // The same JSON is decoded twice, with invert true and with invert left out.
        PlacementModifier inverted = PlacementModifier.fromJson(JsonParser.parseString(json + ",\"invert\":true}"), host.server.m_206579_());
        PlacementModifier plain = PlacementModifier.fromJson(JsonParser.parseString(json + "}"), host.server.m_206579_());
        Set<Integer> inRing = new HashSet<>(), passedInverted = new HashSet<>(), passedPlain = new HashSet<>();
        // Sweeps 52 positions, x 190..241, along the box's z, where gap is the distance to the
        // box's x of 208.
        for (int x = 190; x < 242; x++) {
            int gap = Math.abs(x - 208);
            // The ring holds gaps 4 to 10 on each side, that is x 198..204 and 212..218, giving 14
            // positions.
            if (gap >= 4 && gap <= 10) inRing.add(x);
            BlockPos pos = new BlockPos(x, 64, 288);
            // A passing modifier returns its one input position, so a count of 1 means passed and
            // 0 means filtered; a fresh seeded random keeps each call deterministic.
            if (inverted.getPositions(context, RandomSource.m_216335_(0), pos).count() == 1) passedInverted.add(x);
            if (plain.getPositions(context, RandomSource.m_216335_(0), pos).count() == 1) passedPlain.add(x);
        }
        assertEquals(14, inRing.size());
        assertEquals(inRing, passedPlain); // invert defaults to false
        // The inverted modifier passes exactly the 38 positions outside the ring, and the
        // retainAll below shows that none of them lie in it.
        assertEquals(52 - 14, passedInverted.size());
        passedInverted.retainAll(inRing);
        assertTrue(passedInverted.isEmpty());
        // The replace turns max_radius 10 into 200, above the 128 limit, so decoding must throw.
        assertThrows(RuntimeException.class, () -> PlacementModifier.fromJson( // radii are limited to 0..128
                JsonParser.parseString(json.replace("10", "200") + "}"), host.server.m_206579_()));
    }
}
