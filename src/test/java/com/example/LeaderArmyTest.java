package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ArmyZombieEntity.Role;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import examplehost.ExampleHost;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 7: a landed leader recruits wild zombies into its squads, seeks more and commands formations. */
class LeaderArmyTest {
    static final String[] SQUADS = {"SquadAlpha", "SquadBeta", "SquadGamma", "SquadDelta", "SquadBeta2", "SquadGamma2", "SquadDelta2"};

    /** A leader as it is once landed: no hover, no flatten job (the spawn-egg sequence is job 6's). */
    static ZombieLeaderEntity landedLeader(ExampleHost host, double x, double z) {
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        leader.m_7678_(x, host.level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z), z, 0f, 0f);
        host.level.m_7967_(leader);
        return leader;
    }

    static Zombie zombie(ExampleHost host, double x, double z) {
        Zombie z0 = EntityType.f_20501_.m_20615_(host.level);
        z0.m_7678_(x, host.level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z), z, 0f, 0f);
        host.level.m_7967_(z0);
        return z0;
    }

    static List<UUID> roster(CompoundTag tag, String squad) {
        ListTag list = tag.m_128437_(squad, 8);
        return IntStream.range(0, list.size()).mapToObj(i -> UUID.fromString(list.m_128778_(i))).toList();
    }

    static int rosterSize(CompoundTag tag, String squad) { return roster(tag, squad).size(); }

    @Test
    void landedLeaderRecruitsSeeksAndCommandsItsSquads() throws Exception {
        ExampleHost host = ExampleHost.start();
        ZombieLeaderEntity leader = landedLeader(host, 40.5, 40.5);
        for (int i = 0; i < 20; i++) zombie(host, 40.5 + (i % 5) * 4 - 8, 40.5 + (i / 5) * 4 - 8);
        Zombie far = zombie(host, 80.5, 40.5);
        host.tick(40);

        List<ArmyZombieEntity> army = host.level.m_6443_(ArmyZombieEntity.class, leader.m_20191_().m_82400_(100), a -> true);
        assertEquals(20, army.size());
        assertEquals(1, host.level.m_6443_(Zombie.class, leader.m_20191_().m_82400_(100),
                z -> !(z instanceof ArmyZombieEntity) && !(z instanceof ZombieLeaderEntity)).size(), "only the far zombie is left");
        long cavalry = army.stream().filter(a -> a.getRole() == Role.CAVALRY).count();
        long javelin = army.stream().filter(a -> a.getRole() == Role.JAVELIN).count();
        assertEquals(ModConfig.CAVALRY_RATIO, cavalry / 20.0, 1 / 20.0);
        assertEquals(ModConfig.JAVELIN_RATIO, javelin / 20.0, 1 / 20.0);
        CompoundTag tag = new CompoundTag();
        leader.m_7380_(tag);
        List<UUID> all = Arrays.stream(SQUADS).flatMap(s -> roster(tag, s).stream()).toList();
        for (ArmyZombieEntity a : army) {
            assertTrue(all.contains(a.m_20148_()), "in a squad");
            if (a.getRole() == Role.CAVALRY) assertInstanceOf(SkeletonHorse.class, a.m_20202_(), "cavalry rides");
        }
        assertEquals(ModConfig.ALPHA_SIZE, rosterSize(tag, "SquadAlpha"));
        assertEquals(cavalry, rosterSize(tag, "SquadDelta") + rosterSize(tag, "SquadDelta2"));
        assertTrue(Math.abs(rosterSize(tag, "SquadDelta") - rosterSize(tag, "SquadDelta2")) <= 1);
        assertEquals(javelin, rosterSize(tag, "SquadGamma") + rosterSize(tag, "SquadGamma2"));

        // The guard's first command is its slot on the patrol circle around the leader.
        List<ArmyZombieEntity> guard = army.stream().filter(a -> roster(tag, "SquadAlpha").contains(a.m_20148_())).toList();
        double radius = ModConfig.CIRCLE_RADIUS_ALPHA + ModConfig.CIRCLE_RADIUS_GROWTH * guard.size();
        for (ArmyZombieEntity g : guard) assertEquals(radius, horizontal(g.getCommandPos(), leader.m_20182_()), 1e-6);

        // The wild zombie 40 blocks off is sought, recruited, and the guard's circle follows the leader.
        Vec3 start = leader.m_20182_();
        host.tick(300);
        assertTrue(far.m_213877_(), "far zombie recruited");
        assertEquals(21, leader.getTotalArmySize());
        assertTrue(horizontal(leader.m_20182_(), start) > 12, "leader went to it");
        for (ArmyZombieEntity g : guard) assertEquals(radius, horizontal(g.getCommandPos(), leader.m_20182_()), 1.0);

        // The squads survive a save and load of the leader.
        CompoundTag saved = new CompoundTag();
        leader.m_7380_(saved);
        ZombieLeaderEntity loaded = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        loaded.m_7378_(saved);
        CompoundTag again = new CompoundTag();
        loaded.m_7380_(again);
        for (String s : SQUADS) assertEquals(roster(saved, s), roster(again, s), s);
        assertEquals(21, loaded.getTotalArmySize());
    }

    static double horizontal(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }
}
