// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType: only what the mod calls, written from its callers.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public interface BlockEntitySupplier<T extends BlockEntity> { T create(BlockPos pos, BlockState state); }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = validBlocks; }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = validBlocks; }

        /** of(factory, blocks the type may attach to) */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /** build(dataFixerType): the data-fixer type is not used by the stand-in. */
        public BlockEntityType<T> m_58966_(Object dataType) { return new BlockEntityType<>(factory, validBlocks); }
    }
}
