/*
 * Covers army zombie squads from four sources: the squad command, squad egg items, captains made
 * by SquadCaptainManager, and natural spawns in battlefield ruins. The helpers find army zombies
 * in a large box, diff against an earlier snapshot to isolate a new squad, find a column's
 * motion-blocking surface, and redirect host output into a buffer. Each test starts its own host.
 * The natural-spawn test changes static ModConfig fields and puts them back in finally, because
 * other tests read the same fields.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ArmyZombieEntity.Role;
import com.example.entity.ModEntities;
import com.example.entity.SquadCaptain;
import com.example.entity.SquadCaptainManager;
import com.example.entity.ZombieLeaderEntity;
import com.example.worldgen.BattlefieldFogTracker;
import examplehost.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The squad command, squad summon items, squad captains, natural squad spawns. */
class WildSquadTest {
    private static List<ArmyZombieEntity> army(ExampleHost h) {
        // The box spans x and z from -1000 to 1000 and y from -64 to 320; soldiers outside it are
        // not counted.
        return h.level.m_45976_(ArmyZombieEntity.class, new AABB(-1000, -64, -1000, 1000, 320, 1000));
    }

    private static List<ArmyZombieEntity> newSoldiers(ExampleHost h, Set<ArmyZombieEntity> before) {
        // Drops every soldier present in before, leaving only those added since that snapshot.
        return army(h).stream().filter(z -> !before.contains(z)).collect(Collectors.toList());
    }

