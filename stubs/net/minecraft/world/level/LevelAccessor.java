// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: only what the mod calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    /** setBlock with update flags (1 neighbours, 2 clients, 16 no shape updates, 32 no drops); true when it changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** scheduleTick: the block's m_213897_ runs after {@code delay} ticks if it is still there. */
    void m_186460_(BlockPos pos, Block block, int delay);
}
