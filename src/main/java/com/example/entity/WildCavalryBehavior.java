/*
 * Drives a mounted spear fighter. onTickStart places a wooden spear once, then runs the remount
 * step before the melee step on every call. When the soldier is not riding, it spawns a skeleton
 * horse after a countdown and mounts it. onRideTick copies the vehicle's rotation onto the rider,
 * and applyEquipment fills the armor and spear slots by tier. Timing lives on the soldier: this
 * class sets attackCooldown and counts remountCooldown down.
 */
package com.example.entity;

import com.example.ModConfig;
import com.example.ModItems;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;

/**
 * Cavalry behavior for wild spawns.
 * Spear melee; when unmounted, spawns a fresh skeleton horse and remounts it.
 */
public class WildCavalryBehavior implements CombatBehavior {

    /**
     * Value written to soldier.attackCooldown after each swing. No swing happens while that
     * counter is above zero, and this class never lowers it.
     */
    private static final int ATTACK_CD = 30;
    /**
     * Upper bound on m_20270_(target) for a swing: a result of 3.5 still attacks, and 3.6 does
     * not. It is half a unit more than the infantry limit of 3.0.
     */
    private static final double SPEAR_REACH = 3.5;

    /**
     * Set on the first onTickStart call of this instance, so the default spear is offered only
     * once; a hand that empties later is not refilled here.
     */
    private boolean equipmentInitialized = false;

    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        if (!equipmentInitialized) {
            equipmentInitialized = true;
            // The wooden spear is placed only when m_41619_ is true for the main-hand stack, so a
            // spear given by applyEquipment is not replaced. That slot then gets m_21409_ of 0.0f,
            // as the tiered spears do.
            if (soldier.m_6844_(EquipmentSlot.MAINHAND).m_41619_()) {
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
            }
        }
        // Remount handling comes before melee on every tick. Neither returns a value, so both
        // always run.
        handleRemount(soldier);
        handleMelee(soldier);
    }

    private void handleMelee(ArmyZombieEntity soldier) {
        // Any failed check returns without touching attackCooldown, so the next tick tries again.
        if (soldier.attackCooldown > 0) return;

        LivingEntity target = soldier.m_5448_();
        if (target == null || !target.m_6084_()) return;
        // Players for which m_7500_ or m_5833_ is true are never attacked.
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return;

        if (soldier.m_20270_(target) > SPEAR_REACH) return;

        // The main-hand swing comes before performAttack, and the cooldown is set only after the
        // attack call.
        soldier.m_6674_(InteractionHand.MAIN_HAND);
        soldier.performAttack(target);
        soldier.attackCooldown = ATTACK_CD;
    }

    /**
     * If not riding, spawn a SkeletonHorse with base movement speed 0.25 and mount it. 200-tick cooldown.
     */
    private void handleRemount(ArmyZombieEntity soldier) {
        // While riding, the cooldown is held at its full config value, so the countdown starts
        // only once the soldier is off a mount.
        if (soldier.m_20159_()) {
            soldier.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
            return;
        }

        // With a cooldown of 2 when unmounted, the first call lowers it to 1, the second to 0, and
        // the third spawns a horse; a value of N means N waiting calls.
        if (soldier.remountCooldown > 0) { soldier.remountCooldown--; return; }

        SkeletonHorse horse = EntityType.f_20525_.m_20615_(soldier.m_9236_());
        // A null result leaves remountCooldown at 0, so creation is retried on the next tick.
        if (horse == null) return;

        // The horse takes the soldier's position and its m_146908_ value, with pitch 0.
        // m_30651_(true) is applied before m_7967_ adds the horse to the world.
        horse.m_7678_(soldier.m_20185_(), soldier.m_20186_(), soldier.m_20189_(),
                soldier.m_146908_(), 0f);
        horse.m_30651_(true);
        soldier.m_9236_().m_7967_(horse);

        horse.m_21051_(Attributes.f_22279_).m_22100_(0.25);

        // Goals are cleared through CavalryBehavior.clearMobGoals, and only a FloatGoal at
        // priority 0 is added back here.
        CavalryBehavior.clearMobGoals(horse);
        horse.f_21345_.m_25352_(0, new FloatGoal(horse));

        soldier.m_20329_(horse);
        // Resetting after mounting means a dismount right away waits the full period again.
        soldier.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    @Override
    public void onRideTick(ArmyZombieEntity soldier) {
        // Returns when the vehicle is absent or not a LivingEntity. Otherwise the vehicle's
        // m_146908_ value goes through m_146922_, m_5616_ and m_5618_, and m_146926_ gets 0, so
        // the rider's rotation follows the vehicle.
        if (!(soldier.m_20202_() instanceof LivingEntity horse)) return;
        float yaw = horse.m_146908_();
        soldier.m_146922_(yaw);
        soldier.m_5616_(yaw);
        soldier.m_5618_(yaw);
        soldier.m_146926_(0f);
    }

    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        // The four armor slots get m_21409_ of 0.0f before the switch, so this happens for every
        // tier; a tier outside 1 to 4 matches no case and sets no items.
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
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.IRON_SPEAR.get()));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
            case 2:
                soldier.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
                soldier.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42474_));
                soldier.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42475_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.DIAMOND_SPEAR.get()));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
            case 3:
                soldier.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
                soldier.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
                soldier.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
                // Tiers 3 and 4 use the same armor items and spear; tier 4 differs only by the
                // trim.
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.NETHERITE_SPEAR.get()));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
            case 4:
                RegistryAccess regAccess = soldier.m_9236_().m_9598_();
                // Both lookups use orElseThrow, so a registry lacking this trim material or
                // pattern throws before any tier-4 item is set.
                ArmorTrim goldEyeTrim = new ArmorTrim(
                        regAccess.m_175515_(Registries.f_266076_).m_203636_(TrimMaterials.f_265937_).orElseThrow(),
                        regAccess.m_175515_(Registries.f_266063_).m_203636_(TrimPatterns.f_266091_).orElseThrow()
                );
                ItemStack eliteHelm = new ItemStack(Items.f_42480_);
                // One ArmorTrim instance is applied with m_266570_ to each of the four stacks
                // before that stack goes into its slot.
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
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.NETHERITE_SPEAR.get()));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                break;
        }
    }
}
