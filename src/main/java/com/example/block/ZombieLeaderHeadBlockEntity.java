package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 僵尸统帅头颅的方块实体：不存数据，仅供渲染。
 */
public class ZombieLeaderHeadBlockEntity extends BlockEntity {

    public ZombieLeaderHeadBlockEntity(BlockPos pos, BlockState state) {
        // The ZOMBIE_LEADER_HEAD type must be registered before any instance is constructed.
        super(ModBlockEntities.ZOMBIE_LEADER_HEAD.get(), pos, state);
    }
}
