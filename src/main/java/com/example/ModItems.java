/*
 * Declares the mod's items as lazily built entries in one deferred register, which the mod entry
 * point attaches to the mod event bus. Each lambda runs only when the registry is filled. The
 * resulting RegistryObject fields are read elsewhere, for example by the client's creative-tab
 * code. The entries are four tiered spears, two tomes, a leader spawn egg and one squad-summon
 * item for each army role.
 */
package com.example;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.item.SquadSummonItem;
import com.example.item.SuppressionTomeItem;
import com.example.item.TeleportDenyTomeItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 物品注册：四种长矛、两本书、将领刷怪蛋与小队召唤物品。
 */
public class ModItems {
    /**
     * Items land under the zombie_leader namespace, so each registered name below becomes
     * zombie_leader:<name>.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zombie_leader");

    /** 压制之书（不可堆叠）。 */
    public static final RegistryObject<Item> SUPPRESSION_TOME = ITEMS.register("suppression_tome",
            () -> new SuppressionTomeItem(new Item.Properties().m_41487_(1)));

    /**
     * The spears differ only in tier and base damage: wood uses 2, the other three use 3, and all
     * share an attack speed of -2.5.
     */
    public static final RegistryObject<Item> WOODEN_SPEAR = ITEMS.register("wooden_spear",
            () -> new SpearItem(Tiers.WOOD, 2, -2.5f, new Item.Properties()));
    public static final RegistryObject<Item> IRON_SPEAR = ITEMS.register("iron_spear",
            () -> new SpearItem(Tiers.IRON, 3, -2.5f, new Item.Properties()));
    public static final RegistryObject<Item> DIAMOND_SPEAR = ITEMS.register("diamond_spear",
            () -> new SpearItem(Tiers.DIAMOND, 3, -2.5f, new Item.Properties()));
    public static final RegistryObject<Item> NETHERITE_SPEAR = ITEMS.register("netherite_spear",
            () -> new SpearItem(Tiers.NETHERITE, 3, -2.5f, new Item.Properties().m_41486_()));

    /** 传送拒绝之书（不可堆叠）。 */
    public static final RegistryObject<Item> TELEPORT_DENY_TOME = ITEMS.register("teleport_denial_tome",
            () -> new TeleportDenyTomeItem(new Item.Properties().m_41487_(1)));

    /** 将领刷怪蛋。 */
    public static final RegistryObject<Item> ZOMBIE_LEADER_SPAWN_EGG = ITEMS.register("zombie_leader_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ZOMBIE_LEADER, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));

    /** 小队召唤物品：兵种各一枚。 */
    public static final RegistryObject<Item> INFANTRY_SQUAD_EGG = ITEMS.register("infantry_squad_egg",
            () -> new SquadSummonItem(ArmyZombieEntity.Role.INFANTRY, new Item.Properties()));
    public static final RegistryObject<Item> JAVELIN_SQUAD_EGG = ITEMS.register("javelin_squad_egg",
            () -> new SquadSummonItem(ArmyZombieEntity.Role.JAVELIN, new Item.Properties()));
    public static final RegistryObject<Item> CAVALRY_SQUAD_EGG = ITEMS.register("cavalry_squad_egg",
            () -> new SquadSummonItem(ArmyZombieEntity.Role.CAVALRY, new Item.Properties()));
}
