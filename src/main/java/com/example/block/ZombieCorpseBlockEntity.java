package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 僵尸尸体的方块实体：不存数据，只让 ZombieCorpseRenderer 按方块状态与位置绘制尸体。
 */
public class ZombieCorpseBlockEntity extends BlockEntity {

    public ZombieCorpseBlockEntity(BlockPos pos, BlockState state) {
        // The ZOMBIE_CORPSE type must be registered before any instance is constructed.
        super(ModBlockEntities.ZOMBIE_CORPSE.get(), pos, state);
    }
}
