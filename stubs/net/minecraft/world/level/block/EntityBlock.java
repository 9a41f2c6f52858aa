// Stand-in for Minecraft's net.minecraft.world.level.block.EntityBlock: only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block whose states carry a block entity, made by the level when the block is set. */
public interface EntityBlock {
    BlockEntity m_142194_(BlockPos pos, BlockState state);
}