    private static BlockPos surface(ExampleHost h, int x, int z) {
        return new BlockPos(x, h.level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    private static ByteArrayOutputStream capture(ExampleHost h) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        h.out = new PrintStream(buf, true, StandardCharsets.UTF_8);
        return buf;
    }

    @Test
    void squadCommandSpawnsEachRoleAroundTheSourceAndNeedsPermission2() throws Exception {
        ExampleHost host = ExampleHost.start();
        ByteArrayOutputStream out = capture(host);
        // Each row holds the min and max squad size for the role at the same index in roles.
        int[][] sizes = {{ModConfig.SQUAD_INFANTRY_MIN, ModConfig.SQUAD_INFANTRY_MAX},
                {ModConfig.SQUAD_JAVELIN_MIN, ModConfig.SQUAD_JAVELIN_MAX}, {ModConfig.SQUAD_CAVALRY_MIN, ModConfig.SQUAD_CAVALRY_MAX}};
        Role[] roles = {Role.INFANTRY, Role.JAVELIN, Role.CAVALRY};
        for (int i = 0; i < 3; i++) {
            // The copy is taken before each command, so soldiers from earlier roles are not
            // counted again.
            Set<ArmyZombieEntity> before = Set.copyOf(army(host));
            host.run("/zombieleader squad " + roles[i].name().toLowerCase());
            List<ArmyZombieEntity> squad = newSoldiers(host, before);
            int n = squad.size();
            assertTrue(n >= sizes[i][0] && n <= sizes[i][1], roles[i] + " size " + n);
            assertTrue(out.toString(StandardCharsets.UTF_8).contains("小队已集结：" + n + " 人"), out.toString(StandardCharsets.UTF_8));
            for (ArmyZombieEntity z : squad) {
                assertEquals(roles[i], z.getRole());
                assertTrue(z.isSquadMember());
                assertEquals(host.player.m_20183_(), z.getSquadAnchor());
                // Distance is measured from the centre of column 0, 0, where the player, and so
                // the anchor, stands.
                assertTrue(Math.hypot(z.m_20185_() - 0.5, z.m_20189_() - 0.5) <= 6, "spawned near the source");
                // Comparing booleans checks both ways: cavalry must ride a skeleton horse, and
                // other roles must not.
                assertEquals(roles[i] == Role.CAVALRY, z.m_20202_() instanceof SkeletonHorse, "mounted iff cavalry");
            }
        }
        // A source below permission level 2 is not offered the command at all.
        int before = army(host).size();
        // A source at permission level 0 at the player's position must be refused with
        // IllegalArgumentException before any soldier spawns.
        CommandSourceStack weak = new CommandSourceStack(host.level, host.player.m_20182_(), 0);
        assertThrows(IllegalArgumentException.class, () -> host.server.commands.execute("/zombieleader squad infantry", weak));
        assertEquals(before, army(host).size());
        host.stop();
    }

    @Test
    void squadEggSpawnsNextToTheClickedFaceAndUsesOneEggUnlessInstabuild() throws Exception {
        ExampleHost host = ExampleHost.start();
        ByteArrayOutputStream out = capture(host);
        BlockPos ground = host.player.m_20183_().m_7495_();
        // Using the egg on the block under the player makes the anchor the block above it.
        host.run("use zombie_leader:javelin_squad_egg " + ground.m_123341_() + " " + ground.m_123342_() + " " + ground.m_123343_());
        List<ArmyZombieEntity> squad = army(host);
        assertFalse(squad.isEmpty());
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[chat] 投矛手小队已集结：" + squad.size() + " 人"), out.toString(StandardCharsets.UTF_8));
        assertTrue(host.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the egg is used up");
        for (ArmyZombieEntity z : squad) {
            assertEquals(Role.JAVELIN, z.getRole());
            assertEquals(ground.m_7494_(), z.getSquadAnchor());
        }

        // With instabuild the egg stays; the anchor is the block next to the clicked (east) face.
        host.player.m_150110_().f_35937_ = true;
        host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CAVALRY_SQUAD_EGG.get()));
        Set<ArmyZombieEntity> before = Set.copyOf(squad);
        // The item is called directly with a hit on ground's east face, so the anchor must be the
        // block one east of ground.
        ModItems.CAVALRY_SQUAD_EGG.get().m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground), Direction.EAST, ground, false)));
        assertFalse(host.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "instabuild keeps the egg");
        List<ArmyZombieEntity> cavalry = newSoldiers(host, before);
        assertFalse(cavalry.isEmpty());
        for (ArmyZombieEntity z : cavalry) assertEquals(ground.m_121945_(Direction.EAST), z.getSquadAnchor());
        host.stop();
    }

    @Test
    void squadHitByAMobTurnsOnItWithAVoiceLineAndGoesHome100TicksAfterTheThreatIsGone() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Creative keeps the squads from treating the player as a threat, so only the mob draws
        // them.
        host.player.setGameModeStandIn(true, false);
        // farHome is 70 blocks away, outside the 48-block range in which voice lines reach the
        // player.
        BlockPos home = surface(host, 0, 0), farHome = surface(host, 0, 70);
        SquadCaptain cap = SquadCaptainManager.spawnSquad(host.level, home, Role.INFANTRY, host.level.m_213780_());
        SquadCaptain far = SquadCaptainManager.spawnSquad(host.level, farHome, Role.INFANTRY, host.level.m_213780_());
        Zombie mob = EntityType.f_20501_.m_20615_(host.level);
        mob.m_7678_(9.5, home.m_123342_(), 0.5, 0f, 0f);
        host.level.m_7967_(mob);
        // Max health and health of 10000 keep the mob alive through the squad's attacks for the
        // whole lure.
        mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(10000);
        mob.m_21153_(10000);

        // Struck from behind, so no shield stops the report.
        for (SquadCaptain c : List.of(cap, far)) {
            ArmyZombieEntity member = army(host).stream().filter(z -> c.getSquadId().equals(z.getSquadId())).findFirst().orElseThrow();
            // atan2 of the offset from mob to member, minus 90 degrees, turns the member to face
            // directly away from the mob, so the hit lands on its back.
            member.m_146922_((float) Math.toDegrees(Math.atan2(member.m_20189_() - mob.m_20189_(), member.m_20185_() - mob.m_20185_())) - 90f);
            member.m_6469_(host.level.m_269111_().m_269333_(mob), 1f);
            assertEquals(SquadCaptain.State.COMBAT, c.getState());
        }
        // Only the squad within 48 blocks of the player is heard.
        assertEquals(1, host.player.messagesStandIn.size());
        host.run("tick 4");
        assertTrue(army(host).stream().anyMatch(z -> z.m_5448_() == mob), "the squad targets the mob");

        // Lure the squad away from home, then the threat vanishes.
        for (int i = 0; i < 8; i++) {
            mob.m_7678_(mob.m_20185_() + 2, mob.m_20186_(), mob.m_20189_(), 0f, 0f);
            host.run("tick 10");
        }
        mob.m_146870_();
        host.run("tick 99"); // the next threat scan (within 10 ticks) finds it gone, then 100 quiet ticks
        assertEquals(SquadCaptain.State.COMBAT, cap.getState(), "still fighting within 100 ticks");
        // 99 plus 11 makes 110 ticks, past a scan within 10 ticks plus 100 quiet ticks.
        host.run("tick 11");
        assertNotEquals(SquadCaptain.State.COMBAT, cap.getState());
        host.run("tick 400");
        assertEquals(SquadCaptain.State.WANDER, cap.getState(), "home again");
        for (ArmyZombieEntity z : army(host))
            if (cap.getSquadId().equals(z.getSquadId())) assertTrue(z.m_20182_().m_82554_(Vec3.m_82512_(home)) < 12, "near home: " + z.m_20182_());
        host.stop();
    }

    @Test
    void squadMarchesToALivingLeaderWithin256BlocksAndMergesIntoItsArmy() throws Exception {
        ExampleHost host = ExampleHost.start();
        host.player.setGameModeStandIn(true, false);
        SquadCaptain near = SquadCaptainManager.spawnSquad(host.level, surface(host, 100, 0), Role.CAVALRY, host.level.m_213780_());
        // beyond at z 270 is over 256 blocks from the leader at the origin; near at x 100 is
        // inside that range.
        SquadCaptain beyond = SquadCaptainManager.spawnSquad(host.level, surface(host, 0, 270), Role.INFANTRY, host.level.m_213780_());
        int size = near.getMemberCount();
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        leader.m_7678_(0.5, surface(host, 0, 0).m_123342_(), 0.5, 0f, 0f);
        host.level.m_7967_(leader);

        host.run("tick 20");
        assertEquals(SquadCaptain.State.MARCH_TO_LEADER, near.getState());
        assertEquals(SquadCaptain.State.WANDER, beyond.getState(), "a leader 256+ blocks away is not seen");
        host.run("tick 400");
        assertTrue(near.isDisbanded(), "merged");
        // Equality holds only if every member of near joined and the leader had no army before.
        assertEquals(size, leader.getTotalArmySize());
        assertEquals(SquadCaptain.State.WANDER, beyond.getState());
        host.stop();
    }

    @Test
    void naturalSquadsSpawnInTheRuinsUnderTheSkyUpToTheCapAndNotOnceTheLeaderIsDead() throws Exception {
        ExampleHost host = ExampleHost.start();
        host.player.setGameModeStandIn(true, false);
        double chance = ModConfig.BIOME_SQUAD_SPAWN_CHANCE, radius = ModConfig.BIOME_SQUAD_CAP_RADIUS;
        int interval = ModConfig.BIOME_SQUAD_SCAN_INTERVAL;
        try {
            // With chance 1, every 20-tick scan that passes the other checks spawns a squad.
            ModConfig.BIOME_SQUAD_SPAWN_CHANCE = 1.0;
            ModConfig.BIOME_SQUAD_SCAN_INTERVAL = 20;
            ModConfig.BIOME_SQUAD_CAP_RADIUS = 128; // the cap box then holds every spot within reach of the player
            host.run("tick 60");
            // At spawn the player is outside the ruins, so three scans produce nothing.
            assertEquals(0, army(host).size(), "no squads outside the battlefield ruins");

            // The test treats column 216, 296 as lying in battlefield ruins and moves the player
            // onto its surface.
            BlockPos site = surface(host, 216, 296);
            host.player.m_7678_(216.5, site.m_123342_(), 296.5, 0f, 0f);
            // A block three above the surface roofs the player, which must block spawns even in
            // the ruins.
            host.level.m_7731_(site.m_7918_(0, 3, 0), Blocks.f_50062_.m_49966_(), 3);
            host.run("tick 60");
            assertEquals(0, army(host).size(), "no squads while the player is under a roof");

            host.level.m_7471_(site.m_7918_(0, 3, 0), false);
            host.run("tick 300");
            int count = army(host).size();
            // 300 ticks is fifteen scans. The count must reach the nearby cap, and the next 100
            // ticks must add none.
            assertTrue(count >= ModConfig.BIOME_SQUAD_NEARBY_CAP, "spawned up to the cap: " + count);
            host.run("tick 100");
            assertEquals(count, army(host).size(), "none past the cap");

            // Mounts are discarded along with their riders, so no squad entity is left behind.
            army(host).forEach(z -> { if (z.m_20202_() != null) z.m_20202_().m_146870_(); z.m_146870_(); });
            // Once the site's leader is marked dead, no further squads may spawn there.
            BattlefieldFogTracker.markLeaderDead(host.level, site);
            host.run("tick 100");
            assertEquals(0, army(host).size(), "none once the site's leader is dead");
        } finally {
            ModConfig.BIOME_SQUAD_SPAWN_CHANCE = chance;
            ModConfig.BIOME_SQUAD_SCAN_INTERVAL = interval;
            ModConfig.BIOME_SQUAD_CAP_RADIUS = radius;
            host.stop();
        }
    }
}
