/*
 * Runs one squad of army zombies as a state machine that SquadCaptainManager drives through tick,
 * with separate timers spacing out member cleanup, threat scans, leader scans and movement orders.
 * Members, threats and wander points are stored only as UUIDs and looked up in the level again on
 * each use, so a member that is unloaded stays in the squad. Threats found by scanThreats or
 * reported through onAggro move the squad into COMBAT. broadcastCommands then turns the current
 * state into a target position and facing for each member via receiveCommand. A squad that reaches
 * a tracked leader hands its soldiers over through adoptSoldier, and a captain left with no
 * members flags itself disbanded so the manager can drop it.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * 防御型小队指挥官 / Defensive squad captain.
 *
 * Each squad has a single anchor. Every server tick the captain:
 *   1. cleans dead/missing members (every 20 ticks),
 *   2. maintains threat awareness around its members (every 10 ticks),
 *   3. handles state transitions (wander / combat / march / return),
 *   4. sends movement commands to its members every 2 ticks,
 *   5. occasionally emits battle voice chat.
 *
 * Design notes:
 * - Defensive squads drop threats that wander too far from every member or stand
 *   where the sky is not visible.
 * - Outside combat the squad looks for a nearby living leader, marches to it and
 *   merges into its army once close enough.
 */
public class SquadCaptain {
    /**
     * Transitions: any state moves to COMBAT when threats appear. COMBAT leaves after a quiet
     * spell, to MARCH_TO_LEADER if the leader is still trackable and otherwise to RETURN_HOME.
     * RETURN_HOME turns into WANDER on arrival. WANDER and RETURN_HOME switch to MARCH_TO_LEADER
     * once a leader is found.
     */
    public enum State {
        /** Wandering around the anchor. */
        WANDER,
        /** Marching to a discovered leader. */
        MARCH_TO_LEADER,
        /** Actively defending against threats near the squad. */
        COMBAT,
        /** Returning to the anchor after combat. */
        RETURN_HOME
    }

    // Voice-chat aggro lines.
    private static final String[] VOICE_DEFEND = {"保卫家园！", "保卫阵地！", "保卫王国！"};
    private static final String[] VOICE_KINGDOM = {"为了王国！", "为了国王！", "为了荣誉！"};
    private static final String[] VOICE_KILL = {"杀死他们！", "杀死入侵者！", "杀光他们！"};

    private final UUID squadId;
    private final ArmyZombieEntity.Role unitType;
    private final BlockPos anchor;
    private final Random random = new Random();
    /**
     * addMember keeps this list free of duplicates, and its iteration order fixes each live
     * member's slot index for ringOffset in broadcastCommands.
     */
    private final List<UUID> members = new ArrayList<>();
    /** Persistent wander destinations per member. */
    private final Map<UUID, Vec3> wanderPoints = new HashMap<>();
    /**
     * Value of tickCounter at which each member's wander point is replaced; its entries are
     * removed together with wanderPoints in cleanup and in mergeIntoLeader.
     */
    private final Map<UUID, Integer> wanderExpire = new HashMap<>();
    /** 当前被判定为威胁的生物ID。IDs of living entities currently treated as hostile. */
    private final Set<UUID> threats = new LinkedHashSet<>();

    /**
     * New squads start out roaming around their anchor.
     */
    private State state = State.WANDER;
    /**
     * Local clock that advances once per tick; wander expiry and the voice cooldown are measured
     * against it.
     */
    private int tickCounter = 0;
    /**
     * Counts down, and starts at zero, so the first tick scans for threats at once.
     */
    private int threatScanTimer = 0;
    /**
     * Also starts at zero, so the first non-combat tick scans for a leader immediately.
     */
    private int leaderScanTimer = 0;
    /**
     * Counts up to 20, so cleanup runs once every 20 ticks.
     */
    private int cleanupTimer = 0;
    private int commandTimer = 0;
    /**
     * Consecutive COMBAT ticks with an empty threat set; it resets on any tick that has threats,
     * and on entering or leaving combat.
     */
    private int deaggroTimer = 0;
    /**
     * tickCounter value before which broadcastVoice stays silent.
     */
    private int voiceCooldownUntil = 0;

    /**
     * Kept through combat so exitCombat can resume marching; it is cleared once the leader stops
     * being trackable.
     */
    private ZombieLeaderEntity marchTarget = null;
    private boolean disbanded = false;

    public SquadCaptain(UUID squadId, ArmyZombieEntity.Role unitType, BlockPos anchor) {
        this.squadId = squadId;
        this.unitType = unitType;
        this.anchor = anchor;
    }

