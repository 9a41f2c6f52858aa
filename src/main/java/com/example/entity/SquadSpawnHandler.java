/*
 * Runs spawn attempts for every player in one server level, once every configured scan interval,
 * at the end phase of the server tick. Each attempt passes a series of early-return checks: a
 * random chance, a level check above the player and at the chosen surface, the battlefield ruins
 * biome, a living site leader, and the nearby army zombie cap. Only an attempt that clears every
 * check hands a surface position and a weighted role to SquadCaptainManager.
 */
package com.example.entity;

import com.example.ModConfig;
import com.example.worldgen.BattlefieldFogTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Periodically spawns squads near players inside the battlefield ruins biome. The squad's role is
 * rolled from the configured weights.
 */
public final class SquadSpawnHandler {
    private SquadSpawnHandler() {}

    /**
     * Key compared against the biome at the candidate surface position; only that biome gets
     * squads.
     */
    private static final ResourceKey<Biome> BATTLEFIELD_RUINS = ResourceKey.m_135785_(
            Registries.f_256952_, new ResourceLocation("zombie_leader", "battlefield_ruins"));

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in two phases, so filtering to END keeps one scan per tick.
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129783_();
        if (level.m_46467_() % ModConfig.BIOME_SQUAD_SCAN_INTERVAL != 0) return;
        for (ServerPlayer player : level.m_6907_()) {
            trySpawnNear(level, player);
        }
    }

    private static void trySpawnNear(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.m_213780_();
        if (random.m_188500_() >= ModConfig.BIOME_SQUAD_SPAWN_CHANCE) return;
        if (!level.m_45527_(player.m_20183_().m_7494_())) return;

        double angle = random.m_188500_() * Math.PI * 2.0;
        // The distance lies in the ring between the min and max settings; with min 24, max 48 and
        // a roll of 0.5 it is 24 + 0.5 * 24 = 36 blocks.
        double dist = ModConfig.BIOME_SQUAD_MIN_DIST
                + random.m_188500_() * (ModConfig.BIOME_SQUAD_MAX_DIST - ModConfig.BIOME_SQUAD_MIN_DIST);
        BlockPos center = player.m_20183_().m_7918_(
                (int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist));
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center);
        if (!level.m_45527_(surface)) return;

        if (!level.m_204166_(surface).m_203565_(BATTLEFIELD_RUINS)) return;

        // No squad spawns once this site's leader has been killed.
        BlockPos site = BattlefieldFogTracker.findSiteCenter(level, surface);
        // A null site means no site center was found, so spawning goes ahead.
        if (site != null && BattlefieldFogTracker.FogData.get(level).isLeaderDead(site)) return;

        // Hard cap: stop spawning once this area is crowded.
        int nearby = level.m_45976_(ArmyZombieEntity.class, AABB.m_165882_(
                surface.m_252807_(), ModConfig.BIOME_SQUAD_CAP_RADIUS * 2.0,
                64.0, ModConfig.BIOME_SQUAD_CAP_RADIUS * 2.0)).size();
        // The count covers a box twice the cap radius wide and 64 blocks tall around the surface.
        if (nearby >= ModConfig.BIOME_SQUAD_NEARBY_CAP) return;

        SquadCaptainManager.spawnSquad(level, surface, rollRole(random), random);
    }

    /**
     * Picks a role in proportion to its configured weight. With weights 5, 3 and 2, a roll from 0
     * to 9 gives infantry for 0 to 4, javelin for 5 to 7 and cavalry for 8 and 9.
     */
    private static ArmyZombieEntity.Role rollRole(RandomSource random) {
        int total = ModConfig.BIOME_SQUAD_WEIGHT_INFANTRY
                + ModConfig.BIOME_SQUAD_WEIGHT_JAVELIN
                + ModConfig.BIOME_SQUAD_WEIGHT_CAVALRY;
        if (total <= 0) return ArmyZombieEntity.Role.INFANTRY;
        int roll = random.m_188503_(total);
        if (roll < ModConfig.BIOME_SQUAD_WEIGHT_INFANTRY) return ArmyZombieEntity.Role.INFANTRY;
        roll -= ModConfig.BIOME_SQUAD_WEIGHT_INFANTRY;
        if (roll < ModConfig.BIOME_SQUAD_WEIGHT_JAVELIN) return ArmyZombieEntity.Role.JAVELIN;
        return ArmyZombieEntity.Role.CAVALRY;
    }
}
