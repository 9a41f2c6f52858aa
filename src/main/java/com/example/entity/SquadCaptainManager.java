/*
 * Keeps two static registries keyed by dimension: captains by squad id, and live leaders by their
 * UUID. Captains are added by ensureRegistered and spawnSquad, and each server tick's end phase
 * ticks them and removes any that have disbanded. registerLeader and unregisterLeader feed
 * leadersIn and isLeaderTrackable, which captains query when choosing and following a leader.
 * Natural squads are spawned around an anchor, with size and equipment tier rolled from ModConfig.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;

/**
 * Holds all SquadCaptains and living leaders per level, ticks the captains and routes
 * aggro to squads; also spawns natural defence squads.
 */
public final class SquadCaptainManager {
    /**
     * Static state shared by every level; clearAll is the only thing that empties both maps at
     * once.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, SquadCaptain>> SQUADS = new HashMap<>();
    private static final Map<ResourceKey<Level>, Map<UUID, ZombieLeaderEntity>> LEADERS = new HashMap<>();

    private SquadCaptainManager() {
    }

    // ---- tick + entity→squad lookup ----

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each captain ticks once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            Map<UUID, SquadCaptain> map = SQUADS.get(level.m_46472_());
            if (map == null || map.isEmpty()) continue;
            Iterator<SquadCaptain> it = map.values().iterator();
            while (it.hasNext()) {
                SquadCaptain cap = it.next();
                cap.tick(level);
                // Removing through the iterator avoids a concurrent modification error while
                // looping over the map values.
                if (cap.isDisbanded()) it.remove();
            }
        }
    }

    /** Lazily creates/fetches the SquadCaptain for an army zombie's squad and joins it. */
    public static void ensureRegistered(ArmyZombieEntity zombie) {
        if (!(zombie.m_9236_() instanceof ServerLevel level)) return;
        UUID squadId = zombie.getSquadId();
        if (squadId == null) return;
        // The anchor and role only matter when the captain is created; for an existing squad,
        // computeIfAbsent ignores them.
        BlockPos anchor = zombie.getSquadAnchor() != null ? zombie.getSquadAnchor() : zombie.m_20183_();
        SquadCaptain captain = SQUADS
                .computeIfAbsent(level.m_46472_(), k -> new HashMap<>())
                .computeIfAbsent(squadId, id -> new SquadCaptain(id, zombie.getRole(), anchor));
        captain.addMember(zombie.m_20148_());
    }

    /** Drops every cached captain + living leader. */
    public static void clearAll() {
        SQUADS.clear();
        LEADERS.clear();
    }

    // ---- living-leader registry (trackable targets for marching natural squads) ----

    public static void registerLeader(ZombieLeaderEntity leader) {
        // Registering a second instance under the same UUID replaces the first, which makes the
        // old instance untrackable.
        LEADERS.computeIfAbsent(leader.m_9236_().m_46472_(), k -> new HashMap<>()).put(leader.m_20148_(), leader);
    }

    public static void unregisterLeader(ZombieLeaderEntity leader) {
        Map<UUID, ZombieLeaderEntity> map = LEADERS.get(leader.m_9236_().m_46472_());
        // The two-argument remove deletes the entry only when it maps to this very instance, so a
        // stale instance cannot unregister a newer one.
        if (map != null) map.remove(leader.m_20148_(), leader);
    }

    public static Collection<ZombieLeaderEntity> leadersIn(ServerLevel level) {
        Map<UUID, ZombieLeaderEntity> map = LEADERS.get(level.m_46472_());
        // Returns the map's live values view, or an empty immutable list for a dimension with no
        // leaders.
        return map == null ? List.of() : map.values();
    }

    /** A leader is trackable only while it is the registered instance for its UUID and not dead. */
    public static boolean isLeaderTrackable(ZombieLeaderEntity leader) {
        Map<UUID, ZombieLeaderEntity> map = LEADERS.get(leader.m_9236_().m_46472_());
        // The identity check on the stored instance means a leader that has been replaced in the
        // registry is not followed.
        return map != null && map.get(leader.m_20148_()) == leader && !leader.m_21224_();
    }

    /** Damage hook: routes a soldier's aggro to its captain. */
    public static void reportAggro(ServerLevel level, UUID squadId, LivingEntity attacker) {
        Map<UUID, SquadCaptain> map = SQUADS.get(level.m_46472_());
        if (map == null) return;
        SquadCaptain cap = map.get(squadId);
        // Aggro for an unknown squad is ignored.
        if (cap != null) cap.onAggro(level, attacker);
    }

    // ---- spawning: natural defence squad ----