    public UUID getSquadId() { return this.squadId; }
    public boolean isDisbanded() { return this.disbanded; }
    public int getMemberCount() { return this.members.size(); }
    public State getState() { return this.state; }

    public void addMember(UUID id) {
        if (!this.members.contains(id)) {
            this.members.add(id);
        }
    }

    /** React to a new attacker immediately. */
    public void onAggro(ServerLevel level, LivingEntity attacker) {
        // Attackers that fail isSquadEnemy, such as fellow soldiers or creative players, are
        // ignored. An accepted attacker can still be dropped by the next scanThreats if it is out
        // of leash range or under cover.
        if (!isSquadEnemy(attacker)) {
            return;
        }
        this.threats.add(attacker.m_20148_());
        // A repeat attack during COMBAT only adds the threat, so the javelin hold order and the
        // battle cry are not issued again.
        if (this.state != State.COMBAT) {
            enterCombat(level);
        }
    }

    /** Called once per server tick from SquadCaptainManager. */
    public void tick(ServerLevel level) {
        this.tickCounter++;

        // Cleanup runs before the emptiness check, so the squad disbands on the same tick its last
        // dead member is removed.
        if (++this.cleanupTimer >= 20) {
            this.cleanupTimer = 0;
            cleanup(level);
        }
        // Members that are only unloaded are never removed by cleanup, so they keep the squad
        // alive.
        if (this.members.isEmpty()) {
            this.disbanded = true;
            return;
        }

        if (--this.threatScanTimer <= 0) {
            this.threatScanTimer = ModConfig.SQUAD_THREAT_SCAN_INTERVAL;
            scanThreats(level);
        }
        // Leader scanning pauses during combat, and its timer resumes counting after combat ends.
        if (this.state != State.COMBAT && --this.leaderScanTimer <= 0) {
            this.leaderScanTimer = ModConfig.SQUAD_LEADER_SCAN_INTERVAL;
            scanForLeader(level);
        }

        // State changes happen before commands are sent, so orders always follow the state chosen
        // on this tick.
        tickState(level);

        if (++this.commandTimer >= ModConfig.SQUAD_COMMAND_INTERVAL) {
            this.commandTimer = 0;
            broadcastCommands(level);
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // Threat awareness
    // ────────────────────────────────────────────────────────────────────

    private void scanThreats(ServerLevel level) {
        // Live member positions are gathered once for the leash test. If no member is live, every
        // threat fails that test and is dropped.
        List<Vec3> memberPos = new ArrayList<>();
        for (UUID id : this.members) {
            if (level.m_8791_(id) instanceof ArmyZombieEntity m && m.m_6084_()) {
                memberPos.add(m.m_20182_());
            }
        }

        // Keep threats: drop anything invalid / creative or spectator players / standing
        // where the sky is not visible / further than 16 blocks from every member.
        this.threats.removeIf(threatId -> {
            Entity e = level.m_8791_(threatId);
            if (!(e instanceof LivingEntity le) || !le.m_6084_() || le.m_213877_()) {
                return true;
            }
            if (le instanceof Player p && (p.m_7500_() || p.m_5833_())) {
                return true;
            }
            // The block above the threat's position is tested, so a threat under a roof or
            // underground stops counting as a threat.
            if (!level.m_45527_(le.m_20183_().m_7494_())) {
                return true;
            }
            // Squared distances are compared to avoid a square root; for example, a range of 16
            // gives a limit of 256.
            double leash2 = ModConfig.SQUAD_LEASH_RANGE * ModConfig.SQUAD_LEASH_RANGE;
            for (Vec3 pos : memberPos) {
                if (le.m_20238_(pos) <= leash2) {
                    return false;
                }
            }
            return true;
        });

        // Pull in new threats near any member.
        double r = ModConfig.SQUAD_ALERT_RANGE;
        for (UUID id : this.members) {
            if (!(level.m_8791_(id) instanceof ArmyZombieEntity member) || !member.m_6084_()) {
                continue;
            }
            // Each live member's bounding box is widened by the alert range horizontally and by
            // the vertical range. An enemy seen by several members is stored once because threats
            // is a set.
            for (LivingEntity e : level.m_6443_(LivingEntity.class,
                    member.m_20191_().m_82377_(r, ModConfig.SQUAD_ALERT_VERTICAL_RANGE, r),
                    enemy -> isSquadEnemy(enemy) && level.m_45527_(enemy.m_20183_().m_7494_()))) {
                this.threats.add(e.m_20148_());
            }
        }

        if (!this.threats.isEmpty() && this.state != State.COMBAT) {
            enterCombat(level);
        }
    }

    /**
     * If the current target is still trackable, the squad only switches to marching. Otherwise it
     * picks the nearest registered leader within detection range of the anchor, not of the squad's
     * present position.
     */
    private void scanForLeader(ServerLevel level) {
        if (this.marchTarget != null && !SquadCaptainManager.isLeaderTrackable(this.marchTarget)) {
            this.marchTarget = null;
            if (this.state == State.MARCH_TO_LEADER) {
                this.state = State.WANDER;
            }
        }
        if (this.marchTarget != null) {
            if (this.state == State.WANDER || this.state == State.RETURN_HOME) {
                this.state = State.MARCH_TO_LEADER;
            }
            return;
        }
        double r = ModConfig.SQUAD_LEADER_DETECT_RANGE;
        ZombieLeaderEntity best = null;
        // Starting at the squared range means leaders beyond range never win; a range of 32 gives
        // a limit of 1024.
        double bestDist = r * r;
        for (ZombieLeaderEntity leader : SquadCaptainManager.leadersIn(level)) {
            double d = leader.m_20238_(Vec3.m_82512_(this.anchor));
            if (d < bestDist) {
                bestDist = d;
                best = leader;
            }
        }
        if (best != null) {
            this.marchTarget = best;
            if (this.state == State.WANDER || this.state == State.RETURN_HOME) {
                this.state = State.MARCH_TO_LEADER;
            }
        }
    }

    /**
     * Every living, non-removed entity counts as an enemy, with these exceptions: armor stands,
     * soldiers, leaders, leader horses, creative or spectator players, and horses ridden by a
     * soldier or leader.
     */
    private boolean isSquadEnemy(LivingEntity e) {
        if (!e.m_6084_() || e.m_213877_()) {
            return false;
        }
        if (e instanceof ArmorStand) {
            return false;
        }
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity || e instanceof LeaderHorseEntity) {
            return false;
        }
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) {
            return false;
        }
        if (e instanceof AbstractHorse horse
                && horse.m_146895_() instanceof LivingEntity rider
                && (rider instanceof ArmyZombieEntity || rider instanceof ZombieLeaderEntity)) {
            return false; // Don't target a horse ridden by a soldier or leader.
        }
        return true;
    }

