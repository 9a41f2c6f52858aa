/*
 * Adds nothing to BlockItem; the clicked block's use runs before the item's, so placing happens
 * only when the block declines.
 */
package com.example.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * 僵尸统帅头颅物品：放置 {@link ZombieLeaderHeadBlock}。对仪式遗址内的尸体使用时，
 * 由 {@link ZombieCorpseBlock} 先处理（召唤统帅），不会放置头颅。
 */
public class ZombieLeaderHeadItem extends BlockItem {

    public ZombieLeaderHeadItem(Block block, Item.Properties props) {
        super(block, props);
    }
}
