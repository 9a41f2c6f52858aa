/*
 * Tests the zombie leader's army in two ways. The first test drives a live host. A leader placed
 * on the ground turns nearby wild zombies into army zombies, sorted into the seven saved squad
 * rosters. It then walks off to recruit a distant one and keeps its guard ring centred on itself.
 * Its rosters survive save and load, and dead soldiers are dropped. The second test calls
 * Squad.calculatePositions directly for every formation and checks facing, side, placement before
 * or behind, and the mirror symmetry between a squad and its _2 twin.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ArmyZombieEntity.Role;
import com.example.entity.ModEntities;
import com.example.entity.Squad;
import com.example.entity.SquadFormation;
import com.example.entity.ZombieLeaderEntity;
import examplehost.ExampleHost;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** A landed leader recruits wild zombies into its squads, seeks more and commands formations. */
class LeaderArmyTest {
    /**
     * The roster keys read from the leader's saved tag; the membership check below joins all seven
     * lists, so a soldier in any squad counts.
     */
    static final String[] SQUADS = {"SquadAlpha", "SquadBeta", "SquadGamma", "SquadDelta", "SquadBeta2", "SquadGamma2", "SquadDelta2"};

    /** A leader as it is once landed: no hover, no flatten job (the spawn-egg sequence is LeaderSpawnTest's). */
    static ZombieLeaderEntity landedLeader(ExampleHost host, double x, double z) {
        // y comes from the MOTION_BLOCKING heightmap at the truncated x and z, so the entity
        // starts on the surface rather than inside terrain; zombie() below places wild zombies the
        // same way.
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
        // Tag type 8 asks for a list of strings; each entry is parsed as a UUID, so a malformed
        // entry throws here.
        ListTag list = tag.m_128437_(squad, 8);
        return IntStream.range(0, list.size()).mapToObj(i -> UUID.fromString(list.m_128778_(i))).toList();
    }

    static int rosterSize(CompoundTag tag, String squad) { return roster(tag, squad).size(); }

    @Test
    void landedLeaderRecruitsSeeksAndCommandsItsSquads() throws Exception {
        ExampleHost host = ExampleHost.start();
        ZombieLeaderEntity leader = landedLeader(host, 40.5, 40.5);
        // Twenty zombies on a 5 by 4 grid with 4-block spacing: x runs 32.5 to 48.5 and z 32.5 to
        // 44.5, all within 8 blocks of the leader on each axis.
        for (int i = 0; i < 20; i++) zombie(host, 40.5 + (i % 5) * 4 - 8, 40.5 + (i / 5) * 4 - 8);
        // Forty blocks east of the leader; after the first 40 ticks it must still be wild, and it
        // is checked again once the leader has gone to it.
        Zombie far = zombie(host, 80.5, 40.5);
        host.tick(40);

        List<ArmyZombieEntity> army = host.level.m_6443_(ArmyZombieEntity.class, leader.m_20191_().m_82400_(100), a -> true);
        assertEquals(20, army.size());
        assertEquals(1, host.level.m_6443_(Zombie.class, leader.m_20191_().m_82400_(100),
                z -> !(z instanceof ArmyZombieEntity) && !(z instanceof ZombieLeaderEntity)).size(), "only the far zombie is left");
        long cavalry = army.stream().filter(a -> a.getRole() == Role.CAVALRY).count();
        long javelin = army.stream().filter(a -> a.getRole() == Role.JAVELIN).count();
        // Role counts must match the configured ratios to within one soldier in 20; a ratio of
        // 0.25, for example, allows 4 to 6 riders.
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
        // Riders are split between the two cavalry squads, differing by at most one, e.g. 5 riders
        // as 3 and 2.
        assertTrue(Math.abs(rosterSize(tag, "SquadDelta") - rosterSize(tag, "SquadDelta2")) <= 1);
        assertEquals(javelin, rosterSize(tag, "SquadGamma") + rosterSize(tag, "SquadGamma2"));

        // The guard's first command is its slot on the patrol circle around the leader.
        List<ArmyZombieEntity> guard = army.stream().filter(a -> roster(tag, "SquadAlpha").contains(a.m_20148_())).toList();
        // The ring grows with the guard: radius = base + growth × guard size, e.g. base 5, growth
        // 0.5 and 6 guards give 8.
        double radius = ModConfig.CIRCLE_RADIUS_ALPHA + ModConfig.CIRCLE_RADIUS_GROWTH * guard.size();
        for (ArmyZombieEntity g : guard) assertEquals(radius, horizontal(g.getCommandPos(), leader.m_20182_()), 1e-6);
        // Slots spread evenly round a circle average to its centre, so the mean command position
        // sits on the leader.
        assertEquals(0, horizontal(mean(guard), leader.m_20182_()), 1e-6, "an even ring around the leader");

        // The wild zombie 40 blocks off is sought, recruited, and the guard's circle follows the leader.
        Vec3 start = leader.m_20182_();
        host.tick(300);
        // Recruiting replaces the wild zombie, so the original entity reads as gone.
        assertTrue(far.m_213877_(), "far zombie recruited");
        assertEquals(21, leader.getTotalArmySize());
        assertTrue(horizontal(leader.m_20182_(), start) > 12, "leader went to it");
        // After the leader has moved, the ring is checked around its new position, with a 1-block
        // tolerance.
        for (ArmyZombieEntity g : guard) assertEquals(radius, horizontal(g.getCommandPos(), leader.m_20182_()), 1.0);
        assertEquals(0, horizontal(mean(guard), leader.m_20182_()), 1.0);

        // The squads survive a save and load of the leader.
        CompoundTag saved = new CompoundTag();
        leader.m_7380_(saved);
        ZombieLeaderEntity loaded = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        // A fresh leader loaded from the saved tag and saved again must write the same UUID lists,
        // in the same order, for each squad.
        loaded.m_7378_(saved);
        CompoundTag again = new CompoundTag();
        loaded.m_7380_(again);
        for (String s : SQUADS) assertEquals(roster(saved, s), roster(again, s), s);
        assertEquals(21, loaded.getTotalArmySize());

        // Two killed soldiers leave the roster once their bodies are gone.
        guard.subList(0, 2).forEach(g -> g.m_6469_(host.level.m_269111_().m_269425_(), 1000f));
        // The 30 ticks cover the bodies' death time; only then does the total drop from 21 to 19.
        host.tick(30);
        assertEquals(19, leader.getTotalArmySize());
        host.stop();
    }

