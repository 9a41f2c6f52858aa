// Stand-in for Minecraft's net.minecraft.world.level.block.Block: only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
    /** Global block-state ids, in the order states are created. */
    public static final IdMapper f_49791_ = new IdMapper();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties props) {
        super(props);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        defaultState = f_49792_.m_61090_();
    }

    /** createBlockStateDefinition: adds this block's properties. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    /** Placement state for a block item placing this block. */
    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }

    /** box() in 1/16 block units. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.m_7981_(this) + "}"; }

    public static final class IdMapper {
        private final List<BlockState> byId = new ArrayList<>();

        public synchronized int add(BlockState s) { byId.add(s); return byId.size() - 1; }
        /** byId: null when unknown. */
        public BlockState m_7942_(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
        /** getId: -1 when unknown. */
        public int m_7447_(BlockState s) { return s == null ? -1 : s.id(); }
    }
}
