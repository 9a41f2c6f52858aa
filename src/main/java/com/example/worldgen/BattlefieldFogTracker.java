/*
 * This class works out on the server, for each player, which battlefield site they stand in and
 * whether it is cleared. It pushes that pair to BattlefieldFogSync only when it changes. Sites
 * come from the level's StructureAnchoredBiomeSource, and the cleared and leader-dead flags are
 * kept as packed BlockPos longs in per-level SavedData. LAST_SENT is the only state kept between
 * ticks. Logout and markCleared remove entries from it, which forces a send on the next syncPlayer
 * for that player.
 */
package com.example.worldgen;

import com.example.network.BattlefieldFogSync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 战场迷雾状态跟踪。每 SYNC_INTERVAL tick 为每个服务端玩家计算其所在战场的中心与清理状态，
 * 只在状态变化时通过 {@link BattlefieldFogSync} 同步给客户端。
 * 清理状态与首领死亡状态由 {@link FogData} 持久化。
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public class BattlefieldFogTracker {

    private static final ResourceKey<Biome> BATTLEFIELD_RUINS = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("zombie_leader", "battlefield_ruins")
    );

    /** 每玩家每几 tick 检查一次。 */
    private static final int SYNC_INTERVAL = 10;

    /** 查找最近战场中心时的搜索半径。 */
    private static final int SITE_SEARCH_RADIUS = 400;

    /**
     * 上次给该玩家同步的 fog 状态。
     * <p>packedCenter == Long.MIN_VALUE 表示"该玩家此刻不在战场上下文"，cleared 无意义。</p>
     */
    private record SentState(long packedCenter, boolean cleared) {}

    /** 每玩家最近一次发出的状态——只有状态变化时才发包。 */
    private static final  Map<UUID, SentState> LAST_SENT = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work is done only in the END phase, only for server players, and only when f_19797_ is a
        // multiple of 10. A value of 30 syncs, while 25 is skipped.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.f_19797_ % SYNC_INTERVAL != 0) return;

        syncPlayer(sp);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_SENT.remove(event.getEntity().m_20148_());
    }

    /**
     * 战场清理完成后调用——把对应战场的 cleared 标志设为 true，并立即给该维度的所有玩家
     * 强制重推一次。
     */
    public static void markCleared(ServerLevel level, BlockPos corpsePos) {
        // The corpse position is used only to locate the site. If findSiteCenter returns null,
        // nothing is stored and no player is resynced.
        BlockPos site = findSiteCenter(level, corpsePos);
        if (site == null) return;

        FogData.get(level).setCleared(site);

        // 不靠定时器：清掉 LAST_SENT 让状态强制 dirty，再立刻跑一遍 syncPlayer。
        for (ServerPlayer p : level.m_6907_()) {
            LAST_SENT.remove(p.m_20148_());
            syncPlayer(p);
        }
    }

    private static void syncPlayer(ServerPlayer sp) {
        ServerLevel level = sp.m_284548_();
        BlockPos site = null;
        boolean cleared = false;

        // 仅在主世界且玩家位于战场群系内时查找战场中心
        if (level.m_46472_().equals(Level.f_46428_)
                && level.m_204166_(sp.m_20183_()).m_203565_(BATTLEFIELD_RUINS)) {
            site = findSiteCenter(level, sp.m_20183_());
            if (site != null) {
                cleared = FogData.get(level).isCleared(site);
            }
        }

        // 不在战场上下文时用 Long.MIN_VALUE 占位
        long packed = site == null ? Long.MIN_VALUE : site.m_121878_();
        SentState next = new SentState(packed, cleared);
        // Record equality compares both fields, so the same site flipping to cleared sends once.
        // On a first sync the map returns null, equals is false, and the player always gets an
        // initial packet, even one with a null center.
        if (next.equals(LAST_SENT.get(sp.m_20148_()))) return;
        LAST_SENT.put(sp.m_20148_(), next);

        BattlefieldFogSync.send(sp, site, cleared);
    }

    /**
     * 返回 pos 附近最近的战场中心；群系源未被包装为 {@link StructureAnchoredBiomeSource}
     * 或找不到时返回 null。
     */
    public static BlockPos findSiteCenter(ServerLevel level, BlockPos pos) {
        // This returns null both when the generator's biome source was never wrapped and when
        // findNearestSiteCenter returns empty within SITE_SEARCH_RADIUS.
        if (!(level.m_7726_().m_8481_().m_62218_() instanceof StructureAnchoredBiomeSource)) {
            return null;
        }
        // The sampler and the m_7328_ value are passed straight through; the actual search lives
        // in StructureAnchoredBiomeSource.
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        return ((StructureAnchoredBiomeSource) level.m_7726_().m_8481_().m_62218_())
                .findNearestSiteCenter(level.m_7328_(), sampler, pos, SITE_SEARCH_RADIUS)
                .orElse(null);
    }

    /**
     * 标记 nearPos 附近战场的首领已死。
     */
    public static void markLeaderDead(ServerLevel level, BlockPos nearPos) {
        BlockPos site = findSiteCenter(level, nearPos);
        if (site == null) return;
        FogData.get(level).setLeaderDead(site);
    }

    /**
     * 持久化战场清理状态与首领死亡状态的 SavedData，服务器重启后仍保留。
     */
    public static class FogData extends SavedData {
        /**
         * get loads data by this name. Changing it makes get create empty data instead of reading
         * what was saved before.
         */
        private static final String DATA_NAME = "zombie_leader_battlefield_fog";
        /**
         * Entries are exact packed centers, so isCleared matches only the precise position
         * findSiteCenter returns, not any other block inside the site.
         */
        private final Set<Long> clearedSites = new HashSet<>();
        /** 首领已死的战场中心（打包坐标）。 */
        private final Set<Long> leaderDeadSites = new HashSet<>();

        public static FogData load(CompoundTag tag) {
            FogData d = new FogData();
            for (long v : tag.m_128467_("cleared")) d.clearedSites.add(v);
            for (long v : tag.m_128467_("leaderDead")) d.leaderDeadSites.add(v);
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Each set is copied into an array of its exact size. HashSet order is not kept across
            // save and load, which does not affect membership tests.
            long[] arr = new long[clearedSites.size()];
            int i = 0;
            for (long v : clearedSites) arr[i++] = v;
            tag.m_128388_("cleared", arr);

            long[] dead = new long[leaderDeadSites.size()];
            i = 0;
            for (long v : leaderDeadSites) dead[i++] = v;
            tag.m_128388_("leaderDead", dead);
            return tag;
        }

        public static FogData get(ServerLevel level) {
            // FogData is fetched from the level's own data storage, creating an empty instance
            // with FogData::new when none is stored. Sites marked in one level's data are
            // therefore not seen from another level.
            return level.m_8895_().m_164861_(FogData::load, FogData::new, DATA_NAME);
        }

        public boolean isCleared(BlockPos site) {
            return clearedSites.contains(site.m_121878_());
        }

        public void setCleared(BlockPos site) {
            clearedSites.add(site.m_121878_());
            m_77762_();
        }

        /** 该战场的首领是否已死。 */
        public boolean isLeaderDead(BlockPos site) {
            return leaderDeadSites.contains(site.m_121878_());
        }

        /**
         * As with setCleared, the marker is never removed by the code here, so a dead leader stays
         * recorded across restarts.
         */
        public void setLeaderDead(BlockPos site) {
            leaderDeadSites.add(site.m_121878_());
            m_77762_();
        }
    }
}
