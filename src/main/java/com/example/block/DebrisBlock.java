/*
 * A debris block with one fixed shape that removes itself when its support below fails. An update
 * from below schedules a tick one step later, and that tick checks m_60710_ again and, only if it
 * still fails, destroys the block with drops. If the support comes back before the tick runs, the
 * block stays in place.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 战场残骸方块：使用构造时传入的形状，下方方块顶面不再稳固时自行破坏并掉落。
 */
public class DebrisBlock extends Block {

    /**
     * Given at construction and returned for every state and position.
     */
    private final VoxelShape shape;

    public DebrisBlock(BlockBehaviour.Properties props, VoxelShape shape) {
        super(props);
        this.shape = shape;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shape;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Survival depends only on the block directly below, tested on its upward-facing side with
        // m_60783_.
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update coming from below can schedule removal; updates from every other
        // direction go straight to the parent.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos))
            level.m_186460_(pos, this, 1);
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The true argument asks for drops, so breaking the support yields the block's loot rather
        // than deleting it.
        if (!state.m_60710_(level, pos))
            level.m_46961_(pos, true);
    }
}