    public static SquadCaptain spawnSquad(ServerLevel level, BlockPos anchor,
                                          ArmyZombieEntity.Role wanderRole, RandomSource rand) {
        // A fresh random UUID gives the new captain its own entry; wanderRole also becomes the
        // squad's unit type.
        SquadCaptain captain = new SquadCaptain(UUID.randomUUID(), wanderRole, anchor);
        int size = rollSquadSize(wanderRole, rand);

        for (int i = 0; i < size; i++) {
            ArmyZombieEntity soldier = (ArmyZombieEntity) ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
            // If entity creation fails, the loop stops and the squad stays smaller than the rolled
            // size.
            if (soldier == null) break;

            double angle = rand.m_188500_() * Math.PI * 2.0D;
            // Soldiers are placed 1.5 to 5 blocks from the anchor, on top of the motion-blocking
            // heightmap at that column.
            double dist = 1.5D + rand.m_188500_() * 3.5D;
            int sx = anchor.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int sz = anchor.m_123343_() + (int) Math.round(Math.sin(angle) * dist);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, sx, sz);

            soldier.m_7678_(sx + 0.5D, sy, sz + 0.5D, rand.m_188501_() * 360.0F, 0.0F);
            soldier.m_6863_(false);
            soldier.setRole(wanderRole, true);
            soldier.forceEquipmentTier(rollTier(rand));
            soldier.setSquadMembership(captain.getSquadId(), anchor);
            if (wanderRole == ArmyZombieEntity.Role.CAVALRY) {
                // The mount is spawned and ridden before the soldier itself is added to the level.
                spawnVanillaMount(level, soldier, rand);
            }
            level.m_7967_(soldier);
            captain.addMember(soldier.m_20148_());
            level.m_8767_(ParticleTypes.f_123755_, soldier.m_20185_(), soldier.m_20186_() + 1.0D,
                    soldier.m_20189_(), 24, 0.4D, 0.6D, 0.4D, 0.02D);
        }

        // The sound plays and the captain is registered even if no soldier spawned. A captain with
        // no members disbands on its first tick.
        level.m_5594_(null, anchor, SoundEvents.f_12031_, SoundSource.HOSTILE,
                1.0F, 0.9F + rand.m_188501_() * 0.2F);
        SQUADS.computeIfAbsent(level.m_46472_(), k -> new HashMap<>()).put(captain.getSquadId(), captain);
        return captain;
    }

    /** Spawns a bare vanilla skeleton horse and puts the rider on it. */
    private static void spawnVanillaMount(ServerLevel level, ArmyZombieEntity rider, RandomSource rand) {
        SkeletonHorse horse = EntityType.f_20525_.m_20615_(level);
        if (horse == null) return;
        horse.m_7678_(rider.m_20185_(), rider.m_20186_(), rider.m_20189_(), rand.m_188501_() * 360.0F, 0.0F);
        horse.m_30651_(true);
        level.m_7967_(horse);

        // Strip the wild-horse AI, keeping only a float goal.
        horse.m_21051_(Attributes.f_22279_).m_22100_(0.25D);
        CavalryBehavior.clearMobGoals(horse);
        horse.f_21345_.m_25352_(0, new FloatGoal(horse));
        rider.m_20329_(horse);
    }

    // ---- spawn rolls ----

    private static int rollSquadSize(ArmyZombieEntity.Role role, RandomSource rand) {
        int min;
        int max;
        switch (role) {
            case JAVELIN -> {
                min = ModConfig.SQUAD_JAVELIN_MIN;
                max = ModConfig.SQUAD_JAVELIN_MAX;
            }
            case CAVALRY -> {
                min = ModConfig.SQUAD_CAVALRY_MIN;
                max = ModConfig.SQUAD_CAVALRY_MAX;
            }
            default -> {
                min = ModConfig.SQUAD_INFANTRY_MIN;
                max = ModConfig.SQUAD_INFANTRY_MAX;
            }
        }
        // Inclusive roll: a minimum of 3 and a maximum of 5 give 3 + nextInt(3), that is 3 to 5.
        return min + rand.m_188503_(max - min + 1);
    }

    /** Picks an equipment tier by the configured weights. */
    private static int rollTier(RandomSource rand) {
        // Weighted roll: with weights 5, 3, 2 and 0 the total is 10. A roll of 6 minus 5 leaves 1,
        // which is below 3, so tier 1 is chosen. A total of zero or less always yields tier 0.
        int w0 = ModConfig.SQUAD_TIER_WEIGHT_0;
        int w1 = ModConfig.SQUAD_TIER_WEIGHT_1;
        int w2 = ModConfig.SQUAD_TIER_WEIGHT_2;
        int w3 = ModConfig.SQUAD_TIER_WEIGHT_3;
        int total = w0 + w1 + w2 + w3;
        if (total <= 0) return 0;
        int roll = rand.m_188503_(total);
        if (roll < w0) return 0;
        roll -= w0;
        if (roll < w1) return 1;
        roll -= w1;
        if (roll < w2) return 2;
        return 3;
    }


}
