// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Used on a block: spawns its type next to the clicked face, finalizes it as a spawn-egg spawn; one egg is used unless instabuild. */
public abstract class SpawnEggItem extends Item {
    protected SpawnEggItem(Item.Properties props) { super(props); }

    /** Plain stand-in: the entity type this egg spawns. */
    protected abstract EntityType<? extends Mob> spawnType();

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Mob mob = spawnType().m_20615_(level);
        if (mob == null) return InteractionResult.PASS;
        Player player = ctx.m_43723_();
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player == null ? 0f : player.m_146908_() + 180f, 0f);
        mob.m_6518_((ServerLevel) level, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(mob);
        if (player == null || !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
