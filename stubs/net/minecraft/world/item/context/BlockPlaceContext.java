// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: only what the mod calls, written from its callers.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Placing a block: into the clicked block when that is air, otherwise next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private static final Direction[] BY_YAW = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.getHand(), ctx.m_43722_(), ctx.m_43725_().m_8055_(ctx.m_8083_()).m_60795_()
                ? ctx.m_8083_() : ctx.m_8083_().m_121945_(ctx.m_43719_()), ctx.m_43719_());
    }

    /** The way the player looks, flattened to a horizontal direction (north without a player). */
    public Direction m_8125_() {
        if (m_43723_() == null) return Direction.NORTH;
        return BY_YAW[(int) Math.floor(m_43723_().m_146908_() / 90.0 + 0.5) & 3];
    }
}
