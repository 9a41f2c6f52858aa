/*
 * A block whose outline is one fixed half-height box and which gives each placed state a head
 * block entity; the game reads both through the two overridden methods.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * 僵尸统帅头颅方块：放在地上的 8×8×8 头颅，方块实体为 {@link ZombieLeaderHeadBlockEntity}。
 */
public class ZombieLeaderHeadBlock extends Block implements EntityBlock {

    /** 头颅占方块中央下半部分。 */
    private static final VoxelShape SHAPE = Block.m_49796_(4.0, 0, 4.0, 12.0, 8.0, 12.0);

    public ZombieLeaderHeadBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Returns the same shared shape for every state, position and context, so nothing about the
     * placed state changes the box.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /**
     * Makes a new block entity on each call; its constructor needs the head block entity type
     * registered first.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ZombieLeaderHeadBlockEntity(pos, state);
    }
}
