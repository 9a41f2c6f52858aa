/*
 * Used on a block, this item spawns a squad of the role fixed at construction in the block next to
 * the clicked face, through SquadCaptainManager.spawnSquad. It then removes one item unless the
 * player's f_35937_ flag is set, and tells the player the unit name and the captain's member
 * count.
 */
package com.example.item;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.SquadCaptain;
import com.example.entity.SquadCaptainManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SquadSummonItem extends Item {

    private final ArmyZombieEntity.Role unitType;

    public SquadSummonItem(ArmyZombieEntity.Role unitType, Properties properties) {
        super(properties);
        this.unitType = unitType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When level.f_46443_ is set it returns SUCCESS without spawning. Everything below runs
        // only on the other side, which is why the later cast of level to ServerLevel holds.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // 在点击面相邻的方块处召唤小队
        BlockPos anchor = context.m_8083_().m_121945_(context.m_43719_());
        SquadCaptain captain = SquadCaptainManager.spawnSquad(
                (ServerLevel) level, anchor, unitType, level.m_213780_()
        );

        // 使用后消耗一个（创造模式除外）
        Player player = context.m_43723_();
        // The player can be null here. The squad is still spawned, but no item is taken and no
        // message is sent.
        if (player != null) {
            if (!player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
            // This switch expression has no default, so adding a Role constant breaks compilation
            // until a case for it is added here.
            String unitName = switch (unitType) {
                case INFANTRY -> "步兵";
                case CAVALRY -> "骑兵";
                case JAVELIN -> "投矛手";
            };
            player.m_213846_(Component.m_237113_(
                    unitName + "小队已集结：" + captain.getMemberCount() + " 人"
            ));
        }

        return InteractionResult.CONSUME;
    }
}
