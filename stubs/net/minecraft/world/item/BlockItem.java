// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Places its block's placement state (the block's m_5573_) where a BlockPlaceContext points; one item is used unless instabuild. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) { super(props); this.block = block; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext ctx = new BlockPlaceContext(context);
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (!level.m_8055_(pos).m_60795_()) return InteractionResult.PASS;
        BlockState state = block.m_5573_(ctx);
        if (state == null || !state.m_60710_(level, pos)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        level.m_7731_(pos, state, 3);
        Player player = ctx.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
