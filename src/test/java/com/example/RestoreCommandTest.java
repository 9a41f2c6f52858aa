/*
 * Drives the zombieleader restore and relight console commands through the example host and reads
 * the printed feedback from a shared buffer. host() must be called before said(), because host()
 * points the host's output at that buffer. said() then drains the buffer, so each check sees only
 * text printed since the last read. snapshotAndDig gives restore something to put back.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.TerrainRestoreManager;
import examplehost.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The commands /zombieleader restore (nearest snapshot within 512 blocks, or none) and /zombieleader relight. */
class RestoreCommandTest {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    ExampleHost host() throws Exception {
        ExampleHost host = ExampleHost.start();
        host.out = new PrintStream(out, true, StandardCharsets.UTF_8);
        return host;
    }

    String said() {
        String s = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return s;
    }

    /** Snapshots a disc of radius r around c (y 40..90), as the flatten does, then digs out its centre column. */
    static void snapshotAndDig(ExampleHost host, BlockPos c, int r) {
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                if (dx * dx + dz * dz <= r * r)
                    TerrainRestoreManager.snapshotColumn(host.level, c, r, c.m_123341_() + dx, c.m_123343_() + dz, 40, 90);
        // Offsets are taken from c's y of 64, so y 50 to 63 of the centre column are overwritten,
        // and the block just below c differs from the snapshot until restore runs.
        for (int y = 50; y < 64; y++) host.level.m_7731_(c.m_7918_(0, y - 64, 0), Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void restoreTakesTheNearestSnapshotWithin512BlocksOrSaysThereIsNone() throws Exception {
        ExampleHost host = host();
        // far at x 520 lies past the 512-block search from the player near the origin; near at x 4
        // lies inside it. So the first restore finds nothing.
        BlockPos far = new BlockPos(520, 64, 0), near = new BlockPos(4, 64, 4);
        BlockState sand = host.level.m_8055_(near.m_7495_());
        snapshotAndDig(host, far, 6);
        host.run("/zombieleader restore");
        assertTrue(said().contains("failure: 512 格内没有待复原的战场快照"));

        snapshotAndDig(host, near, 6);
        BlockPos corpse = new BlockPos(40, 64, 0);
        host.level.m_7731_(corpse, ModBlocks.ZOMBIE_CORPSE.get().m_49966_(), 3);
        host.player.m_7678_(4.5, 52, 4.5, 0, 0); // buried in the dug column
        host.run("/zombieleader restore");
        assertEquals("已启动最近战场快照的地形复原\n[action bar] 统帅已陨，大地震颤着开始复原……\n", said());
        assertEquals(64, host.player.m_20186_(), "moved up to the restored surface");

        host.run("tick 1");
        // One tick after the command, the block under near is back to the exact state read before
        // any digging.
        assertSame(sand, host.level.m_8055_(near.m_7495_()));
        assertTrue(host.level.m_8055_(far.m_7495_()).m_60795_(), "the far snapshot is not restored");
        host.run("tick 1");
        assertTrue(host.player.f_8906_.sentStandIn.stream().anyMatch(p -> p instanceof ClientboundLightUpdatePacket l
                && l.m_132349_() == 0 && l.m_132352_() == 0), "the restored area is relit");
        // The corpse block 40 blocks away outlasts the restore ticks and is removed only after 320
        // more ticks.
        assertSame(ModBlocks.ZOMBIE_CORPSE.get(), host.level.m_8055_(corpse).m_60734_());
        host.run("tick 320");
        assertTrue(host.level.m_8055_(corpse).m_60795_(), "corpses are swept after the restore");
        host.run("/zombieleader restore");
        assertTrue(said().contains("failure:"), "a finished snapshot is gone");
        host.stop();
    }

    @Test
    void relightQueues841ChunksAndSendsTheLightOfThoseInView() throws Exception {
        ExampleHost host = host();
        host.run("/zombieleader relight");
        // 841 chunks is a 29 by 29 square. The light packets sent on the next tick must number 21
        // by 21 = 441, one for each chunk in view.
        assertEquals("已加入重打队列：841 个区块（异步光照，几秒后生效）\n", said());
        var sent = host.player.f_8906_.sentStandIn;
        sent.clear();
        host.run("tick 1");
        assertEquals(21 * 21, sent.stream().filter(p -> p instanceof ClientboundLightUpdatePacket).count());
        host.stop();
    }
}
