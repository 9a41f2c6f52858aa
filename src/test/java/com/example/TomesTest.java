/*
 * Exercises two tome items used by the host player. The suppression tome pulls nearby airborne or
 * perched entities down to the caster's height and damages them by fall distance. It also messages
 * nearby players and is refused until its cooldown passes. The teleport-denial tome lifts and
 * crushes an entity for a fixed time. add() places entities relative to the player, lowestY()
 * tracks the lowest height over a run of ticks, and use() goes through the host's use command.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.client.CrushRenderState;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.network.CrushRenderSync;
import examplehost.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The suppression tome slams airborne entities down, the teleport-denial tome crushes them. */
class TomesTest {
    /**
     * Offsets are from the player's position. noGravity true keeps a zombie hanging at that
     * height, so only the tome can bring it down.
     */
    private static <T extends LivingEntity> T add(ExampleHost host, T e, double dx, double dy, double dz, boolean noGravity) {
        e.m_7678_(host.player.m_20185_() + dx, host.player.m_20186_() + dy, host.player.m_20189_() + dz, 0f, 0f);
        e.m_20242_(noGravity);
        host.level.m_7967_(e);
        return e;
    }

    private static double lowestY(ExampleHost host, LivingEntity e, int ticks) {
        double y = e.m_20186_();
        // The minimum is taken after each tick, so a target that dips and rebounds still records
        // its lowest point. With ticks 0, the current height is returned.
        for (int t = 0; t < ticks; t++, y = Math.min(y, e.m_20186_())) host.tick(1);
        return y;
    }

    private static InteractionResult use(ExampleHost host, String item) {
        return host.use(new String[] {"use", item});
    }

    @Test
    void suppressionTomeSlamsAirborneTargetsDownAndCoolsDown() throws Exception {
        ExampleHost host = ExampleHost.start();
        double groundY = host.player.m_20186_();
        Zombie high = add(host, new Zombie(EntityType.f_20501_, host.level), 4, 10, 0, true);
        Zombie low = add(host, new Zombie(EntityType.f_20501_, host.level), -4, 2, 0, true);
        // A perch: a zombie on a 5-block pillar beside the player.
        BlockPos base = host.player.m_20183_().m_7918_(0, 0, -5);
        for (int i = 0; i < 5; i++) host.level.m_7731_(base.m_7918_(0, i, 0), Blocks.f_50062_.m_49966_(), 3);
        // This zombie stands on the pillar top, 5 blocks up, with gravity on, so it drops only if
        // the pillar is broken.
        Zombie perched = add(host, new Zombie(EntityType.f_20501_, host.level), 0, 5, -5, false);
        // other at 30 blocks and far at 60 blocks sit either side of the 48-block message radius.
        ServerPlayer other = add(host, new ServerPlayer(host.level, "Other"), 0, 0, 30, false);
        ServerPlayer far = add(host, new ServerPlayer(host.level, "Far"), 0, 0, 60, false);

        assertTrue(use(host, "zombie_leader:suppression_tome").m_19077_());
        assertEquals(groundY, lowestY(host, high, 20), 1e-6, "pulled down to the caster's height");
        assertEquals(groundY, low.m_20186_(), 1e-6);
        assertEquals(groundY, perched.m_20186_(), 1e-6, "its perch is broken under it");
        assertTrue(host.level.m_8055_(base).m_60795_());
        // 10 blocks fallen: (10 - 3) * 2 = 14 damage, less the zombie's 2 armour points (8%).
        assertEquals(20f - 14f * 0.92f, high.m_21223_(), 1e-3);
        assertEquals(20f, low.m_21223_(), "2 blocks is no fall damage");
        assertTrue(low.m_21023_(MobEffects.f_19597_) && high.m_21023_(MobEffects.f_19610_), "landing effects");
        assertEquals("压制！", other.messagesStandIn.get(0).text().getString());
        assertTrue(far.messagesStandIn.isEmpty(), "beyond 48 blocks");

        // Within 200 ticks the tome is refused: no new slam, no message.
        Zombie later = add(host, new Zombie(EntityType.f_20501_, host.level), 4, 10, 4, true);
        // Counting the 20 ticks spent in lowestY, the refused use comes 190 ticks after the first
        // one, inside the 200-tick cooldown. The next use comes at 210 ticks and is accepted.
        host.tick(170);
        assertEquals(InteractionResult.FAIL, use(host, "zombie_leader:suppression_tome"));
        host.tick(20);
        assertEquals(groundY + 10, later.m_20186_(), 1e-6);
        assertEquals(1, other.messagesStandIn.size());
        use(host, "zombie_leader:suppression_tome");
        assertEquals(groundY, lowestY(host, later, 20), 1e-6, "usable again after the cooldown");
    }

    @Test
    void teleportDenialTomeLiftsAndCrushesThenReleases() throws Exception {
        ExampleHost host = ExampleHost.start();
        ArmyZombieEntity soldier = add(host, ModEntities.ARMY_ZOMBIE.get().m_20615_(host.level), 5, 0, 5, false);
        int id = soldier.m_19879_();
        double startY = soldier.m_20186_();
        float max = soldier.m_21233_();

        use(host, "zombie_leader:teleport_denial_tome");
        assertTrue(CrushRenderSync.isCrushed(id));
        float lastAmount = 0f;
        // Five 20-tick steps. Each step checks that the crush, its effect and no-gravity are all
        // still on, and that the client crush amount climbs until it caps at 1.
        for (int t = 0; t < 5; t++) {
            host.tick(20);
            assertTrue(CrushRenderSync.isCrushed(id) && soldier.m_21023_(MobEffects.f_19590_) && soldier.m_20068_());
            float amount = CrushRenderState.getAmount(id);
            assertTrue(amount > lastAmount || amount == 1f, "the client's crush amount rises to 1: " + amount);
            lastAmount = amount;
        }
        assertEquals(startY + 3.0, soldier.m_20186_(), 0.05, "lifted 3 blocks");
        // 3% of max health every 20 ticks: five hits so far.
        assertEquals(max * (1 - 5 * 0.03f), soldier.m_21223_(), max * 0.031f);

        // The 100 ticks so far plus 25 pass the 120-tick crush limit.
        host.tick(25);
        assertFalse(CrushRenderSync.isCrushed(id), "released after 120 ticks");
        assertFalse(soldier.m_21023_(MobEffects.f_19590_) || soldier.m_20068_());
        host.tick(40);
        // 40 ticks with gravity back let the soldier fall to its starting height, while the client
        // crush amount eases back to 0.
        assertEquals(startY, soldier.m_20186_(), 1e-6, "falls back down");
        assertEquals(0f, CrushRenderState.getAmount(id), "the crushed look eases back out");
    }
}
