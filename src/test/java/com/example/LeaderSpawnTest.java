package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.block.ModBlockEntities;
import com.example.entity.LeaderHorseEntity;
import com.example.entity.ZombieLeaderEntity;
import examplehost.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The spawn egg's leader hovers, flattens its radius-192 island (snapshotted first), lands and mounts. */
class LeaderSpawnTest {
    @Test
    void spawnEggLeaderHoversFlattensItsIslandLandsAndMounts() throws Exception {
        ExampleHost host = ExampleHost.start();
        BlockPos under = host.player.m_20183_().m_7495_();
        host.run("use zombie_leader:zombie_leader_spawn_egg " + under.m_123341_() + " " + under.m_123342_() + " " + under.m_123343_());
        ZombieLeaderEntity leader = (ZombieLeaderEntity) host.level.entities().stream()
                .filter(e -> e instanceof ZombieLeaderEntity).findFirst().orElseThrow();
        BlockPos centre = under.m_7494_();
        assertEquals(centre, leader.m_20183_());

        // While the columns are worked it hovers three blocks up, without gravity or a mount.
        host.run("tick 100");
        assertTrue(leader.isFlattening() && leader.isHoveringRitual() && leader.m_20068_());
        assertNull(leader.m_20202_());
        assertEquals(centre.m_123342_() + 3, leader.m_20186_(), 0.1);

        host.run("tick 600");
        assertFalse(leader.isFlattening() || leader.isHoveringRitual() || leader.m_20068_());
        LeaderHorseEntity horse = assertInstanceOf(LeaderHorseEntity.class, leader.m_20202_());
        assertEquals("zombie_leader:leader_horse", BuiltInRegistries.f_256780_.m_7981_(horse.m_6095_()).toString());
        assertEquals("minecraft:diamond_horse_armor", BuiltInRegistries.f_257033_.m_7981_(horse.m_141942_(401).m_142196_().m_41720_()).toString());
        assertTrue(horse.m_20096_());
        var team = host.level.m_6188_().m_83500_(horse.m_6302_());
        assertEquals("army_" + leader.m_20148_().toString().substring(0, 8), team.m_5758_());
        assertSame(team, host.level.m_6188_().m_83500_(leader.m_6302_()));

        // The island's surface is leader sandstone exactly out to radius 192; the sand beyond is untouched.
        Block leaderSandstone = ModBlockEntities.LEADER_SANDSTONE.get();
        for (int[] d : new int[][] {{0, 0}, {192, 0}, {0, -192}, {-135, 135}, {100, 50}})
            assertTrue(hasSurface(host, d[0], d[1], leaderSandstone), d[0] + "," + d[1]);
        for (int[] d : new int[][] {{193, 0}, {0, -193}, {-136, 136}}) {
            assertFalse(hasSurface(host, d[0], d[1], leaderSandstone), d[0] + "," + d[1]);
            assertSame(Blocks.f_49992_, host.level.m_8055_(new BlockPos(d[0], 63, d[1])).m_60734_());
        }
        // Under the centre the cone ends and the column is cleared to the world's bottom.
        assertTrue(host.level.m_8055_(new BlockPos(0, -64, 0)).m_60795_());

        // The relight it queued completed: the player got the relit centre chunk.
        assertTrue(host.player.f_8906_.sentStandIn.stream().anyMatch(p -> p instanceof ClientboundLevelChunkWithLightPacket c
                && c.chunk().m_7697_().f_45578_ == 0 && c.chunk().m_7697_().f_45579_ == 0));

        // A snapshot of every column is kept for the centre, taken before the column changed: the restore,
        // nearest columns first, puts the centre back on its first tick while the rim waits.
        CompoundTag snap = (CompoundTag) host.level.m_8895_().saveAll().get("zombie_leader_terrain_restore").m_128437_("Snapshots", 10).get(0);
        assertEquals(centre.m_121878_(), snap.m_128454_("Center"));
        assertEquals(115_781, snap.m_128437_("Columns", 11).size());
        host.run("/zombieleader restore");
        host.run("tick 1");
        assertFalse(hasSurface(host, 0, 0, leaderSandstone));
        assertSame(Blocks.f_49992_, host.level.m_8055_(new BlockPos(0, 63, 0)).m_60734_());
        assertSame(Blocks.f_50062_, host.level.m_8055_(new BlockPos(0, -64, 0)).m_60734_());
        assertTrue(hasSurface(host, 192, 0, leaderSandstone));
        host.stop();
    }

    /** Leader sandstone tops the column (at most one decoration above it). */
    private static boolean hasSurface(ExampleHost host, int x, int z, Block block) {
        for (int y = 60; y <= 67; y++)
            if (host.level.m_8055_(new BlockPos(x, y, z)).m_60734_() == block)
                return host.level.m_8055_(new BlockPos(x, y + 2, z)).m_60795_();
        return false;
    }
}
