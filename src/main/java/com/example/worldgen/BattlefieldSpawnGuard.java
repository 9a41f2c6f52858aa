/*
 * This class denies natural monster spawns on battlefields whose leader is still alive, by setting
 * DENY in Forge's spawn placement check. Every test that fails returns early without touching the
 * event's result, so only the full chain of checks reaches the final DENY.
 */
package com.example.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 战场区域内禁止怪物自然生成。
 * <p>
 * 拦截条件（全部命中才 DENY）：
 * <ol>
 *   <li>{@code event.getSpawnType() == NATURAL}</li>
 *   <li>实体是 {@link MobCategory#MONSTER}</li>
 *   <li>位置在战场 patch 群系内（{@code battlefield_ruins}）</li>
 *   <li>能找到对应的战场中心，且该战场的首领还没死（{@code isLeaderDead}）</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public final class BattlefieldSpawnGuard {

    private BattlefieldSpawnGuard() {}

    private static final ResourceKey<Biome> BATTLEFIELD_RUINS = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("zombie_leader", "battlefield_ruins")
    );

    @SubscribeEvent
    public static void onSpawnPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        // Only an existing DENY is left alone. Any other earlier result, including ALLOW, can
        // still be overwritten with DENY at the end.
        if (event.getResult() == Event.Result.DENY) return; // 别人早先就 deny 了

        // 只拦自然生成。
        if (event.getSpawnType() != MobSpawnType.NATURAL) return;

        // 只拦怪物类；被动动物仍能自然生成。
        if (event.getEntityType().m_20674_() != MobCategory.MONSTER) return;

        // m_6018_ provides the ServerLevel that findSiteCenter and FogData.get require.
        ServerLevel sw = event.getLevel().m_6018_();

        BlockPos pos = event.getPos();
        // This biome check comes before the site search, so spawns outside battlefield_ruins never
        // pay for findSiteCenter.
        if (!sw.m_204166_(pos).m_203565_(BATTLEFIELD_RUINS)) return;

        // 该战场首领已死 → 恢复自然生成。
        BlockPos site = BattlefieldFogTracker.findSiteCenter(sw, pos);
        if (site == null) return;  // 找不到战场中心 → 放行
        BattlefieldFogTracker.FogData fog = BattlefieldFogTracker.FogData.get(sw);
        // Once markLeaderDead has stored this exact center, spawns here follow normal rules. A
        // different center packs to a different long and stays guarded.
        if (fog.isLeaderDead(site)) return;

        event.setResult(Event.Result.DENY);
    }
}
