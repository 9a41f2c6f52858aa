// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: only what the mod calls, written from its callers.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One canonical object per block and property combination, so states compare with ==. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;
    /** Global id in Block.f_49791_. */
    private final int id;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
        this.id = Block.f_49791_.add(this);
    }

    public int id() { return id; }
    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    /**
     * Only the plain air block counts as air in this stub, whereas Minecraft also treats cave air
     * and void air as air.
     */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    /**
     * Every state reports an empty fluid in this stub, unlike Minecraft, where water and
     * waterlogged states return their fluid.
     */
    public FluidState m_60819_() { return FluidState.EMPTY; }
    /** Solid for standing on and for motion-blocking heightmaps: the block has collision. */
    public boolean m_280296_() { return block.props.hasCollision && !m_60795_(); }
    public boolean canOcclude() { return block.props.canOcclude && !m_60795_(); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.props.destroyTime; }
    public boolean m_60710_(LevelReader level, BlockPos pos) { return block.m_7898_(this, level, pos); }

    /** Full collision cube, so its faces carry what rests on them. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // The face argument is ignored here: only states whose collision box spans the whole cube
        // pass. Minecraft tests the given face, so a top slab's upper face holds things there but
        // not here.
        if (!m_280296_()) return false;
        VoxelShape s = block.m_5940_(this, level, pos, CollisionContext.m_82749_());
        if (s.m_83281_()) return false;
        var b = s.m_83215_();
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        BlockState s = definition.lookup(m);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        return s;
    }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
