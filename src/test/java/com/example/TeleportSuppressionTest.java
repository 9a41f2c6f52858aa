/*
 * Checks that an ender pearl thrown near a zombie leader goes through while the leader is out of
 * combat. Once the leader is in combat, the pearl is cancelled and the thrower is crushed, warned
 * and later released. The leader's combat flag and hostile types come from loading the tag built
 * by saved(), not from an actual fight.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.example.network.CrushRenderSync;
import examplehost.ExampleHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** An ender pearl near a leader in combat is cancelled, the thrower crushed and told. */
class TeleportSuppressionTest {
    /** The leader's own saved state: in combat or not, with players as a hostile type. */
    private static CompoundTag saved(boolean inCombat) {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("InCombat", inCombat);
        ListTag hostile = new ListTag();
        hostile.add(StringTag.m_129297_("minecraft:player"));
        tag.m_128365_("HostileTypes", hostile);
        return tag;
    }

    @Test
    void pearlNearFightingLeaderIsCancelledAndCrushesThePlayer() throws Exception {
        ExampleHost host = ExampleHost.start();
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        leader.m_7678_(10.5, host.player.m_20186_(), 0.5, 0f, 0f);
        leader.m_7378_(saved(false));
        host.level.m_7967_(leader);
        double y = host.player.m_20186_();

        assertTrue(host.pearl(3.5, y, 3.5), "a leader out of combat lets the pearl through");
        assertEquals(3.5, host.player.m_20185_());

        // Reloading the saved state with InCombat true is the only change between the two throws.
        leader.m_7378_(saved(true));
        int id = host.player.m_19879_();
        float health = host.player.m_21223_();
        host.run("pearl 30 " + y + " 30");
        // 3.5 is where the first, allowed pearl landed, so an unchanged x shows the second throw
        // was cancelled.
        assertEquals(3.5, host.player.m_20185_(), "cancelled: the player stays");
        assertEquals(health, host.player.m_21223_(), "the pearl does no damage");
        assertTrue(host.player.m_21023_(MobEffects.f_19590_));
        assertTrue(CrushRenderSync.isCrushed(id), "the crushed look reaches the client");
        assertEquals("禁止传送！", host.player.messagesStandIn.get(0).text().getString());

        host.tick(60);
        // After 60 ticks the thrower is held about 3 blocks above where it stood. After 130 ticks
        // in all, both the crush and its effect are gone.
        assertEquals(y + 3.0, host.player.m_20186_(), 0.2, "held up by the crush");
        host.tick(70);
        assertFalse(CrushRenderSync.isCrushed(id) || host.player.m_21023_(MobEffects.f_19590_), "released");
    }
}
