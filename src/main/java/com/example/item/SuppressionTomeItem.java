/*
 * This right-click item runs only on the server. It gathers every living entity near the caster,
 * except the caster itself and players for whom m_7500_ or m_5833_ is true, and starts
 * SuppressionSlamTracker on each one using the caster's Y at cast time. It then starts the
 * 200-tick cooldown, plays a sound at the caster and sends a bold red notice to other players
 * inside the same radius. The cooldown test comes before the side test, so an item on cooldown
 * fails on both sides.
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
 * 压制术。对施术者 48 格内所有其他存活的实体（创造 / 旁观模式玩家除外）启动
 * SuppressionSlamTracker，并通知范围内的其他玩家。冷却 10 秒。
 */
public class SuppressionTomeItem extends Item {

    private static final double SUPPRESS_RADIUS = 48.0;
    private static final int COOLDOWN = 200; // 10 秒

    public SuppressionTomeItem(Properties properties) {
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
        // Distances are compared squared to avoid a square root. 48 × 48 = 2304, so an entity 40
        // blocks away (1600) is affected and one 50 blocks away (2500) is not.
        double radiusSqr = SUPPRESS_RADIUS * SUPPRESS_RADIUS;
        // The box passed to the query only narrows the search. The squared-distance term in the
        // predicate decides the final spherical radius around the caster's position.
        List<LivingEntity> targets = sw.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(SUPPRESS_RADIUS),
                e -> e != player
                        && e.m_6084_()
                        && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))
                        && e.m_20182_().m_82557_(player.m_20182_()) <= radiusSqr
        );

        // Every target gets the same caster Y, read once per call. A caster who moves afterwards
        // does not change what each tracker was given.
        for (LivingEntity target : targets) {
            // 传入施放时施术者的 Y 坐标
            SuppressionSlamTracker.start(sw, target, player.m_20186_(), player);
        }

        // The cooldown is set only after targets are processed, and it is set even when the target
        // list is empty.
        player.m_36335_().m_41524_(this, COOLDOWN);
        sw.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12363_, SoundSource.PLAYERS, 1.2f, 0.6f);

        // 通知范围内的其他玩家
        Component msg = Component.m_237113_("压制！").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        for (ServerPlayer p : sw.m_6907_()) {
            // The notice uses the same squared radius as the effect, so it reaches the same area.
            // The caster is skipped and gets no message.
            if (p != player && p.m_20280_(player) <= radiusSqr) {
                p.m_213846_(msg);
            }
        }

        return InteractionResultHolder.m_19092_(stack, false);
    }
}