    /**
     * Combat formations face the threat, lie before or behind the leader as their kind says, and
     * each pair of squads mirrors one another across the line to the threat; the garrison square
     * sits at its camp post. Leader at the origin moving toward +Z, threat toward +X.
     */
    @Test
    void squadFormationsTakeTheirShapeAroundTheLeader() {
        Vec3 leaderPos = Vec3.f_82478_, threat = new Vec3(40, 0, 0);
        int n = 8;
        for (SquadFormation f : SquadFormation.values()) {
            // Formations declared from SHIELD_CIRCLE onward are treated as combat ones: they get
            // the threat and must face it, while the rest get a null threat.
            boolean combat = f.ordinal() >= SquadFormation.SHIELD_CIRCLE.ordinal();
            // BETA and BETA_2 are the pair expected to mirror each other; both get the same
            // formation, size and inputs.
            Squad left = new Squad(Squad.SquadType.BETA), right = new Squad(Squad.SquadType.BETA_2);
            for (Squad sq : List.of(left, right)) {
                sq.setFormation(f);
                for (int i = 0; i < n; i++) sq.addMember(UUID.randomUUID());
                // SQUARE is the garrison shape, so it is laid out in the ENCAMPED state; every
                // other formation uses SEEKING.
                sq.calculatePositions(leaderPos, new Vec3(0, 0, 1), combat ? threat : null,
                        f == SquadFormation.SQUARE ? ZombieLeaderEntity.LeaderState.ENCAMPED : ZombieLeaderEntity.LeaderState.SEEKING);
            }
            if (combat) assertEquals(1.0, left.getFacing().f_82479_, 1e-9, f + " faces the threat");
            // FOLLOW and LOOSE get no position checks.
            if (f == SquadFormation.FOLLOW || f == SquadFormation.LOOSE) continue;
            // Combat formations are measured against the line to the threat (+X), the others
            // against the direction of movement (+Z).
            Vec3 axis = combat ? new Vec3(1, 0, 0) : new Vec3(0, 0, 1), sumLeft = Vec3.f_82478_, sumRight = Vec3.f_82478_;
            for (int i = 0; i < n; i++) {
                Vec3 a = left.getPositionForMember(i);
                sumLeft = sumLeft.m_82549_(a);
                sumRight = sumRight.m_82549_(right.getPositionForMember(i));
                double along = a.m_82526_(axis);
                // Removing the part along the axis leaves the sideways offset. Its dot with the
                // axis turned a quarter turn, (0,0,-1) for +X, must be positive, so each member of
                // the first squad lies on one side. Circles surround the leader and are skipped.
                if (f != SquadFormation.CIRCLE && f != SquadFormation.SHIELD_CIRCLE)
                    assertTrue(a.m_82546_(axis.m_82490_(along)).m_82526_(new Vec3(axis.f_82481_, 0, -axis.f_82479_)) > 0, f + " on its side");
                switch (f) {
                    case BAND -> assertTrue(along < 0, "javelin band behind the leader");
                    case BLOCK, WEDGE, HALF_WEDGE, HALF_CRESCENT, SKIRMISH -> assertTrue(along > 0, f + " before the leader");
                    // Each shield-circle member lies on a ring of radius base plus growth × 8
                    // around the leader at the origin.
                    case SHIELD_CIRCLE -> assertEquals(ModConfig.CIRCLE_RADIUS_BETA + ModConfig.CIRCLE_RADIUS_GROWTH * n, a.m_82553_(), 1e-9);
                    // The garrison square's forward offset must be within two spacings of the
                    // configured front distance.
                    case SQUARE -> assertEquals(ModConfig.GARRISON_FRONT_FWD, along, 2 * ModConfig.GARRISON_SQUARE_SPACING);
                    default -> { }
                }
            }
            // Reflects the sum across the axis as 2(s·a)a − s: for s = (3,0,2) and axis +X this
            // gives (3,0,-2), which the _2 squad's sum must equal.
            Vec3 mirrored = axis.m_82490_(2 * sumLeft.m_82526_(axis)).m_82546_(sumLeft);
            assertEquals(0, mirrored.m_82546_(sumRight).m_82553_(), 1e-9, f + ": the _2 squad mirrors the first");
        }
    }

    static Vec3 mean(List<ArmyZombieEntity> soldiers) {
        // Averages the command positions; an empty list scales the zero vector by infinity and
        // gives NaN coordinates.
        return soldiers.stream().map(ArmyZombieEntity::getCommandPos).reduce(Vec3.f_82478_, Vec3::m_82549_).m_82490_(1.0 / soldiers.size());
    }

    static double horizontal(Vec3 a, Vec3 b) {
        // Distance in x and z only, so terrain height does not disturb the ring checks.
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }
}