    // ────────────────────────────────────────────────────────────────────
    // State machine
    // ────────────────────────────────────────────────────────────────────

    private void tickState(ServerLevel level) {
        switch (this.state) {
            case COMBAT -> {
                if (this.threats.isEmpty()) {
                    // Combat ends only after SQUAD_DEAGGRO_TICKS consecutive ticks without
                    // threats; a single new threat restarts the count.
                    if (++this.deaggroTimer >= ModConfig.SQUAD_DEAGGRO_TICKS) {
                        exitCombat(level);
                    }
                } else {
                    this.deaggroTimer = 0;
                }
            }
            case MARCH_TO_LEADER -> {
                ZombieLeaderEntity leader = this.marchTarget;
                if (leader == null || !SquadCaptainManager.isLeaderTrackable(leader)) {
                    this.marchTarget = null;
                    this.state = State.WANDER;
                    return;
                }
                Vec3 center = squadCenter(level);
                // The squad centre is the average position of its live members. Merging is retried
                // every tick while the squad stays within merge range.
                if (center != null && leader.m_6084_()
                        && center.m_82554_(leader.m_20182_()) <= ModConfig.SQUAD_MERGE_RANGE) {
                    mergeIntoLeader(level, leader);
                }
            }
            case RETURN_HOME -> {
                Vec3 center = squadCenter(level);
                // Arrival is judged by the squad centre, so a few stragglers do not hold the squad
                // in RETURN_HOME.
                if (center != null && center.m_82554_(Vec3.m_82512_(this.anchor)) <= ModConfig.SQUAD_HOME_ARRIVE_DIST) {
                    this.state = State.WANDER;
                }
            }
            case WANDER -> {
            }
        }
    }

    /**
     * Only javelin members get an order here, to hold their own position and facing. Infantry and
     * cavalry orders come from broadcastCommands.
     */
    private void enterCombat(ServerLevel level) {
        this.state = State.COMBAT;
        this.deaggroTimer = 0;
        // Javelin units are ordered to hold their current position and facing when combat begins.
        if (this.unitType == ArmyZombieEntity.Role.JAVELIN && level != null) {
            for (UUID id : this.members) {
                if (level.m_8791_(id) instanceof ArmyZombieEntity member && member.m_6084_()) {
                    member.receiveCommand(member.m_20182_(), member.m_20154_());
                }
            }
        }
        broadcastVoice(level);
    }

