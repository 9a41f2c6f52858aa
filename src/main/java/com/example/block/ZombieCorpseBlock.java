/*
 * A directional corpse block that acts as a summoning altar. On the server, using the leader-head
 * item on it inside a ritual_site structure does the following: it takes one head unless the
 * player's f_35937_ ability flag is set, removes the corpse, plays particles and a sound, spawns a
 * ZombieLeaderEntity turned by the corpse's facing, and marks the spot cleared for
 * BattlefieldFogTracker. Outside that structure, the player only gets a message. Every state
 * carries a LYING flag next to its facing.
 */
package com.example.block;

import com.example.ModBlocks;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.example.worldgen.BattlefieldFogTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ZombieCorpseBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * Defaults to false, and no code in this class sets it to true.
     */
    public static final BooleanProperty LYING = BooleanProperty.m_61465_("lying");

    public ZombieCorpseBlock(BlockBehaviour.Properties props) {
        super(props);
        // Default state: facing north and not lying. Placement overrides only the facing.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(LYING, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The facing comes from the context's m_8125_ passed through m_122424_; LYING keeps its
        // default.
        return this.m_49966_()
                .m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here for the constructor and placement to set them.
        builder.m_61104_(f_54117_, LYING);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same full cube for every facing and LYING value.
        return Shapes.m_83144_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed corpse gets its own block entity.
        return new ZombieCorpseBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Any other held item passes, so other interaction handling can run.
        if (!held.m_150930_(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM.get())) return InteractionResult.PASS;
        // The client only reports success, and all changes happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Past the client check the level is server-side, which the cast relies on.
        ServerLevel serverLevel = (ServerLevel) level;

        // 只有位于仪式遗址结构内的尸体才能召唤统帅
        StructureStart ritual = serverLevel.m_215010_()
                .m_220488_(pos, ResourceKey.m_135785_(Registries.f_256944_,
                        new ResourceLocation("zombie_leader", "ritual_site")));
        // When the ritual-site lookup fails m_73603_, the head is kept and the player only sees
        // the message; CONSUME still ends the interaction.
        if (!ritual.m_73603_()) {
            player.m_5661_(
                    Component.m_237113_("尸体毫无反应……只有仪式遗址停尸台上的尸体，才能承载统帅的降临。"), true);
            return InteractionResult.CONSUME;
        }

        // Read from the corpse's state and later used as the leader's rotation.
        Direction facing = state.m_61143_(f_54117_);

        // Players with the f_35937_ ability flag keep the head.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        // The corpse is removed before the leader appears at the same position.
        level.m_7471_(pos, false);

        // Two bursts centred on the block, 30 and then 20 particles, starting 1.0 and 0.8 above
        // its base.
        serverLevel.m_8767_(ParticleTypes.f_123746_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                30, 0.3, 0.5, 0.3, 0.02);
        serverLevel.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5,
                20, 0.3, 0.4, 0.3, 0.01);
        level.m_5594_(null, pos, SoundEvents.f_11868_,
                SoundSource.HOSTILE, 1.0f, 0.8f);

        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        // If creation returns null, no leader appears, but the head is already used and the spot
        // is still marked cleared below.
        if (leader != null) {
            // Centred on the block at its base height, with yaw from the facing's m_122435_ and
            // pitch 0.
            leader.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    facing.m_122435_(), 0);
            // m_6518_ runs with the difficulty from m_6436_ at pos and MobSpawnType.EVENT before
            // m_7967_ adds the leader to the level.
            leader.m_6518_(serverLevel, level.m_6436_(pos),
                    MobSpawnType.EVENT, null, null);
            level.m_7967_(leader);
        }

        // Runs whether or not a leader was spawned.
        BattlefieldFogTracker.markCleared(serverLevel, pos);
        return InteractionResult.CONSUME;
    }
}
