// Stand-in for Minecraft's net.minecraft.world.item.Items: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

public class Items {
    public static final Item f_42420_ = sword("wooden_sword", Tiers.WOOD);
    public static final Item f_42425_ = sword("stone_sword", Tiers.STONE);
    public static final Item f_42430_ = sword("golden_sword", Tiers.GOLD);
    public static final Item f_42383_ = sword("iron_sword", Tiers.IRON);
    public static final Item f_42388_ = sword("diamond_sword", Tiers.DIAMOND);
    public static final Item f_42393_ = sword("netherite_sword", Tiers.NETHERITE);
    /**
     * The leather helmet is a plain ArmorItem in this stub; in Minecraft it is a dyeable armour
     * item.
     */
    public static final Item f_42407_ = armor("leather_helmet", EquipmentSlot.HEAD, 5);
    public static final Item f_42464_ = armor("chainmail_helmet", EquipmentSlot.HEAD, 15);
    public static final Item f_42465_ = armor("chainmail_chestplate", EquipmentSlot.CHEST, 15);
    public static final Item f_42466_ = armor("chainmail_leggings", EquipmentSlot.LEGS, 15);
    public static final Item f_42467_ = armor("chainmail_boots", EquipmentSlot.FEET, 15);
    public static final Item f_42468_ = armor("iron_helmet", EquipmentSlot.HEAD, 15);
    public static final Item f_42469_ = armor("iron_chestplate", EquipmentSlot.CHEST, 15);
    public static final Item f_42470_ = armor("iron_leggings", EquipmentSlot.LEGS, 15);
    public static final Item f_42471_ = armor("iron_boots", EquipmentSlot.FEET, 15);
    public static final Item f_42472_ = armor("diamond_helmet", EquipmentSlot.HEAD, 33);
    public static final Item f_42473_ = armor("diamond_chestplate", EquipmentSlot.CHEST, 33);
    public static final Item f_42474_ = armor("diamond_leggings", EquipmentSlot.LEGS, 33);
    public static final Item f_42475_ = armor("diamond_boots", EquipmentSlot.FEET, 33);
    public static final Item f_42476_ = armor("golden_helmet", EquipmentSlot.HEAD, 7);
    public static final Item f_42477_ = armor("golden_chestplate", EquipmentSlot.CHEST, 7);
    public static final Item f_42478_ = armor("golden_leggings", EquipmentSlot.LEGS, 7);
    public static final Item f_42479_ = armor("golden_boots", EquipmentSlot.FEET, 7);
    public static final Item f_42480_ = armor("netherite_helmet", EquipmentSlot.HEAD, 37);
    public static final Item f_42481_ = armor("netherite_chestplate", EquipmentSlot.CHEST, 37);
    public static final Item f_42482_ = armor("netherite_leggings", EquipmentSlot.LEGS, 37);
    public static final Item f_42483_ = armor("netherite_boots", EquipmentSlot.FEET, 37);
    /**
     * This stub registers a plain Item with a stack size of 1. Minecraft registers a
     * HorseArmorItem that carries a protection value.
     */
    public static final Item f_42653_ = reg("diamond_horse_armor", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42713_ = reg("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item f_42740_ = reg("shield", new ShieldItem(new Item.Properties().durability(336)));

    /**
     * Every sword gets plain properties in this stub, so netherite swords are not fire resistant.
     * Minecraft marks netherite items fireResistant.
     */
    private static Item sword(String id, Tier tier) { return reg(id, new SwordItem(tier, 3, -2.4f, new Item.Properties())); }

    /** Durability is the material's factor times the slot's base (head 11, chest 16, legs 15, feet 13). */
    private static Item armor(String id, EquipmentSlot slot, int factor) {
        int base = switch (slot) { case HEAD -> 11; case CHEST -> 16; case LEGS -> 15; default -> 13; };
        // Only durability reaches the ArmorItem in this stub. Minecraft's ArmorItem also takes an
        // armour material, and netherite armour is fire resistant there.
        return reg(id, new ArmorItem(new Item.Properties().durability(base * factor)));
    }

    private static <T extends Item> T reg(String id, T item) {
        ((MappedRegistry<Item>) BuiltInRegistries.f_257033_).register("minecraft:" + id, item);
        return item;
    }
}
