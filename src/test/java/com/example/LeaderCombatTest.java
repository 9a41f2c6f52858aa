/*
 * Drives a live host through a landed leader's behaviour. A shared helper builds the leader the
 * way loading does, from an NBT tag that supplies its team name and home, then spawns wild zombies
 * for it to recruit. Tests read private squad and boss-bar fields by reflection and list army
 * zombies from the level. The cases cover retaliation and pulling down a flier, the shield circle
 * and merit from fights, dusk and the boss bar by distance, battlefield cleanup, saving combat
 * state, death cleanup and the flattening light filter. The host is stopped after each test.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.Squad;
import com.example.entity.SquadFormation;
import com.example.entity.TerrainRestoreManager;
import com.example.entity.ZombieLeaderEntity;
import com.example.worldgen.BattlefieldFogTracker;
import examplehost.ExampleHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A landed leader's combat, dusk, boss bar, cleanup, save and load, death, and the flatten light filter. */
class LeaderCombatTest {
    /**
     * Started lazily by the first leader call, or directly by tests that must prepare the level
     * first.
     */
    ExampleHost host;

    @AfterEach
    void stop() { if (host != null) host.stop(); }

    /** A landed leader as a loaded one is (team and home from its NBT, no flatten job), with wild zombies to recruit. */
    ZombieLeaderEntity leader(int x, int z, int recruits, CompoundTag tag) throws Exception {
        // Reusing an already started host lets a test set up terrain snapshots before building the
        // leader.
        if (host == null) host = ExampleHost.start();
        ZombieLeaderEntity l = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        l.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        // The team name is unique per home column, e.g. army_t10_0 for x 10, z 0. It is written
        // into the caller's tag, so keys the caller set, such as a flatten centre, load with it.
        tag.m_128359_("TeamName", "army_t" + x + "_" + z);
        tag.m_128405_("HomeX", x); tag.m_128405_("HomeY", 64); tag.m_128405_("HomeZ", z);
        // Read before the leader joins the level, so it enters with team and home already set.
        l.m_7378_(tag);
        host.level.m_7967_(l);
        // Recruits stand in a row starting 3 blocks east and 3 south of home, e.g. three at x+3,
        // x+4 and x+5.
        for (int i = 0; i < recruits; i++) add(EntityType.f_20501_.m_20615_(host.level), x + 3 + i, 64, z + 3);
        return l;
    }

    <T extends Entity> T add(T e, double x, double y, double z) {
        e.m_7678_(x, y, z, 0, 0);
        host.level.m_7967_(e);
        return e;
    }

    SkeletonHorse horse(double x, double y, double z) { return add(EntityType.f_20525_.m_20615_(host.level), x, y, z); }

    /**
     * A renamed field fails here with NoSuchFieldException instead of giving a wrong value.
     */
    static Object field(ZombieLeaderEntity l, String name) throws Exception {
        var f = ZombieLeaderEntity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(l);
    }

    List<ArmyZombieEntity> army() {
        // Scans every entity in the level, so soldiers of any leader count.
        return host.level.entities().stream().filter(e -> e instanceof ArmyZombieEntity).map(e -> (ArmyZombieEntity) e).toList();
    }

