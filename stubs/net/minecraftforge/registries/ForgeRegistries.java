// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: only what the mod calls, written from its callers.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Each field here is the vanilla registry itself, not a Forge wrapper registry.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = BuiltInRegistries.BLOCK;
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.ITEM;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.ENTITY_TYPE;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = BuiltInRegistries.BLOCK_ENTITY_TYPE;
    public static final IForgeRegistry<Feature<?>> FEATURES = BuiltInRegistries.FEATURE;
}
