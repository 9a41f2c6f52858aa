// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: only what the mod calls, written from its callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data at one block position; the level creates it through the block's EntityBlock factory and keeps its state current. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState state;
    protected Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public BlockState m_58900_() { return state; }
    public BlockPos m_58899_() { return pos; }
    public Level m_58904_() { return level; }

    /** Stand-in: set by the level when it keeps this block entity. */
    public void attach(Level level, BlockState state) { this.level = level; this.state = state; }
}
