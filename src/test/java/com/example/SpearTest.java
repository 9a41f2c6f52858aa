package com.example;

import static org.junit.jupiter.api.Assertions.*;

import examplehost.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.Test;

/** Job 15: spear modifiers in the main hand only, one durability per hit, no block breaking in creative. */
class SpearTest {
    @Test
    void spearModifiersDurabilityAndCreativeBlockBreaking() throws Exception {
        ExampleHost host = ExampleHost.start();
        var player = host.player;
        host.run("use zombie_leader:iron_spear");
        ItemStack spear = player.m_21120_(InteractionHand.MAIN_HAND);
        // Base 3 + iron's 2 on the player's 1; speed 4 - 2.5; reach 3 + 1.
        assertEquals(6.0, player.m_21051_(Attributes.f_22281_).m_22135_(), 1e-6);
        assertEquals(1.5, player.m_21051_(Attributes.f_22283_).m_22135_(), 1e-6);
        assertEquals(4.0, player.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22135_(), 1e-6);
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.OFFHAND, spear);
        assertEquals(1.0, player.m_21051_(Attributes.f_22281_).m_22135_(), 1e-6, "nothing from the off hand");
        assertEquals(3.0, player.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22135_(), 1e-6);

        Zombie wielder = new Zombie(EntityType.f_20501_, host.level), target = new Zombie(EntityType.f_20501_, host.level);
        wielder.m_7678_(5.5, player.m_20186_(), 5.5, 0f, 0f);
        target.m_7678_(6.5, player.m_20186_(), 5.5, 0f, 0f);
        host.level.m_7967_(wielder);
        host.level.m_7967_(target);
        wielder.m_8061_(EquipmentSlot.MAINHAND, spear);
        assertTrue(wielder.m_7327_(target));
        host.tick(20);
        assertTrue(wielder.m_7327_(target));
        assertEquals(2, spear.getDamageValue(), "one durability per hit");

        BlockPos ground = player.m_20183_().m_7495_();
        var state = host.level.m_8055_(ground);
        assertTrue(spear.m_41720_().m_6777_(state, host.level, ground, player), "survival players may break blocks");
        player.setGameModeStandIn(true, false);
        assertFalse(spear.m_41720_().m_6777_(state, host.level, ground, player), "creative players break none");
    }
}
