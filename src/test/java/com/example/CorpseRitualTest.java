package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.block.ZombieCorpseBlock;
import com.example.entity.ZombieLeaderEntity;
import com.example.worldgen.BattlefieldFogTracker;
import examplehost.ExampleHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The leader head on a corpse summons the leader only in a ritual site; a placed corpse faces away from its placer. */
class CorpseRitualTest {
    /** The corpse of the ritual site nearest the host's spawn for its seed, on its table at the start chunk's corner. */
    private static final BlockPos SITE = new BlockPos(208, 65, 288);

    private static int heldCount(ExampleHost host) {
        return host.player.m_21120_(InteractionHand.MAIN_HAND).getCount();
    }

    private static void use(ExampleHost host, String item, BlockPos on) {
        host.run("use " + item + " " + on.m_123341_() + " " + on.m_123342_() + " " + on.m_123343_());
    }

    @Test
    void headOnCorpseSummonsLeaderOnlyInsideRitualSite() throws Exception {
        ExampleHost host = ExampleHost.start();
        assertTrue(host.level.m_8055_(SITE.m_7495_()).m_60713_(Blocks.f_50079_), "the site's table");
        assertTrue(host.level.m_8055_(SITE).m_60713_(ModBlocks.ZOMBIE_CORPSE.get()), "the site's corpse");
        // Elsewhere in the site's chunk. The player at spawn looks south: the corpse's facing is the opposite, north.
        BlockPos corpse = new BlockPos(216, 64, 296);
        use(host, "zombie_leader:zombie_corpse", corpse.m_7495_());
        assertEquals(Direction.NORTH, host.level.m_8055_(corpse).m_61143_(ZombieCorpseBlock.f_54117_));

        use(host, "zombie_leader:zombie_leader_head", corpse);
        assertEquals(1, heldCount(host), "outside the site's box the head is kept");
        assertTrue(host.level.m_8055_(corpse).m_60713_(ModBlocks.ZOMBIE_CORPSE.get()));
        assertTrue(host.player.messagesStandIn.get(0).text().getString().startsWith("尸体毫无反应"));

        BlockPos site = BattlefieldFogTracker.findSiteCenter(host.level, SITE);
        assertFalse(BattlefieldFogTracker.FogData.get(host.level).isCleared(site));
        use(host, "zombie_leader:zombie_leader_head", SITE);
        assertEquals(0, heldCount(host), "one head used");
        assertTrue(host.level.m_8055_(SITE).m_60795_(), "the corpse is gone");
        List<ZombieLeaderEntity> leaders = host.level.m_6443_(ZombieLeaderEntity.class,
                new AABB(SITE.m_123341_(), SITE.m_123342_(), SITE.m_123343_(), SITE.m_123341_() + 1, SITE.m_123342_() + 2, SITE.m_123343_() + 1), e -> true);
        assertEquals(1, leaders.size());
        assertEquals(Direction.NORTH.m_122435_(), leaders.get(0).m_146908_(), "the leader faces the corpse's way");
        assertTrue(BattlefieldFogTracker.FogData.get(host.level).isCleared(site), "the site's fog is cleared");

        host.player.setGameModeStandIn(true, false);
        use(host, "zombie_leader:zombie_corpse", SITE.m_7495_());
        use(host, "zombie_leader:zombie_leader_head", SITE);
        assertTrue(host.level.m_8055_(SITE).m_60795_());
        assertEquals(1, heldCount(host), "instabuild uses no head");
    }
}
