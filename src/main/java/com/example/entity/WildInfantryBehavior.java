/*
 * Gives a foot soldier one melee swing at the end of a tick when four things hold: its target is
 * alive, is not an excluded player, is in reach, and the cooldown is clear. It also equips the
 * soldier by tier. Unlike the cavalry variant, it calls m_21563_ toward the target before swinging
 * and has no mount or default-weapon logic.
 */
package com.example.entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;

/**
 * Infantry behavior for wild spawns.
 * Melee attack on the current target when within 3 blocks.
 */
public class WildInfantryBehavior implements CombatBehavior {

    /**
     * Written to soldier.attackCooldown after each swing. The counter must be at zero or below
     * before the next swing, and it is not lowered here.
     */
    private static final int ATTACK_CD = 30;

    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        LivingEntity target = soldier.m_5448_();
        // Target checks come before the cooldown check; since each failure just returns, the order
        // does not change the outcome.
        if (target == null || !target.m_6084_()) return;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return;
        if (soldier.attackCooldown > 0) return;

        // A distance of exactly 3.0 still attacks; the cavalry spear reach of 3.5 is longer.
        if (soldier.m_20270_(target) > 3.0) return;

        // m_24960_ is called with the target and 30f twice before the main-hand swing and
        // performAttack; the cooldown is set last.
        soldier.m_21563_().m_24960_(target, 30f, 30f);
        soldier.m_6674_(InteractionHand.MAIN_HAND);
        soldier.performAttack(target);
        soldier.attackCooldown = ATTACK_CD;
    }

    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        // The four armor slots get m_21409_ of 0.0f before the switch, so a tier with no case
        // still gets these calls but no items.
        soldier.m_21409_(EquipmentSlot.HEAD, 0.0f);
        soldier.m_21409_(EquipmentSlot.CHEST, 0.0f);
        soldier.m_21409_(EquipmentSlot.LEGS, 0.0f);
        soldier.m_21409_(EquipmentSlot.FEET, 0.0f);
        switch (tier) {
            case 1:
                soldier.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                soldier.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
                soldier.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
            case 2:
                soldier.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
                soldier.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42474_));
                soldier.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42475_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
            case 3:
                soldier.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
                soldier.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
                soldier.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
                // Tiers 3 and 4 give the same f_42393_ main-hand item; tier 4 differs by the
                // trimmed armor.
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
            case 4:
                RegistryAccess regAccess = soldier.m_9236_().m_9598_();
                // orElseThrow makes a missing trim material or pattern throw before any tier-4
                // item is set.
                ArmorTrim goldEyeTrim = new ArmorTrim(
                        regAccess.m_175515_(Registries.f_266076_).m_203636_(TrimMaterials.f_265937_).orElseThrow(),
                        regAccess.m_175515_(Registries.f_266063_).m_203636_(TrimPatterns.f_266091_).orElseThrow()
                );
                ItemStack eliteHelm = new ItemStack(Items.f_42480_);
                // The same ArmorTrim instance is applied to each of the four stacks before it is
                // placed in its slot.
                ArmorTrim.m_266570_(regAccess, eliteHelm, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.HEAD, eliteHelm);
                ItemStack eliteChest = new ItemStack(Items.f_42481_);
                ArmorTrim.m_266570_(regAccess, eliteChest, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.CHEST, eliteChest);
                ItemStack eliteLegs = new ItemStack(Items.f_42482_);
                ArmorTrim.m_266570_(regAccess, eliteLegs, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.LEGS, eliteLegs);
                ItemStack eliteBoots = new ItemStack(Items.f_42483_);
                ArmorTrim.m_266570_(regAccess, eliteBoots, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.FEET, eliteBoots);
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
        }
    }
}
