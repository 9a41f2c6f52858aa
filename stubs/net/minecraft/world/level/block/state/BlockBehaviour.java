// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: only what the mod calls, written from its callers.
package net.minecraft.world.level.block.state;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable block behaviour; defaults are those of a plain full cube. */
public abstract class BlockBehaviour {
    public final Properties props;

    protected BlockBehaviour(Properties props) { this.props = props; }

    /** use: right click on the block; PASS lets the held item act. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** updateShape: a neighbour in {@code direction} changed; returns the state this block should become. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** Scheduled tick. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    /** Loot of a broken block (vanilla loot tables are not rebuilt: nothing by default). */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) { return List.of(); }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return props.hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        public float destroyTime, explosionResistance;
        public boolean hasCollision = true, canOcclude = true;
        public SoundType soundType;

        /** of() */
        public static Properties m_284310_() { return new Properties(); }

        /** copy(block) */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = new Properties(), o = block.props;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance;
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.soundType = o.soundType;
            return p;
        }

        public Properties m_60913_(float destroyTime, float resistance) { this.destroyTime = destroyTime; explosionResistance = resistance; return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        /** Flag with no stand-in effect (no drawing, offsets or piston pushes here). */
        public Properties m_222994_() { return this; }
    }
}
