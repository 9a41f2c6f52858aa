/*
 * A block item adding nothing to BlockItem; placement, and so facing, is left to the block it
 * wraps.
 */
package com.example.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * 僵尸尸体物品：放置 {@link ZombieCorpseBlock}，朝向由方块的放置状态决定。
 */
public class ZombieCorpseItem extends BlockItem {

    public ZombieCorpseItem(Block block, Item.Properties props) {
        super(block, props);
    }
}
