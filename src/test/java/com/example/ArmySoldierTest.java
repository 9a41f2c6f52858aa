/*
 * Runs army soldiers in a live host level and checks how each role fights, what each equipment
 * tier gives them, and how wild squad members differ from commanded ones. The helpers spawn a
 * soldier of a given role on the ground, turn the host's player into a 1000-health target, read an
 * equipped item's id and land an attributed hit. Each test starts its own host, ticks it and stops
 * it at the end.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ArmyZombieEntity.Role;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import examplehost.ExampleHost;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The soldiers of each role fight, wear their tier kits, and wild ones keep their own ways. */
class ArmySoldierTest {
    static ArmyZombieEntity soldier(ExampleHost host, Role role, double x, double z, float yaw) {
        ArmyZombieEntity s = ModEntities.ARMY_ZOMBIE.get().m_20615_(host.level);
        // Placed on the top motion-blocking block of its column, so the soldier stands on the
        // ground whatever the terrain.
        s.m_7678_(x, host.level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z)), z, yaw, 0f);
        s.setRole(role);
        host.level.m_7967_(s);
        return s;
    }

    /** The host's player as a target that takes many hits and is not knocked about. */
    static LivingEntity toughTarget(ExampleHost host) {
        host.player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        // Health is set after the maximum so it fills to 1000; the tests read damage as 1000 minus
        // current health.
        host.player.m_21153_(1000);
        host.player.m_21051_(Attributes.f_22278_).m_22100_(1.0);
        return host.player;
    }

    static String id(LivingEntity e, EquipmentSlot slot) {
        // The regex strips the namespace, so minecraft:iron_sword becomes iron_sword; an empty
        // slot reads as air.
        return e.m_6844_(slot).m_41619_() ? "air"
                : BuiltInRegistries.f_257033_.m_7981_(e.m_6844_(slot).m_41720_()).toString().replaceAll(".*:", "");
    }

    static boolean hit(LivingEntity victim, LivingEntity attacker, float amount) {
        // Returns whether the hit did damage, so false means it was blocked.
        return victim.m_6469_(attacker.m_269291_().m_269333_(attacker), amount);
    }

    @Test
    void leaderArmyFightsItsTargetAndSparesItsOwnSide() throws Exception {
        ExampleHost host = ExampleHost.start();
        LivingEntity target = toughTarget(host);
        ZombieLeaderEntity leader = LeaderArmyTest.landedLeader(host, 30.5, 30.5);
        // Places twenty zombies on a 5 by 4 grid, 3 blocks apart, around the leader; after 60
        // ticks all 20 are counted as army soldiers.
        for (int i = 0; i < 20; i++) LeaderArmyTest.zombie(host, 30.5 + (i % 5) * 3 - 6, 30.5 + (i / 5) * 3 - 6);
        host.tick(60);
        List<ArmyZombieEntity> army = host.level.m_6443_(ArmyZombieEntity.class, leader.m_20191_().m_82400_(64), a -> true);
        assertEquals(20, army.size());

        // The player's hit on the leader starts the fight.
        hit(leader, target, 1f);
        float leaderHealth = leader.m_21223_();
        Set<Role> hurtBy = EnumSet.noneOf(Role.class);
        float health = target.m_21223_();
        // The loop stops at the second role, so the set equals JAVELIN and CAVALRY only if the
        // first two roles to hurt the target are those two.
        for (int t = 0; t < 300 && hurtBy.size() < 2; t++) {
            host.tick(1);
            if (target.m_21223_() < health && target.m_21188_() instanceof ArmyZombieEntity a) hurtBy.add(a.getRole());
            health = target.m_21223_();
        }
        assertTrue(leader.isInCombat());
        assertEquals(EnumSet.of(Role.JAVELIN, Role.CAVALRY), hurtBy, "javelins and lances hurt the target");
        for (ArmyZombieEntity a : army) {
            assertSame(target, a.m_5448_(), "the leader's target is the army's");
            assertEquals(a.m_21233_(), a.m_21223_(), "no soldier hurt by its own side");
        }
        assertTrue(leader.m_21223_() >= leaderHealth, "nor the leader");
        host.stop();
    }

    @Test
    void infantryStrikesInReachBlocksFrontalHitsAndCounters() throws Exception {
        ExampleHost host = ExampleHost.start();
        LivingEntity target = toughTarget(host);
        // Yaw 180 faces -Z, toward the player two blocks away.
        ArmyZombieEntity inf = soldier(host, Role.INFANTRY, 0.5, 2.5, 180f); // facing the player at z 0.5
        inf.forceEquipmentTier(1);
        inf.m_6710_(target);
        host.tick(1);
        assertSame(inf, target.m_21188_());
        assertTrue(target.m_21223_() < 1000, "struck within reach");

        // Ordered to hold its spot facing the player with the shield up, once the block is ready.
        inf.m_6710_(null);
        inf.setShouldBlock(true);
        // The command holds the soldier at its own spot facing -Z, toward the player; 30 ticks
        // later the shield is up.
        inf.receiveCommand(inf.m_20182_(), new Vec3(0, 0, -1));
        host.tick(30);
        assertTrue(inf.m_21254_(), "shield raised");
        float before = target.m_21223_();
        assertFalse(hit(inf, target, 5f), "frontal hit blocked");
        assertEquals(inf.m_21233_(), inf.m_21223_());
        // The counter lands on the tick after the block.
        host.tick(1);
        assertTrue(target.m_21223_() < before, "the block's counter strikes the attacker");

        target.m_7678_(0.5, target.m_20186_(), 4.5, 0f, 0f); // behind it
        assertTrue(hit(inf, target, 5f), "a hit from behind lands");
        assertTrue(inf.m_21223_() < inf.m_21233_());

        // An attacker out of its reach: the block opens a counter that cannot strike, and the shield stays down for it.
        target.m_7678_(0.5, target.m_20186_(), -3.5, 0f, 0f);
        inf.receiveCommand(inf.m_20182_(), new Vec3(0, 0, -1));
        host.tick(40);
        assertFalse(hit(inf, target, 5f), "frontal hit blocked");
        host.tick(10); // the block's cooldown is over on the counter's last tick
        assertFalse(inf.m_21254_(), "shield down for the counter");
        assertTrue(hit(inf, target, 5f), "a hit on the lowered shield lands");
        host.stop();
    }

    @Test
    void javelinsHurtTheTargetButNeverTheirOwnSide() throws Exception {
        ExampleHost host = ExampleHost.start();
        LivingEntity target = toughTarget(host);
        UUID commander = UUID.randomUUID();
        // 40 blocks from the player, so the javelin has to be lobbed.
        ArmyZombieEntity lobber = soldier(host, Role.JAVELIN, 0.5, 40.5, 180f);
        lobber.setCommander(commander);
        lobber.m_6710_(target);
        host.tick(1);
        assertEquals(1, host.level.m_45976_(ThrownTrident.class, target.m_20191_().m_82400_(64)).size(), "one javelin thrown");
        // Up to 240 ticks leaves room for six throws at one every 40.
        for (int t = 0; t < 240 && target.m_21223_() == 1000; t++) host.tick(1); // a throw every 40 ticks; some miss
        assertSame(lobber, target.m_21188_(), "the lobbed javelin hits the target 40 blocks off");
        lobber.m_146870_();
        // Removes the first thrower and its javelins so they cannot hit the target or count in the
        // next checks.
        host.level.m_45976_(ThrownTrident.class, target.m_20191_().m_82400_(64)).forEach(ThrownTrident::m_146870_);

        // An ally of the same commander in the line of a straight throw is never hurt by it.
        ArmyZombieEntity thrower = soldier(host, Role.JAVELIN, 0.5, 10.5, 180f);
        // The ally stands halfway between the thrower and the target, in the line of a straight
        // throw.
        ArmyZombieEntity ally = soldier(host, Role.INFANTRY, 0.5, 5.5, 180f);
        thrower.setCommander(commander);
        ally.setCommander(commander);
        thrower.m_6710_(target);
        host.tick(20);
        assertEquals(ally.m_21233_(), ally.m_21223_());
        assertTrue(host.level.m_45976_(ThrownTrident.class, target.m_20191_().m_82400_(64)).isEmpty(), "stopped by the ally");
        // Once the ally answers to another commander, the thrower throws through it within 40
        // ticks.
        ally.setCommander(UUID.randomUUID());
        host.tick(40);
        assertTrue(ally.m_21223_() < ally.m_21233_(), "another commander's soldier is hit");

        // Too close: a commanded thrower backs off; a wild squad's thrower stands and fights.
        thrower.m_146870_();
        ally.m_146870_();
        ArmyZombieEntity wild = soldier(host, Role.JAVELIN, 3.0, 0.5, 90f);
        wild.setSquadMembership(UUID.randomUUID(), wild.m_20183_());
        // Squad membership plus setRole with true is how this test makes a wild soldier; the wild
        // infantry below uses the same pair.
        wild.setRole(Role.JAVELIN, true);
        ArmyZombieEntity close = soldier(host, Role.JAVELIN, -3.5, 0.5, 270f);
        close.setCommander(commander);
        for (ArmyZombieEntity s : List.of(wild, close)) s.m_6710_(target);
        host.tick(10);
        // Both start within 4 blocks of the player, and after 10 ticks only the commanded one has
        // opened the gap past 5.
        assertTrue(close.m_20270_(target) > 5, "commanded thrower retreats");
        assertTrue(wild.m_20270_(target) < 3.0, "wild thrower stands");
        assertSame(wild, target.m_21188_(), "and strikes");
        host.stop();
    }

    @Test
    void cavalryChargesAlongItsLaneAndItsLanceHurts() throws Exception {
        ExampleHost host = ExampleHost.start();
        LivingEntity target = toughTarget(host);
        ArmyZombieEntity rider = soldier(host, Role.CAVALRY, 0.5, 30.5, 180f);
        rider.m_6710_(target);
        rider.setChargeOrdered(true);
        // Lane -1.5 puts the rider on the negative-X side of the target.
        rider.setChargeLane(-1.5);
        boolean charged = false;
        float damage = 0;
        double laneX = Double.NaN;
        for (int t = 0; t < 160 && damage == 0; t++) {
            host.tick(1);
            charged |= rider.isCharging();
            // Only the mount's X is kept, and only while it is still at Z above 0.5, before it
            // passes the target.
            if (rider.m_20202_() != null && rider.m_20202_().m_20189_() > 0.5) laneX = rider.m_20202_().m_20185_();
            damage = 1000 - target.m_21223_();
        }
        assertTrue(charged, "gallop turns into a charge");
        assertSame(rider, target.m_21188_());
        // Passes only for a hit at charge speed: at least LANCE_SPEED_DAMAGE times
        // CHARGE_ENTER_RATIO.
        assertTrue(damage >= ModConfig.LANCE_SPEED_DAMAGE * ModConfig.CHARGE_ENTER_RATIO, "lance hit at speed: " + damage);
        assertTrue(laneX < 0.0, "rides its lane beside the target: x " + laneX);
        host.stop();
    }

    @Test
    void tierKitsComeFromForceAndTheUpgradeTimerAndWildKitsStayWild() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Rows follow Role ordinals (row 0 swords, row 1 tridents, row 2 spears), so the table
        // depends on the declaration order of Role. Tier 4 repeats tier 3's weapon.
        String[][] weapons = {{"wooden_sword", "iron_sword", "diamond_sword", "netherite_sword", "netherite_sword"},
                {"trident", "trident", "trident", "trident", "trident"},
                {"wooden_spear", "iron_spear", "diamond_spear", "netherite_spear", "netherite_spear"}};
        String[] helmets = {"leather_helmet", "iron_helmet", "diamond_helmet", "netherite_helmet", "netherite_helmet"};
        for (Role role : Role.values()) {
            ArmyZombieEntity s = soldier(host, role, 20.5 + role.ordinal() * 3, 20.5, 0f);
            for (int tier = 0; tier <= 4; tier++) {
                s.forceEquipmentTier(tier);
                assertEquals(weapons[role.ordinal()][tier], id(s, EquipmentSlot.MAINHAND), role + " " + tier);
                assertEquals(helmets[tier], id(s, EquipmentSlot.HEAD), role + " " + tier);
                // Only infantry above tier 0 carry a shield.
                assertEquals(role == Role.INFANTRY && tier > 0 ? "shield" : "air", id(s, EquipmentSlot.OFFHAND), role + " " + tier);
                assertTrue(s.m_6844_(EquipmentSlot.HEAD).m_41784_().m_128471_("Unbreakable"));
                // Tier 4 differs from tier 3 only in the trim tag on the chest piece.
                assertEquals(tier == 4, s.m_6844_(EquipmentSlot.CHEST).m_41784_().m_128441_("Trim"), role + " " + tier);
            }
        }
        ArmyZombieEntity rookie = soldier(host, Role.INFANTRY, 30.5, 30.5, 0f);
        ArmyZombieEntity wild = soldier(host, Role.INFANTRY, 33.5, 30.5, 0f);
        wild.setSquadMembership(UUID.randomUUID(), new BlockPos(33, 64, 30));
        wild.setRole(Role.INFANTRY, true);
        wild.forceEquipmentTier(2);
        assertEquals("diamond_sword", id(wild, EquipmentSlot.MAINHAND));
        assertEquals("air", id(wild, EquipmentSlot.OFFHAND), "wild infantry carry no shield");
        // After one upgrade interval the rookie, spawned with no forced tier, has reached tier 1
        // and a shield, while the wild soldier keeps its forced tier 2.
        host.tick(ModConfig.TIER_UPGRADE_INTERVAL);
        assertEquals(1, rookie.getEquipmentTier());
        assertEquals("iron_sword", id(rookie, EquipmentSlot.MAINHAND), "upgraded by the timer");
        assertEquals("shield", id(rookie, EquipmentSlot.OFFHAND));
        assertEquals(2, wild.getEquipmentTier(), "squad members are not upgraded");
        host.stop();
    }
}
