// Stand-in for Minecraft's net.minecraft.world.level.block.HorizontalDirectionalBlock: only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    /** facing: the four horizontal directions. */
    public static final DirectionProperty f_54117_ = new DirectionProperty("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties props) { super(props); }
}