    /**
     * Clears the target of every member found in the level. It then resumes marching if the leader
     * is still trackable, and otherwise heads home.
     */
    private void exitCombat(ServerLevel level) {
        this.deaggroTimer = 0;
        for (UUID id : this.members) {
            if (level.m_8791_(id) instanceof ArmyZombieEntity member) {
                member.m_6710_(null);
            }
        }
        this.state = (this.marchTarget != null && SquadCaptainManager.isLeaderTrackable(this.marchTarget))
                ? State.MARCH_TO_LEADER
                : State.RETURN_HOME;
    }

    /** Hands members over to the leader until it refuses one; disbands the squad once empty. */
    private void mergeIntoLeader(ServerLevel level, ZombieLeaderEntity leader) {
        // Iterates over a copy because members are removed during the loop.
        for (UUID id : new ArrayList<>(this.members)) {
            // Unlike cleanup, this also removes members that are merely not found in the level.
            if (!(level.m_8791_(id) instanceof ArmyZombieEntity member) || !member.m_6084_()) {
                this.members.remove(id);
                continue;
            }
            // The first refusal stops the loop, leaving that member and all later ones in the
            // squad. MARCH_TO_LEADER keeps retrying on later ticks.
            if (!leader.adoptSoldier(member)) {
                break;
            }
            this.members.remove(id);
            this.wanderPoints.remove(id);
            this.wanderExpire.remove(id);
        }
        if (this.members.isEmpty()) {
            this.disbanded = true;
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // Command broadcasting
    // ────────────────────────────────────────────────────────────────────

    private void broadcastCommands(ServerLevel level) {
        // Only live members advance the index, so ring slots stay contiguous even when some
        // members are missing.
        int index = 0;
        for (UUID id : this.members) {
            if (!(level.m_8791_(id) instanceof ArmyZombieEntity member) || !member.m_6084_()) {
                continue;
            }
            switch (this.state) {
                case COMBAT -> {
                    // The target is set even when it is null, which clears it when no threat can
                    // be found.
                    LivingEntity target = nearestThreat(level, member);
                    member.m_6710_(target);
                    if (target != null) {
                        // Javelin members get a target but no move order here, so they keep the
                        // hold position set in enterCombat.
                        if (this.unitType == ArmyZombieEntity.Role.CAVALRY) {
                            // Cavalry take a ring position around the target, facing it.
                            Vec3 pos = target.m_20182_().m_82549_(ringOffset(index, 1.5D));
                            Vec3 face = target.m_20182_().m_82546_(member.m_20182_());
                            // A squared length below 1e-6 means the member stands on the target,
                            // so a random direction replaces normalising a near-zero vector.
                            member.receiveCommand(pos, face.m_82556_() < 1.0E-6D ? randomHorizontalDir() : face.m_82541_());
                        } else if (this.unitType == ArmyZombieEntity.Role.INFANTRY) {
                            // Infantry move straight to the target, facing it.
                            Vec3 to = target.m_20182_().m_82546_(member.m_20182_());
                            member.receiveCommand(target.m_20182_(), to.m_82556_() < 1.0E-6D ? randomHorizontalDir() : to.m_82541_());
                        }
                    }
                }
                case MARCH_TO_LEADER -> {
                    ZombieLeaderEntity leader = this.marchTarget;
                    if (leader != null && SquadCaptainManager.isLeaderTrackable(leader)) {
                        // Members form a ring 3.5 to 5.5 blocks around the leader, facing it.
                        Vec3 pos = leader.m_20182_().m_82549_(ringOffset(index, 3.5D));
                        Vec3 face = leader.m_20182_().m_82546_(member.m_20182_());
                        member.receiveCommand(pos, face.m_82556_() < 1.0E-6D ? randomHorizontalDir() : face.m_82541_());
                    }
                }
                case RETURN_HOME -> {
                    // Members gather in a ring 3 to 5 blocks around the anchor centre.
                    Vec3 pos = Vec3.m_82512_(this.anchor).m_82549_(ringOffset(index, 3.0D));
                    member.receiveCommand(pos, randomHorizontalDir());
                }
                case WANDER -> {
                    // Each member keeps its wander destination and walks there, only picking
                    // a new one after arrival or timeout.
                    Vec3 point = wanderPointFor(id, member, level);
                    member.receiveCommand(point, randomHorizontalDir());
                }
            }
            index++;
        }
    }

    /** Returns (and times out) a member's persistent random roam destination. */
    private Vec3 wanderPointFor(UUID id, ArmyZombieEntity member, ServerLevel level) {
        Vec3 point = this.wanderPoints.get(id);
        int expire = this.wanderExpire.getOrDefault(id, 0);
        boolean arrived = point != null
                && (member.m_20185_() - point.f_82479_) * (member.m_20185_() - point.f_82479_)
                + (member.m_20189_() - point.f_82481_) * (member.m_20189_() - point.f_82481_) < 2.0D;
        if (point == null || this.tickCounter >= expire || arrived) {
            double angle = this.random.nextDouble() * Math.PI * 2.0D;
            double dist = 2.0D + this.random.nextDouble() * 8.0D;
            int sx = this.anchor.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int sz = this.anchor.m_123343_() + (int) Math.round(Math.sin(angle) * dist);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, sx, sz);
            point = new Vec3(sx + 0.5D, sy, sz + 0.5D);
            this.wanderPoints.put(id, point);
            // Expires 80 to 180 ticks later, since nextInt yields 0 to 100.
            this.wanderExpire.put(id, this.tickCounter + ModConfig.SQUAD_WANDER_INTERVAL_MIN
                    + this.random.nextInt(ModConfig.SQUAD_WANDER_INTERVAL_MAX - ModConfig.SQUAD_WANDER_INTERVAL_MIN + 1));
        }
        return point;
    }

    /** Deterministic golden-angle offset ring around a point, indexed by member slot. */
    private Vec3 ringOffset(int index, double baseRadius) {
        double angle = index * 2.399963D;
        double radius = baseRadius + (index % 3);
        return new Vec3(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
    }

    private Vec3 randomHorizontalDir() {
        double angle = this.random.nextDouble() * Math.PI * 2.0D;
        return new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
    }

    /**
     * Uses squared distance. Threats not found in the level are skipped here but stay in the set
     * until the next scan.
     */
    private LivingEntity nearestThreat(ServerLevel level, ArmyZombieEntity member) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (UUID id : this.threats) {
            if (level.m_8791_(id) instanceof LivingEntity e && e.m_6084_() && !e.m_213877_()) {
                double d = member.m_20280_(e);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
        }
        return best;
    }

    /**
     * Returns the average position of live members found in the level, or null when there are
     * none; each caller skips its check on null.
     */
    private Vec3 squadCenter(ServerLevel level) {
        Vec3 sum = Vec3.f_82478_;
        int n = 0;
        for (UUID id : this.members) {
            if (level.m_8791_(id) instanceof ArmyZombieEntity member && member.m_6084_()) {
                sum = sum.m_82549_(member.m_20182_());
                n++;
            }
        }
        return n == 0 ? null : sum.m_82490_(1.0D / n);
    }

    /**
     * Removes members that are removed or dead, and army zombies no longer flagged as squad
     * members, then trims both wander maps to the members that remain.
     */
    private void cleanup(ServerLevel level) {
        // Members that are not currently loaded are kept.
        this.members.removeIf(id -> {
            Entity e = level.m_8791_(id);
            if (e == null) {
                return false;
            }
            return e.m_213877_() || !e.m_6084_()
                    || (e instanceof ArmyZombieEntity m && !m.isSquadMember());
        });
        this.wanderPoints.keySet().retainAll(this.members);
        this.wanderExpire.keySet().retainAll(this.members);

    }

    /** Low-frequency battle chatter, sent only to nearby players. */
    private void broadcastVoice(ServerLevel level) {
        // The cooldown is set before the centre check, so a call made with no live members still
        // uses it up.
        if (level == null || this.tickCounter < this.voiceCooldownUntil) return;
        this.voiceCooldownUntil = this.tickCounter + ModConfig.SQUAD_VOICE_COOLDOWN;
        Vec3 center = squadCenter(level);
        if (center == null) return;

        // One of the three line sets is picked uniformly at random, then one line from within it.
        String line = switch (this.random.nextInt(3)) {
            case 0 -> VOICE_DEFEND[this.random.nextInt(VOICE_DEFEND.length)];
            case 1 -> VOICE_KINGDOM[this.random.nextInt(VOICE_KINGDOM.length)];
            default -> VOICE_KILL[this.random.nextInt(VOICE_KILL.length)];
        };
        Component msg = Component.m_237113_(line).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        double r = ModConfig.SQUAD_VOICE_RANGE;
        // Only players within the voice range of the squad centre, measured by squared distance,
        // receive the dark red bold message.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20182_().m_82557_(center) <= r * r) {
                p.m_213846_(msg);
            }
        }
    }
}
