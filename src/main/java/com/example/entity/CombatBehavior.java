package com.example.entity;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;

/**
 * Role behavior of a soldier, picked by ArmyZombieEntity.setRole. The tick hooks do nothing unless
 * overridden, since each behavior needs only some of them.
 */
public interface CombatBehavior {

    /** Runs on the server after the equipment upgrade and before the soldier moves. */
    default void onTickStart(ArmyZombieEntity soldier) {
    }

    /** Runs on the server after movement, blocking and the attack cooldown countdown. */
    default void onTickEnd(ArmyZombieEntity soldier) {
    }

    /** Runs after the soldier's ride tick, while it rides something. */
    default void onRideTick(ArmyZombieEntity soldier) {
    }

    /** Puts on the kit of a tier from 1 to 4; tier 0 is the soldier's own rookie kit. */
    void applyEquipment(ArmyZombieEntity soldier, int tier);

    /**
     * The soldier's commander, or null for a wild soldier or one whose commander is not loaded.
     */
    static ZombieLeaderEntity commanderOf(ArmyZombieEntity soldier) {
        UUID id = soldier.commanderId;
        if (id == null || !(soldier.m_9236_() instanceof ServerLevel level)) return null;
        Entity e = level.m_8791_(id);
        return e instanceof ZombieLeaderEntity leader ? leader : null;
    }

    /**
     * A foe is the soldier's own target or any enemy its commander has engaged, so lance and
     * blast damage never reach the army's own side or bystanders.
     */
    static boolean isFoe(ArmyZombieEntity soldier, LivingEntity e) {
        if (!e.m_6084_() || e.m_213877_()) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        if (e == soldier.m_5448_()) return true;
        ZombieLeaderEntity leader = commanderOf(soldier);
        return leader != null && leader.isEngaged(e);
    }

    /**
     * Armour of tiers 1 to 4: iron, diamond, netherite, and netherite with one gold eye trim at
     * tier 4. None of it drops. Any other tier leaves the armour as it is.
     */
    static void equipArmor(ArmyZombieEntity soldier, int tier) {
        Item[] set = switch (tier) {
            case 1 -> new Item[]{Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_};
            case 2 -> new Item[]{Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_};
            case 3, 4 -> new Item[]{Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_};
            default -> null;
        };
        if (set == null) return;
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        RegistryAccess regAccess = soldier.m_9236_().m_9598_();
        // orElseThrow throws if either registry entry is absent, as in the wild kits.
        ArmorTrim goldEyeTrim = tier != 4 ? null : new ArmorTrim(
                regAccess.m_175515_(Registries.f_266076_).m_203636_(TrimMaterials.f_265937_).orElseThrow(),
                regAccess.m_175515_(Registries.f_266063_).m_203636_(TrimPatterns.f_266091_).orElseThrow());
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = new ItemStack(set[i]);
            if (goldEyeTrim != null) ArmorTrim.m_266570_(regAccess, stack, goldEyeTrim);
            soldier.m_8061_(slots[i], stack);
            soldier.m_21409_(slots[i], 0.0f);
        }
    }
}