    @Test
    void fightsAMobTypeThatAttackedItAndPullsDownFliers() throws Exception {
        ZombieLeaderEntity l = leader(10, 0, 1, new CompoundTag());
        // Enough ticks for the first recruitment; the next line expects the single zombie to have
        // joined.
        host.run("tick 41");
        assertEquals(1, l.getTotalArmySize());
        Squad alpha = (Squad) field(l, "squadAlpha"), gamma = (Squad) field(l, "squadGamma");
        assertEquals(SquadFormation.CIRCLE, alpha.getFormation());
        assertEquals(SquadFormation.SKIRMISH, gamma.getFormation());

        // A skeleton horse 20 blocks east is made to attack the leader; the leader should then
        // mark that type hostile and be targeted along with every soldier.
        SkeletonHorse attacker = horse(30.5, 64, 0.5);
        attacker.m_7327_(l);
        SkeletonHorse flier = horse(20.5, 84, 0.5);
        flier.m_20242_(true);
        // This block lies 10 below the flier, between it and the ground; the test expects it
        // removed as the flier is dragged down.
        host.level.m_7731_(new BlockPos(20, 74, 0), Blocks.f_50062_.m_49966_(), 3);
        host.run("tick 60");

        assertTrue(l.isInCombat());
        assertTrue(l.isHostileType(EntityType.f_20525_));
        assertSame(attacker, l.m_5448_());
        for (ArmyZombieEntity s : army()) assertSame(attacker, s.m_5448_());
        // Combat switches the guard from CIRCLE to SHIELD_CIRCLE and the javelin squad from
        // SKIRMISH to BAND.
        assertEquals(SquadFormation.SHIELD_CIRCLE, alpha.getFormation());
        assertEquals(SquadFormation.BAND, gamma.getFormation());
        // The flier is dragged through the block in its way to the leader's ground and hurt by the fall.
        assertTrue(flier.m_20186_() < 65, "flier at " + flier.m_20186_());
        assertTrue(host.level.m_8055_(new BlockPos(20, 74, 0)).m_60795_());
        assertTrue(flier.m_21223_() < flier.m_21233_());
    }

    /** An elite player (max health 100) fights the leader twice; the first fight outlasts the mid-fight settlement. */
    @Test
    void shieldCircleFacesOutwardAndEachFightEarnsMerit() throws Exception {
        ZombieLeaderEntity l = leader(10, 0, 6, new CompoundTag());
        host.player.m_21051_(Attributes.f_22276_).m_22100_(100);
        host.player.m_21153_(100);
        host.run("tick 41");
        // Adding the 20 ticks after the attack brings this to 1210, so the 1200 mark is crossed
        // during the first fight.
        l.f_19797_ = 1190; // the settlement every 1200 ticks falls in the first fight
        Squad alpha = (Squad) field(l, "squadAlpha");
        for (int fight = 0; fight < 2; fight++) {
            host.player.m_7678_(l.m_20185_() + 2, l.m_20186_(), l.m_20189_(), 0, 0);
            host.run("attack zombie_leader:zombie_leader");
            host.run("tick 20");
            // Only the first fight checks the guards. Each one's saved ShouldBlock flag must be
            // set, and its Face vector must lie within about 25 degrees (dot > 0.9) of the
            // direction from the circle's centre to its slot.
            for (int i = 0; fight == 0 && i < alpha.getMemberCount(); i++) {
                CompoundTag t = new CompoundTag();
                host.level.m_8791_(alpha.getMembersView().get(i)).m_7380_(t);
                Vec3 face = new Vec3(t.m_128459_("FaceX"), t.m_128459_("FaceY"), t.m_128459_("FaceZ"));
                assertTrue(t.m_128471_("ShouldBlock") && face.m_82526_(alpha.getPositionForMember(i).m_82546_(alpha.getCenterPos()).m_82541_()) > 0.9,
                        "a blocking guard faces away from the circle's centre");
            }
            int before = l.getTotalArmySize();
            // Moving the player 200 blocks away removes the threat; the loop ticks in steps of 10,
            // for up to 600 ticks, until combat ends.
            host.player.m_7678_(l.m_20185_() + 200, l.m_20186_(), l.m_20189_(), 0, 0);
            for (int k = 0; k < 60 && l.isInCombat(); k++) host.run("tick 10"); // the fight ends after its rescan
            assertFalse(l.isInCombat());
            if (fight == 1) assertEquals(before + 1, l.getTotalArmySize(), "the second fight's merit buys a reinforcement");
        }
    }

