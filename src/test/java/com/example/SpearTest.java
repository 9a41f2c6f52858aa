package com.example;

import static org.junit.jupiter.api.Assertions.*;

import examplehost.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.Test;

/** Spear modifiers in the main hand only, reach and one durability per hit as the player strikes, no block breaking in creative. */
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

        // The spear reaches the zombie 3.4 blocks from the player's eyes, a bare hand does not.
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        host.summon("minecraft:zombie", 0.5, player.m_20186_(), 4.2);
        assertFalse(host.attack(null), "a bare hand reaches 3 blocks");
        player.m_8061_(EquipmentSlot.MAINHAND, spear);
        assertTrue(host.attack(null));
        assertEquals(1, spear.getDamageValue(), "one durability per hit");

        BlockPos ground = player.m_20183_().m_7495_();
        player.setGameModeStandIn(true, false);
        assertFalse(host.breakBlock(ground), "creative players break no block with a spear");
        player.setGameModeStandIn(false, false);
        assertTrue(host.breakBlock(ground));
        assertTrue(host.level.m_8055_(ground).m_60795_());
    }
}
