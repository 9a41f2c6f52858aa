/*
 * This right-click item runs only on the server. It starts TeleportCrushTracker on every living
 * entity within 48 blocks of the caster, skipping the caster and players for whom m_7500_ or
 * m_5833_ is true. It then sets a 100-tick cooldown, plays a sound and sends a bold purple notice
 * to nearby players. It follows the same steps as the suppression tome, except the tracker
 * receives only the level and the target.
 */
package com.example.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 禁止传送之书：对施术者 48 格内所有其他存活的实体（创造 / 旁观模式玩家除外）启动
 * TeleportCrushTracker，并通知范围内的其他玩家。冷却 5 秒。
 */
public class TeleportDenyTomeItem extends Item {

    private static final double DENY_RADIUS = 48.0;
    private static final int COOLDOWN = 100; // 5 秒

    public TeleportDenyTomeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        ServerLevel sw = (ServerLevel) level;
        // The radius is squared once: 48² = 2304. Both the target filter and the chat loop compare
        // against it.
        double radiusSqr = DENY_RADIUS * DENY_RADIUS;
        // The search box only limits which entities are tested. The predicate's distance term
        // trims the box corners, so an entity at offset (40, 0, 40) is excluded because 3200 >
        // 2304.
        List<LivingEntity> targets = sw.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(DENY_RADIUS),
                e -> e != player
                        && e.m_6084_()
                        && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))
                        && e.m_20182_().m_82557_(player.m_20182_()) <= radiusSqr
        );

        for (LivingEntity target : targets) {
            // Each target is started independently. Entities added after this query are not
            // affected until the next cast.
            TeleportCrushTracker.start(sw, target);
        }

        // The cooldown starts even when no targets were found, so casting on nobody still costs
        // the five seconds.
        player.m_36335_().m_41524_(this, COOLDOWN);
        sw.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 0.5f);

        // 通知范围内的其他玩家
        Component msg = Component.m_237113_("禁止传送！").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        for (ServerPlayer p : sw.m_6907_()) {
            // The caster is excluded from the notice. The distance check matches the effect
            // radius, so only players who could be targeted are told.
            if (p != player && p.m_20280_(player) <= radiusSqr) {
                p.m_213846_(msg);
            }
        }

        return InteractionResultHolder.m_19092_(stack, false);
    }
}