    @Test
    void duskAndBossBarFollowThePlayersDistance() throws Exception {
        ZombieLeaderEntity l = leader(40, 0, 2, new CompoundTag());
        ServerBossEvent bar = (ServerBossEvent) field(l, "manpowerBar");
        var sent = host.player.f_8906_.sentStandIn;
        host.run("tick 60");
        List<?> times = sent.stream().filter(p -> p instanceof ClientboundSetTimePacket).toList();
        assertEquals(1, times.size());
        // Dusk is sent once as the fixed time 13000 with the daylight cycle stopped.
        assertEquals(13000L, ((ClientboundSetTimePacket) times.get(0)).dayTime());
        assertFalse(((ClientboundSetTimePacket) times.get(0)).doDaylightCycle());
        assertTrue(bar.m_8324_().contains(host.player));
        assertEquals("统帅总兵力：2 / " + ModConfig.MAX_ARMY_SIZE, bar.m_18861_().getString());

        host.run("pearl 141 64 0.5"); // 101 away: between the ranges, dusk holds; the bar still shows
        host.run("tick 40");
        assertEquals(1, sent.stream().filter(p -> p instanceof ClientboundSetTimePacket).count());
        assertTrue(bar.m_8324_().contains(host.player));

        // At 140 blocks both ranges are passed: a second time packet turns the cycle back on with
        // a time other than 13000, and the player leaves the bar.
        host.run("pearl 180 64 0.5"); // 140 away
        host.run("tick 40");
        times = sent.stream().filter(p -> p instanceof ClientboundSetTimePacket).toList();
        assertEquals(2, times.size());
        ClientboundSetTimePacket back = (ClientboundSetTimePacket) times.get(1);
        assertTrue(back.doDaylightCycle());
        assertNotEquals(13000L, back.dayTime());
        assertFalse(bar.m_8324_().contains(host.player));
    }

    @Test
    void battlefieldCleanupRemovesJunkKeepsWeaponsAndRecyclesCorpses() throws Exception {
        ZombieLeaderEntity l = leader(10, 0, 0, new CompoundTag());
        // Both items lie a few blocks from the leader; only the item kind decides which one the
        // cleanup removes.
        ItemEntity junk = add(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.f_42653_)), 14, 64, 2);
        ItemEntity sword = add(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.f_42383_)), 14, 64, 3);
        // Eight corpse blocks in a row at x 5 to 12, z -5; the whole eight yield one manpower
        // point, and the block at x 12 is checked as cleared.
        for (int i = 0; i < 8; i++) host.level.m_7731_(new BlockPos(5 + i, 64, -5), ModBlocks.ZOMBIE_CORPSE.get().m_49966_(), 3);
        host.run("tick 101");
        assertTrue(junk.m_213877_());
        assertFalse(sword.m_213877_());
        assertEquals(1, l.getTotalManpower()); // eight corpses make one point
        assertTrue(host.level.m_8055_(new BlockPos(12, 64, -5)).m_60795_());
        host.run("tick 20"); // the point becomes a reinforcement
        // Expected: army size 1 and manpower 1.
        assertEquals(List.of(1, 1), List.of(l.getTotalArmySize(), l.getTotalManpower()));
    }

    @Test
    void saveAndLoadKeepHomeHostileTypesAndLearnedSpeeds() throws Exception {
        ZombieLeaderEntity l = leader(10, 0, 4, new CompoundTag());
        host.run("tick 41");
        SkeletonHorse enemy = horse(30.5, 64, 0.5);
        enemy.m_7327_(l);
        enemy.m_21573_().m_26519_(80, 64, 0.5, 1.0);
        host.run("tick 40");
        CompoundTag saved = new CompoundTag();
        l.m_7380_(saved);

        ZombieLeaderEntity loaded = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        loaded.m_7378_(saved);
        CompoundTag again = new CompoundTag();
        loaded.m_7380_(again);
        assertTrue(loaded.isHostileType(EntityType.f_20525_));
        // A non-empty LearnedSpeeds shows the 40 ticks recorded something to save.
        assertFalse(saved.m_128469_("LearnedSpeeds").m_128431_().isEmpty());
        // The squads' round trip is LeaderArmyTest's; here the combat state.
        assertEquals(saved.m_128437_("HostileTypes", 8).toString(), again.m_128437_("HostileTypes", 8).toString());
        assertEquals(saved.m_128469_("LearnedSpeeds").toString(), again.m_128469_("LearnedSpeeds").toString());
        // The home values are the ones leader() wrote for x 10, z 0.
        assertEquals(List.of(10, 64, 0), List.of(again.m_128451_("HomeX"), again.m_128451_("HomeY"), again.m_128451_("HomeZ")));
    }

    @Test
    void deathDiscardsArmyRemovesTeamRestoresTerrainAndMarksTheSite() throws Exception {
        host = ExampleHost.start();
        BlockPos site = BattlefieldFogTracker.findSiteCenter(host.level, BlockPos.m_274561_(0, 64, 0));
        BlockPos c = new BlockPos(site.m_123341_(), 64, site.m_123343_()), changed = c.m_7918_(1, -1, 0);
        // Columns x-2 to x+2 on the centre row are snapshotted for heights 60 to 68 before any
        // change; the changed block, one east and one down at y 63, falls inside them.
        for (int dx = -2; dx <= 2; dx++) TerrainRestoreManager.snapshotColumn(host.level, c, 4, c.m_123341_() + dx, c.m_123343_(), 60, 68);
        var before = host.level.m_8055_(changed);
        host.level.m_7731_(changed, Blocks.f_50079_.m_49966_(), 3);
        CompoundTag tag = new CompoundTag();
        // The flatten centre and radius in the tag link the leader to those snapshots, and the
        // test expects its death to restore them.
        tag.m_128356_("FlattenCenter", c.m_121878_());
        tag.m_128347_("FlattenRadius", 4);
        ZombieLeaderEntity l = leader(c.m_123341_(), c.m_123343_(), 3, tag);
        host.run("tick 41");
        assertEquals(3, army().size());
        // The mount is captured now, since it must be gone along with the leader.
        Entity mount = l.m_20202_();
        assertNotNull(host.level.m_6188_().m_83489_(l.getTeamName()));

        l.m_6469_(host.level.m_269111_().m_269425_(), 1000f);
        host.run("tick 21"); // the body stays for its death time
        assertTrue(l.m_213877_() && mount.m_213877_());
        assertEquals(List.of(), army());
        assertNull(host.level.m_6188_().m_83489_(l.getTeamName()));
        // assertSame holds because block states are shared instances, so the restored state is the
        // one read before the change.
        assertSame(before, host.level.m_8055_(changed));
        assertTrue(BattlefieldFogTracker.FogData.get(host.level).isLeaderDead(site));
    }

    @Test
    void flattenLightFilterDropsQuietChunksLightAndIsRemoved() throws Exception {
        host = ExampleHost.start();
        ZombieLeaderEntity l = add(ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level), 0.5, 64, 0.5);
        // Finalizing as a spawn-egg spawn starts the flatten job, which puts the light filter
        // ahead of the packet handler.
        l.m_6518_(host.level, host.level.m_6436_(l.m_20183_()), MobSpawnType.SPAWN_EGG, null, null);
        host.run("tick 1");
        var pipeline = host.player.f_8906_.f_9742_.channel().pipeline();
        assertEquals(List.of("zombieleader_flatten_light_filter", "packet_handler"), pipeline.names().subList(0, 2));
        var sent = host.player.f_8906_.sentStandIn;
        sent.clear();
        // Of the two light updates, only the one for chunk x 14 reaches the sent list; the one for
        // (3,-2) is filtered out.
        host.player.f_8906_.m_9829_(new ClientboundLightUpdatePacket(new ChunkPos(3, -2), null, null, null));
        host.player.f_8906_.m_9829_(new ClientboundLightUpdatePacket(new ChunkPos(14, 0), null, null, null));
        assertEquals(1, sent.size());
        assertEquals(14, ((ClientboundLightUpdatePacket) sent.get(0)).m_132349_());

        // Once the leader is gone, one tick is enough for the filter to leave the pipeline.
        l.m_146870_();
        host.run("tick 1");
        assertNull(pipeline.get("zombieleader_flatten_light_filter"));
    }
}
