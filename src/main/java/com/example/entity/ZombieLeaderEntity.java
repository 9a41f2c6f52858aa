/*
 * Server-side commander mob that leads an army of zombie soldiers split into seven squads and runs
 * each phase of its life from the per-tick method. After spawning it hovers while a terrain job
 * flattens a 192-block disk around its spawn point. It then lands, gets a horse and enters a
 * combat loop: it scans for threats, keeps a threat table, picks a doctrine and squad formations,
 * and sends positions, targets and charge orders to each squad member. The threat table, the
 * learned hostile types and the revenge target are shared by targeting, air suppression, teleport
 * suppression and aggro transfer. Around that loop it runs a manpower economy (corpse recycling,
 * soldier conversion, reinforcements, a boss bar), a per-player dusk sky driven by time packets,
 * and a network filter that drops light packets while flattening; most state is saved to and
 * restored from NBT.
 */
package com.example.entity;

import com.example.ModBlocks;
import com.example.ModConfig;
import com.example.ZombieLeader;
import com.example.block.ModBlockEntities;
import com.example.block.ZombieCorpseBlock;
import com.example.network.CrushRenderSync;
import com.example.worldgen.BattlefieldFogTracker;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import it.unimi.dsi.fastutil.shorts.ShortArraySet;
import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

public class ZombieLeaderEntity extends Zombie {

    /**
     * The seven squads are filled by role in assignToSquad. Infantry go to Alpha until it holds
     * ALPHA_SIZE members, then to whichever of Beta or Beta2 is smaller. Javelin throwers go to
     * Gamma or Gamma2, and cavalry to Delta or Delta2. Squads store member UUIDs, so members that
     * are unloaded stay listed until cleanupSquad can see that they are dead or removed.
     */
    private final Squad squadAlpha = new Squad(Squad.SquadType.ALPHA);   // 步兵1（近卫）
    private final Squad squadBeta  = new Squad(Squad.SquadType.BETA);    // 步兵2
    private final Squad squadGamma = new Squad(Squad.SquadType.GAMMA);   // 投矛1
    private final Squad squadDelta = new Squad(Squad.SquadType.DELTA);   // 骑兵1
    private final Squad squadBeta2 = new Squad(Squad.SquadType.BETA_2);  // 步兵3
    private final Squad squadGamma2 = new Squad(Squad.SquadType.GAMMA_2); // 投矛2
    private final Squad squadDelta2 = new Squad(Squad.SquadType.DELTA_2); // 骑兵2
    /**
     * Cached patrol look target. It is only replaced on the rescan timer or when it dies, is
     * removed, or moves beyond WATCH_RANGE. This keeps the box search down to once every
     * WATCH_SCAN_INTERVAL ticks while the cached target stays valid.
     */
    private LivingEntity watchTarget = null; // 注目目标
    private int watchScanTimer = 0;
    static final double WATCH_RANGE = 7.0; // 注目范围（格）
    static final int WATCH_SCAN_INTERVAL = 10; // 0.5秒更新一次
    /**
     * When mounted, a target more than 70 degrees off the body's facing is not tracked at all; the
     * head eases back to straight ahead instead of twisting past this limit.
     */
    private static final float WATCH_MOUNTED_MAX_ANGLE = 70F; // 转头上限
    /**
     * Applied both in isValidTarget and in getRevengeTarget, so anything whose feet are more than
     * 4 blocks below the leader's feet is neither scanned as a threat nor kept as a revenge
     * target.
     */
    private static final double TARGET_MAX_VERTICAL_DOWN = 4.0; // 目标最多在领主下方4格

    /**
     * Set once when the spawn is finalized and restored from NBT. A null value turns off both
     * clampToHome and the walk home after combat.
     */
    private BlockPos homePos = null;
    private static final double HOME_RETURN_SPEED = 1.0;

    /**
     * Set by startReturnHome when combat ends far from home. It is cleared on arrival within
     * HOME_ARRIVE_DIST, or as soon as combat starts again.
     */
    private boolean returningHome = false;

    /**
     * Counts down each tick during the walk home; a new path is requested when it reaches zero
     * (then reset to 20) or when the current path has finished.
     */
    private int returnHomeRepathTimer = 0;

    private static final double HOME_ARRIVE_DIST = 6.0; // 抵家距离
    /**
     * Threat table rebuilt by scanThreatTable: candidates sorted by targetPriority and then by
     * distance, capped at MAX_ENGAGED. Its first entry is the one set as the leader's target.
     * shouldExitCombat prunes dead entries from it between scans.
     */
    private final List<LivingEntity> engagedEnemies = new ArrayList<>(); // 锁定的敌人列表

    /**
     * Linear scan using squared distance, which orders candidates the same way as real distance
     * without a square root. Dead, removed, creative and spectator entries are skipped. Returns
     * null when the table is empty or holds nothing usable.
     */
    public LivingEntity getNearestEngagedEnemy(LivingEntity from) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            double d = from.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Only grows through reportAggro and is persisted in NBT. isValidTarget accepts only entities
     * whose type is in this set, so the leader only starts fights with kinds of entity that have
     * been reported as attackers.
     */
    private final Set<EntityType<?>> hostileTypes = new HashSet<>();

    // 实际交战中观测到的最大速度
    private final Map<EntityType<?>, Double> learnedSpeeds = new HashMap<>();

    // 骑兵分群追击表
    private final Map<UUID, LivingEntity> cavalryGroupAssignment = new HashMap<>();
    /**
     * Ordered target list for cavalry groups, kept across rebuilds so that targets still in the
     * pool keep their slot and riders do not all swap targets each command cycle. It never grows
     * beyond MAX_CAVALRY_GROUPS.
     */
    private final List<UUID> cavalryGroupTargetIds = new ArrayList<>();
    private static final int MAX_CAVALRY_GROUPS = 8;

    /**
     * Out-of-combat counter; when it reaches THREAT_SCAN_INTERVAL a threat scan decides whether
     * combat starts.
     */
    private int threatScanTimer = 0;
    /**
     * Squads are pruned of dead or removed members every 10 ticks, not every tick.
     */
    private int cleanupTimer = 0;
    /**
     * Every 10 ticks the leader's m_146915_ flag is set from inCombat.
     */
    private int glowCheckTimer = 0;

    /**
     * Builds a new immutable list on every call. Its order (Alpha, Beta, Beta2, Gamma, Gamma2,
     * Delta, Delta2) is the order in which positions, commands, sounds and cleanups are processed.
     */
    private List<Squad> allSquads() {
        return List.of(squadAlpha, squadBeta, squadBeta2,
                squadGamma, squadGamma2, squadDelta, squadDelta2);
    }

    /**
     * Recomputed at the start of each executeCommand from live elite infantry. m_6469_ multiplies
     * incoming damage by one minus this value; for example, 0.25 lets 75% of each hit through.
     */
    private double armyDamageReduction = 0.0; // 军团减伤(0~0.6)，按装备等级≥4的步兵人数计算

    /**
     * A non-null value means the flatten job is still running. The tick method, kiting and body
     * alignment all check this. The columns are sorted by distance from the center, so the work
     * spreads outward as a growing ring.
     */
    private List<BlockPos> flattenColumns = null; // 平整任务：待处理的列队列（按从中心向外排序）
    /**
     * Index of the next column to flatten. emitSandstorm also divides it by the list size to get
     * the radius of the dust ring.
     */
    private int flattenIndex = 0;
    /**
     * One block below the leader's feet when the job starts. Each column's surface is this plus
     * duneOffset, so the platform undulates around the leader's original ground level.
     */
    private int flattenGroundY = 0; // 平地高度（领主脚下地面）
    private double flattenRadius = 0;
    /**
     * Saved in NBT. On death or removal it becomes the point that TerrainRestoreManager restores
     * around and that BattlefieldFogTracker is told about.
     */
    private BlockPos flattenCenter = null; // 还原基线与沙尘暴中心（平整开始时记录）

    // 仅改服务端：不通知邻居/客户端，不更新形状、不掉落
    private static final int FLATTEN_SET_FLAGS = 48;
    /**
     * Chunk keys queued when the job finishes. The next flushFlattenChunkResends relights each one
     * and sends it again as a full chunk-with-light packet.
     */
    private final List<Long> flattenChunksToResend = new ArrayList<>();

    /**
     * Changes made this tick, grouped by section key, each as a packed local position. Edits use
     * FLATTEN_SET_FLAGS and so do not reach clients on their own; this map is flushed every tick
     * as section block-update packets.
     */
    private final Map<Long, ShortSet> flattenShellChanges = new HashMap<>();
    /**
     * Concurrent because FlattenLightFilter reads it from network threads while the server thread
     * fills and clears it. The filter holds this same set instance, so clearing it here stops the
     * filtering at once.
     */
    private final Set<Long> flattenQuietChunks = ConcurrentHashMap.newKeySet();
    /**
     * -1 means no release is scheduled; otherwise the tick at which the light filters are taken
     * off every connection and the quiet set is cleared.
     */
    private int flattenFilterReleaseTick = -1;
    /**
     * Only blocks from 3 below each column's surface upward are sent through section updates;
     * deeper edits reach clients only when the whole chunk is sent again at the end.
     */
    private static final int SHELL_DEPTH_BELOW = 3;

    /**
     * Pipeline handler name, used both to avoid adding a second filter to the same connection and
     * to remove it later.
     */
    private static final String FLATTEN_LIGHT_FILTER_NAME = "zombieleader_flatten_light_filter";

    /**
     * Per-column chance of debris on the cleared surface; 45% of debris placements are a weapon
     * block and the rest armor debris.
     */
    private static final float FLATTEN_DEBRIS_CHANCE = 0.01f;

    // 生命周期：
    //   spawn: start flatten → hover above spawn point (no mount)
    //   flatten done: gravity back on, descend to the ground
    //   landed: wait 20 ticks, then spawn horse and mount
    //   fully active: ground AI, squad AI
    private boolean leaderHovering = false;       // true = ritual hover phase
    /**
     * Absolute Y the hover rises to, set at spawn to the feet Y plus HOVER_HEIGHT. Each tick the
     * rise is the smaller of HOVER_RISE_SPEED and 20% of the remaining gap: a gap of 3 gives 0.08,
     * a gap of 0.2 gives 0.04.
     */
    private double hoverY = 0.0;
    private static final double HOVER_HEIGHT = 3.0; // 出生点上方3格
    private static final double HOVER_RISE_SPEED = 0.08;
    /**
     * Set to the landing tick plus 20 in handleSpawnHover. While it is 0 or more, the tick method
     * skips the main AI branch, just as it does while hovering.
     */
    private int pendingMountTick = -1; // -1 = no pending mount; else fires when f_19797_ >= this

    /**
     * Synced to clients for rendering; setHovering writes this and leaderHovering together.
     */
    private static final EntityDataAccessor<Boolean> DATA_HOVERING =
            SynchedEntityData.m_135353_(ZombieLeaderEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Refreshed each tick in handleLeaderMount, and written only when it differs from the current
     * riding state so that no redundant data update is sent.
     */
    private static final EntityDataAccessor<Boolean> DATA_RIDING =
            SynchedEntityData.m_135353_(ZombieLeaderEntity.class, EntityDataSerializers.f_135035_);
    // 头部相对身体的水平朝向（度），同步给客户端渲染
    private static final EntityDataAccessor<Float> DATA_WATCH_HEAD_REL =
            SynchedEntityData.m_135353_(ZombieLeaderEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Server-side eased copy of the head angle. The synced value is written only when this
     * changes, so a steady head produces no traffic.
     */
    private float watchHeadRel = 0f;

    /**
     * Day time sent only to the affected players, with the daylight-cycle flag false. Their sky
     * shows dusk while the level's real time keeps running.
     */
    private static final long DUSK_TIME = 13000L; // 区域黄昏固定时刻
    /**
     * Hysteresis band: the dusk begins inside 96 blocks and ends only beyond 104, so a player
     * hovering near one edge does not flicker between skies.
     */
    private static final double DUSK_ENTER_RANGE = 96.0; // 进入范围（格）
    private static final double DUSK_EXIT_RANGE = 104.0;  // 脱离范围（滞回带）
    /**
     * Gap between the blindness flash and the time switch, so the sky changes while the screen is
     * dark.
     */
    private static final int DUSK_TRANSITION_DELAY = 8; // ticks
    private static final int DUSK_BLINDNESS_TICKS = 25; // ticks
    /**
     * Players currently shown the fixed dusk.
     */
    private final Set<UUID> duskPlayers = new HashSet<>();
    /**
     * Player to the tick at which their time switch to dusk happens.
     */
    private final Map<UUID, Integer> duskPending = new HashMap<>();
    /**
     * Player to the tick at which their real time is restored.
     */
    private final Map<UUID, Integer> duskExiting = new HashMap<>();

    /**
     * The marker effect lasts 60 ticks and is renewed once fewer than 40 remain, so it stays on
     * while the player is pinned and lapses within 60 ticks after renewals stop.
     */
    private static final int DUSK_MARKER_DURATION = 60;
    private static final int DUSK_MARKER_RENEW_BELOW = 40;
    /**
     * Aggro transfer runs every 10 ticks instead of every tick.
     */
    private static final int AGGRO_TRANSFER_INTERVAL = 10;
    private int aggroTransferTimer = 0;

    /**
     * Air suppression catches eligible entities more than 5 blocks above the leader's feet and
     * within 96 blocks horizontally. It pulls them down by 1.5 per tick, gives up after 300 ticks,
     * and treats a perch within 1 block of the leader's footing as landed.
     */
    private static final double AIR_SUPPRESS_HEIGHT = 5.0;
    private static final double AIR_SUPPRESS_RANGE = 96.0;
    private static final double AIR_SUPPRESS_SPEED = -1.5;
    private static final int AIR_SUPPRESS_TIMEOUT = 300;
    private static final double AIR_SUPPRESS_LAND_TOLERANCE = 1.0;
    /**
     * Keyed by entity UUID. The start tick drives the timeout, and the starting feet Y is the
     * height from which slamLand measures fall damage.
     */
    private final Map<UUID, SlamRecord> slamTargets = new HashMap<>();

    private static final class SlamRecord {
        final int startTick;
        final double startFeetY;
        SlamRecord(int startTick, double startFeetY) {
            this.startTick = startTick;
            this.startFeetY = startFeetY;
        }
    }
    /**
     * Makes sure the warning is sent at most once per combat; it is reset whenever the leader is
     * out of combat.
     */
    private boolean airSuppressionAnnounced = false;

    /**
     * Entity UUID to the tick at which its smoke column stops; the tick method emits smoke until
     * then or until the entity dies.
     */
    private final Map<UUID, Integer> smokeTargets = new HashMap<>();
    private static final int SMOKE_DURATION = 100;

    /**
     * Caster UUID to the first tick at which another denial message may be broadcast.
     */
    private final Map<UUID, Integer> teleportDenyCooldowns = new HashMap<>();

    /**
     * Entities held in the air by applySpatialCrush, keyed by UUID so they can be looked up again
     * after reloads of the entity object.
     */
    private final Map<UUID, CrushRecord> crushVictims = new HashMap<>();

    /**
     * endTick is mutable so a repeated crush only extends the duration. hoverY is fixed at the
     * first crush, so repeats do not lift the victim higher.
     */
    private static final class CrushRecord {
        int endTick;
        final double hoverY;
        CrushRecord(int endTick, double hoverY) {
            this.endTick = endTick;
            this.hoverY = hoverY;
        }
    }

    /**
     * Registers the three synced values with their defaults after the parent's values; the
     * accessors above cannot be read or written until they are defined here.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HOVERING, false);
        this.f_19804_.m_135372_(DATA_RIDING, false);
        this.f_19804_.m_135372_(DATA_WATCH_HEAD_REL, 0f);
    }

    public float getWatchHeadRel() {
        return this.f_19804_.m_135370_(DATA_WATCH_HEAD_REL);
    }

    public boolean isHoveringRitual() { return this.f_19804_.m_135370_(DATA_HOVERING); }
    public boolean isRidingSynced() { return this.f_19804_.m_135370_(DATA_RIDING); }

    /**
     * Writes the local field and the synced flag together so server logic and client rendering see
     * the same phase.
     */
    private void setHovering(boolean hovering) {
        this.leaderHovering = hovering;
        this.f_19804_.m_135381_(DATA_HOVERING, hovering);
    }

    /**
     * Sum of the max health of each enemy first engaged in this combat. settleCombatRewards turns
     * a quarter of it into healing and recruits.
     */
    private double combatMeritTotal = 0.0;
    /**
     * Stops one enemy from adding its health twice in a single combat. Cleared only when combat
     * ends, not at the periodic settlements.
     */
    private final Set<UUID> combatEngagedIds = new HashSet<>();
    /**
     * Set to "army_" plus the first 8 characters of the UUID. Soldiers, horses and the leader all
     * join this scoreboard team.
     */
    private String teamName = null;
    /**
     * Counts up to COMMAND_COOLDOWN, then executeCommand reassigns formations and orders.
     */
    private int commandCooldown = 0;
    /**
     * Counts up to RECRUIT_COOLDOWN, then wild zombies nearby are recruited and stray soldiers are
     * taken back.
     */
    private int recruitCooldown = 0;

    /**
     * Banked soldiers. They are gained from recycled corpses and from conversions, and spent one
     * per MANPOWER_SPAWN_INTERVAL ticks on reinforcements while the army is below MAX_ARMY_SIZE.
     */
    private int manpowerPoints = 0;
    /**
     * Remainder toward the next manpower point; countDugCorpse keeps the overflow instead of
     * resetting it.
     */
    private int corpseRecycleProgress = 0;
    private int manpowerSpawnCooldown = 0;
    /**
     * Soldiers in the middle of dissolving, with the mount to discard alongside them; the point
     * was already granted when they were added.
     */
    private final Map<UUID, ManpowerConvertRecord> manpowerConverting = new HashMap<>();

    private static final class ManpowerConvertRecord {
        final int endTick;
        final UUID mountId;
        ManpowerConvertRecord(int endTick, UUID mountId) { this.endTick = endTick; this.mountId = mountId; }
    }

    private int battlefieldCleanupTimer = 0;

    /**
     * Server boss bar showing banked plus fielded soldiers. Viewers are added and removed by range
     * in tickManpowerBar and tickManpowerBarSweep.
     */
    private final ServerBossEvent manpowerBar = new ServerBossEvent(
            Component.m_237113_("统帅总兵力"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);
    private int manpowerBarTimer = 0;
    /**
     * -1 differs from any real total, so the first tick always writes the bar's name and progress.
     */
    private int lastManpowerTotal = -1;

    private boolean inCombat = false;

    /**
     * Combat hysteresis. While enemies remain it is held at COMBAT_EXIT_LOCK, so combat ends only
     * 60 ticks after shouldExitCombat first reports nothing left to fight. After an exit it is set
     * to COMBAT_ENTER_LOCK, so combat cannot restart for 20 ticks.
     */
    private int combatLockTimer = 0;
    private static final int COMBAT_ENTER_LOCK = 20;
    private static final int COMBAT_EXIT_LOCK = 60;

    /**
     * Last living attacker reported through reportAggro. It stays valid for 200 ticks, ranks first
     * in targetPriority and is always added to threat scans.
     */
    private LivingEntity revengeTarget = null;
    private long revengeExpireTime = 0;
    private static final int REVENGE_DURATION = 200;

    /**
     * SEEKING applies while the army is below the seek ratio and selects patrol formations.
     * ENCAMPED applies otherwise and selects garrison formations. Combat formations override both
     * while fighting.
     */
    public enum LeaderState {
        SEEKING,
        ENCAMPED
    }

    /**
     * Counts up to FORMATION_EVAL_INTERVAL in combat, then the doctrine is evaluated again.
     */
    private int formationEvalTimer = 0;
    /**
     * Set at combat start to FORMATION_MIN_HOLD ticks in the past, so the first evaluation in a
     * new combat may switch doctrine straight away.
     */
    private int lastFormationSwitchTick = 0;

    private LeaderState leaderState = LeaderState.SEEKING;

    /**
     * Held at REMOUNT_COOLDOWN while riding; counts down only after losing the horse, then a new
     * horse is spawned.
     */
    private int leaderRemountCooldown = 0;

    /**
     * Squad positions are refreshed every 2 ticks, between the slower executeCommand cycles.
     */
    private int posUpdateTimer = 0;

    /**
     * Kite hysteresis: retreat starts when the target is closer than 20 and stops at 30 or more;
     * advance starts when it is farther than 50 and stops at 40 or less. Between 20 and 50 the
     * current mode holds.
     */
    private static final double KITE_FLEE_ENTER = 20.0;
    private static final double KITE_FLEE_EXIT = 30.0;
    private static final double KITE_APPROACH_ENTER = 50.0;
    private static final double KITE_APPROACH_EXIT = 40.0;
    private static final double GUARD_BLOCKING_SPEED_MULT = 0.6;
    private int kiteMode = 0; // 0=阵地，1=撤退，2=逼近

    /**
     * Last destination given to the path navigator. A new path is asked for only when the
     * destination has moved more than 2 blocks (squared distance over 4) or the old path has
     * finished.
     */
    private Vec3 kiteDest = null;

    /**
     * Each squad plays its ambient sounds every 800 ticks plus up to 200 random ticks; the
     * constructor staggers the first timers.
     */
    private static final int SQUAD_AMBIENT_INTERVAL = 800;
    private static final int SQUAD_AMBIENT_VARIANCE = 200;
    private final Map<Squad.SquadType, Integer> squadAmbientCooldowns = new HashMap<>();

    /**
     * Counts down to the next check for a creative player nearby; reset to CREATIVE_SEEN_INTERVAL
     * after each check.
     */
    private int creativeSeenCooldown = 0;
    private static final int CREATIVE_SEEN_INTERVAL = 1000;

    /**
     * Chosen at each combat start by rotating through DOCTRINE_CYCLE. evaluateDoctrine may replace
     * it mid-fight once the minimum hold time has passed.
     */
    private Squad.CombatDoctrine combatDoctrine = Squad.CombatDoctrine.FANGZHEN;
    private int doctrineCycle = 0; // 每场开战按 DOCTRINE_CYCLE 轮换
    private static final Squad.CombatDoctrine[] DOCTRINE_CYCLE = {
            Squad.CombatDoctrine.FANGZHEN, Squad.CombatDoctrine.FENGSHI, Squad.CombatDoctrine.YANYUE
    };

    // 不会因远离玩家而消失
    public boolean m_6785_(double distance) {
        return false;
    }

    /**
     * Ignores friendly soldiers, other leaders, creative or spectator players and dead attackers.
     * A valid attacker's type becomes hostile for good, and it becomes the revenge target for
     * REVENGE_DURATION ticks, replacing any earlier one.
     */
    public void reportAggro(LivingEntity attacker) {
        if (attacker instanceof ArmyZombieEntity || attacker instanceof ZombieLeaderEntity)
            return; // 友军不报警

        if (attacker instanceof Player p && (p.m_7500_() || p.m_5833_()))
            return;
        if (!attacker.m_6084_())
            return;
        hostileTypes.add(attacker.m_6095_());
        this.revengeTarget = attacker;
        this.revengeExpireTime = this.f_19797_ + REVENGE_DURATION;
    }

    /**
     * Projects a target lying more than 96 blocks horizontally from the home block's center back
     * onto that circle, keeping its Y. With the center at x 0.5, z 0.5, a target at dx 192, dz 0
     * gets factor 0.5 and lands at x 96.5.
     */
    private Vec3 clampToHome(Vec3 target) {
        if (homePos == null) return target;
        double cx = homePos.m_123341_() + 0.5;
        double cz = homePos.m_123343_() + 0.5;
        double dx = target.f_82479_ - cx;
        double dz = target.f_82481_ - cz;
        double range = 96.0;
        double distSq = dx * dx + dz * dz;
        if (distSq > range * range) {
            double dist = Math.sqrt(distSq);
            double factor = range / dist;
            return new Vec3(cx + dx * factor, target.f_82480_, cz + dz * factor);
        }
        return target;
    }

    /**
     * Rescans on the timer or when the cached target is dead, removed or out of range. A mounted
     * leader only turns its synced head, since its body follows the horse in m_6083_. An unmounted
     * leader turns its head by up to 6 degrees per tick.
     */
    private void handlePatrolWatch() {
        if (--watchScanTimer <= 0 || watchTarget == null
                || !watchTarget.m_6084_() || watchTarget.m_213877_()
                || m_20280_(watchTarget) > WATCH_RANGE * WATCH_RANGE) {
            watchScanTimer = WATCH_SCAN_INTERVAL;
            watchTarget = findNearestWatchTarget(this, WATCH_RANGE);
        }
        if (watchTarget == null) {
            updateWatchHeadSync(null);
            return;
        }
        // The angle is measured in the horizontal plane only, so height differences do not affect
        // the yaw.
        double dx = watchTarget.m_20185_() - m_20185_();
        double dz = watchTarget.m_20189_() - m_20189_();
        // When the target stands almost exactly above or below, atan2 has no meaningful direction,
        // so the head is left as it is.
        if (dx * dx + dz * dz < 1.0E-6) return;
        // Converts atan2's angle from +X into Minecraft yaw, where 0 faces +Z. A target straight
        // along +Z gives atan2 = 90 degrees, and 90 minus 90 is 0.
        float yaw = (float)(Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        if (m_20202_() instanceof LivingEntity) {
            // Wraps the head-to-body difference into -180..180, so an offset of 350 degrees
            // becomes -10 and stays within the 70-degree limit.
            float rel = Mth.m_14177_(yaw - this.f_20883_);
            if (Math.abs(rel) > WATCH_MOUNTED_MAX_ANGLE) updateWatchHeadSync(null);
            else updateWatchHeadSync(rel);
            return;
        }
        // 无坐骑：轻量lerp转身
        this.m_5616_(smoothTurn(this.m_6080_(), yaw, 6.0F));
    }

    /**
     * Out of combat, and not during flattening, it turns the mover toward armyDir by up to 3
     * degrees per tick. It does this only while the mover is nearly still (horizontal speed no
     * more than 0.01 per tick), so it never fights the direction of travel.
     */
    private void alignBodyToArmyDir() {
        if (inCombat || flattenColumns != null) return;

        if (armyDir.m_82556_() < 1.0E-6) return;
        // The mount is turned when riding, because the leader's own body follows the horse anyway.
        Entity mover = this.m_20202_() != null ? this.m_20202_() : this;
        Vec3 v = mover.m_20184_();
        if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > 1.0E-4) return;
        float yaw = (float)(Math.atan2(armyDir.f_82481_, armyDir.f_82479_) * (180D / Math.PI)) - 90.0F;
        if (mover instanceof LivingEntity living) {
            float newYaw = smoothTurn(living.m_146908_(), yaw, 3.0F);
            living.m_146922_(newYaw);
            living.m_5616_(newYaw);
            living.m_5618_(newYaw);
        }
    }

    /**
     * A null argument eases the head back to straight ahead. Either way it moves at most 6 degrees
     * per tick toward the desired angle.
     */
    private void updateWatchHeadSync(Float desiredRel) {
        float target = desiredRel != null ? desiredRel : 0F;
        this.watchHeadRel = smoothTurn(this.watchHeadRel, target, 6.0F);
        if (this.f_19804_.m_135370_(DATA_WATCH_HEAD_REL) != this.watchHeadRel) {
            this.f_19804_.m_135381_(DATA_WATCH_HEAD_REL, this.watchHeadRel);
        }
    }

    /**
     * Runs a three-stage state machine for each player in this level. Entering within 96 blocks
     * starts a blindness flash and schedules a switch to fixed dusk. Staying keeps a marker effect
     * renewed. Moving beyond 104 blocks starts another flash and schedules the return to the real
     * time.
     */
    private void handleRegionalDusk() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (ServerPlayer p : sw.m_6907_()) {
            UUID id = p.m_20148_();
            double distSq = p.m_20280_(this);
            boolean pinned = duskPlayers.contains(id);
            boolean pending = duskPending.containsKey(id);

            // Only a player not already pinned or pending starts a transition, so standing inside
            // the range does not re-blind them every tick.
            if (!pinned && !pending && distSq <= DUSK_ENTER_RANGE * DUSK_ENTER_RANGE) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, DUSK_BLINDNESS_TICKS, 0, true, false, false));
                duskPending.put(id, f_19797_ + DUSK_TRANSITION_DELAY);
                pending = true;
            }
            if (pending) {
                // Leaving beyond the exit range before the switch cancels it without any time
                // packet.
                if (distSq > DUSK_EXIT_RANGE * DUSK_EXIT_RANGE) {
                    duskPending.remove(id);
                } else if (f_19797_ >= duskPending.get(id)) {
                    duskPending.remove(id);
                    duskPlayers.add(id);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19621_, DUSK_MARKER_DURATION, 0, true, false, false));
                    // The real game time is kept and the day time is replaced with DUSK_TIME, so
                    // the client's clock stops at dusk for this player only.
                    p.f_8906_.m_9829_(new ClientboundSetTimePacket(sw.m_46467_(), DUSK_TIME, false));
                    pinned = true;
                }
            }
            if (pinned) {
                Integer exitAt = duskExiting.get(id);
                // A pinned player past the exit range schedules a restore once and gets the same
                // blindness flash to hide the change back.
                if (exitAt == null && distSq > DUSK_EXIT_RANGE * DUSK_EXIT_RANGE) {
                    duskExiting.put(id, f_19797_ + DUSK_TRANSITION_DELAY);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, DUSK_BLINDNESS_TICKS, 0, true, false, false));
                } else if (exitAt != null) {
                    // Coming back within the enter range while an exit is scheduled cancels it,
                    // and the player stays pinned.
                    if (distSq <= DUSK_ENTER_RANGE * DUSK_ENTER_RANGE) {
                        duskExiting.remove(id);
                    } else if (f_19797_ >= exitAt) {
                        duskExiting.remove(id);
                        duskPlayers.remove(id);
                        p.m_21195_(MobEffects.f_19621_);
                        // Restores the level's real day time and the daylight-cycle game rule for
                        // this player.
                        p.f_8906_.m_9829_(new ClientboundSetTimePacket(sw.m_46467_(), sw.m_46468_(),
                                sw.m_46469_().m_46207_(GameRules.f_46140_)));
                    }
                } else {
                    // Steady state for a pinned player who is neither exiting nor pending.
                    MobEffectInstance cur = p.m_21124_(MobEffects.f_19621_);
                    if (cur == null || cur.m_19557_() < DUSK_MARKER_RENEW_BELOW) {
                        p.m_7292_(new MobEffectInstance(MobEffects.f_19621_, DUSK_MARKER_DURATION, 0, true, false, false));
                    }
                }
            }
        }
    }

    /**
     * Called on death and on removal. Players are looked up through the server's player list, so
     * pinned players now in another level also get their real time back. Players no longer online
     * are skipped, and the set is cleared either way.
     */
    private void restoreDuskPlayers() {
        duskPending.clear();
        duskExiting.clear();
        if (duskPlayers.isEmpty()) return;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (UUID id : duskPlayers) {
            ServerPlayer p = sw.m_7654_().m_6846_().m_11259_(id);
            if (p != null) {
                p.m_21195_(MobEffects.f_19621_); // 移除黄昏标记效果
                p.f_8906_.m_9829_(new ClientboundSetTimePacket(sw.m_46467_(), sw.m_46468_(),
                        sw.m_46469_().m_46207_(GameRules.f_46140_)));
            }
        }
        duskPlayers.clear();
    }

    /**
     * Every 5 ticks it adds newly eligible entities, searching ±96 blocks horizontally and ±64
     * vertically. Every tick it then pulls each tracked entity down, breaks what it stands on, and
     * lands it once it reaches the leader's level or times out.
     */
    private void tickAirSuppression() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        if (!inCombat) airSuppressionAnnounced = false;

        if (f_19797_ % 5 == 0) { // scan every ¼s
            for (LivingEntity e : sw.m_6443_(LivingEntity.class,
                    m_20191_().m_82377_(AIR_SUPPRESS_RANGE, 64.0, AIR_SUPPRESS_RANGE),
                    this::isAirSuppressible)) {
                // putIfAbsent keeps the first start tick and height for an entity already tracked,
                // so rescans neither extend the timeout nor reduce the measured fall.
                if (slamTargets.putIfAbsent(e.m_20148_(), new SlamRecord(f_19797_, e.m_20186_())) == null
                        && !airSuppressionAnnounced) {
                    airSuppressionAnnounced = true;
                    announceAirSuppression(sw);
                }
            }
        }
        if (slamTargets.isEmpty()) return;
        // Heights are measured from the mount's feet when riding, since that is where the leader
        // actually stands.
        double refFeetY = this.m_20202_() != null ? this.m_20202_().m_20186_() : this.m_20186_();
        Iterator<Map.Entry<UUID, SlamRecord>> it = slamTargets.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, SlamRecord> entry = it.next();
            // Drops entries whose entity is unloaded, dead, removed or tracked longer than
            // AIR_SUPPRESS_TIMEOUT, without landing effects.
            if (!(sw.m_8791_(entry.getKey()) instanceof LivingEntity e) || !e.m_6084_() || e.m_213877_()
                    || f_19797_ - entry.getValue().startTick > AIR_SUPPRESS_TIMEOUT) {
                it.remove();
                continue;
            }
            // Standing on something more than 1 block above the leader's feet (its mount's when
            // riding) counts as a perch. Blocks under it are broken and its horizontal speed
            // damped until it drops to the leader's level.
            double relY = e.m_20186_() - refFeetY;
            if (e.m_20096_()) { // standing on something
                // Standing within 1 block above the reference height counts as having been brought
                // down.
                if (relY <= AIR_SUPPRESS_LAND_TOLERANCE) {
                    slamLand(sw, e, entry.getValue().startFeetY);
                    it.remove();
                } else {
                    slamBreakBlocks(sw, e, AIR_SUPPRESS_LAND_TOLERANCE, refFeetY);
                    e.m_20256_(e.m_20184_().m_82542_(0.3, 0, 0.3));
                }
                continue;
            }
            // An airborne entity within 0.6 of the reference height is landed without waiting to
            // touch the ground.
            if (e.m_20186_() <= refFeetY + 0.6) {
                slamLand(sw, e, entry.getValue().startFeetY);
                it.remove();
                continue;
            }
            // Resetting fall distance keeps the normal fall damage from applying; slamLand deals
            // its own damage from the recorded start height.
            e.f_19789_ = 0;
            if (e instanceof Player p) p.m_36321_();
            // Horizontal speed is cut to 30% and 1.5 is added downward, so escape sideways is
            // slowed while the pull down is strong.
            e.m_20256_(e.m_20184_().m_82542_(0.3, 0, 0.3)
                    .m_82520_(0, AIR_SUPPRESS_SPEED, 0));
            // Marks the velocity as changed so it is sent to the client.
            e.f_19864_ = true;
            double fallSpeed = -e.m_20184_().f_82480_; // descent this tick
            // Breaks at least 2 blocks below the feet, or the current fall speed plus 1.5 if that
            // is larger, so blocks in the path are gone before the entity reaches them; a fall
            // speed of 1.5 clears 3 blocks.
            slamBreakBlocks(sw, e, Math.max(2.0, fallSpeed + 1.5), refFeetY);
        }
    }

    /**
     * Every 10 ticks, each engaged mob aiming at one of this leader's mounted soldiers or their
     * horses is retargeted to the nearest unmounted soldier of this leader within 32 blocks, or to
     * the leader if there is none, and is told it was hurt by the new target.
     */
    private void tickAggroTransfer() {
        if (++aggroTransferTimer < AGGRO_TRANSFER_INTERVAL) return;
        aggroTransferTimer = 0;
        if (engagedEnemies.isEmpty()) return;
        for (LivingEntity e : engagedEnemies) {
            if (!(e instanceof Mob mob) || !mob.m_6084_() || mob.m_213877_()) continue;
            if (!isMyCavalryTarget(mob.m_5448_())) continue;
            LivingEntity takeover = findAggroTakeover(mob);
            if (takeover != null && takeover != mob.m_5448_()) {
                mob.m_6710_(takeover);
                mob.m_6703_(takeover); // refresh lastHurtByMob
            }
        }
    }

    /**
     * True for this leader's soldier while it rides a horse, or for a horse whose rider is this
     * leader's soldier; any other entity, or null, gives false.
     */
    private boolean isMyCavalryTarget(LivingEntity t) {
        if (t instanceof ArmyZombieEntity a)
            return a.commanderId != null && a.commanderId.equals(m_20148_()) && a.m_20202_() instanceof AbstractHorse;
        if (t instanceof AbstractHorse h && h.m_146895_() instanceof ArmyZombieEntity rider)
            return rider.commanderId != null && rider.commanderId.equals(m_20148_());
        return false;
    }

    /**
     * Searches a box of 32 blocks around the enemy for this leader's live, unmounted soldiers and
     * picks the nearest by squared distance. It never returns null: it falls back to the leader
     * itself.
     */
    private LivingEntity findAggroTakeover(LivingEntity enemy) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (ArmyZombieEntity a : enemy.m_9236_().m_6443_(ArmyZombieEntity.class,
                enemy.m_20191_().m_82400_(32.0),
                a1 -> a1.m_6084_() && !a1.m_213877_() && a1.commanderId != null
                        && a1.commanderId.equals(m_20148_()) && !(a1.m_20202_() instanceof AbstractHorse))) {
            double d = a.m_20280_(enemy);
            if (d < bestDist) { bestDist = d; best = a; }
        }
        return best != null ? best : this;
    }

    /**
     * Eligible only in combat, for entities that are engaged or of a hostile type and watchable,
     * and not creative players. The entity must be more than 5 blocks above the leader's feet and
     * within 96 blocks horizontally.
     */
    private boolean isAirSuppressible(LivingEntity e) {
        if (!inCombat) return false;
        if (!isEngaged(e) && !isHostileType(e.m_6095_())) return false;
        if (!isWatchable(this, e)) return false;
        if (e instanceof Player p && p.m_7500_()) return false;
        if (e.m_20186_() - this.m_20186_() <= AIR_SUPPRESS_HEIGHT) return false;
        double dx = e.m_20185_() - this.m_20185_();
        double dz = e.m_20189_() - this.m_20189_();
        return dx * dx + dz * dz <= AIR_SUPPRESS_RANGE * AIR_SUPPRESS_RANGE;
    }

    /**
     * Extends the entity's box by 0.1 sideways and down by extraDepth and breaks, with drops,
     * every block in it. Blocks below the reference height and air are skipped. Blocks with
     * negative hardness are skipped too, except the leader sandstone, which can still be broken
     * here.
     */
    private void slamBreakBlocks(ServerLevel sw, LivingEntity e, double extraDepth, double refFeetY) {
        // The 0.1 sideways margin also catches blocks the entity is only touching at its edges.
        AABB box = e.m_20191_().m_82377_(0.1, 0.0, 0.1).m_82363_(0, -extraDepth, 0);
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (pos.m_123342_() < refFeetY) continue; // below the leader's footing: never breakable
            BlockState state = sw.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (state.m_60800_(sw, pos) < 0.0f
                    && !state.m_60713_(ModBlockEntities.LEADER_SANDSTONE.get())) continue;
            sw.m_46953_(pos, true, e);
        }
    }

    private void announceAirSuppression(ServerLevel sw) {
        Component msg = Component.m_237113_("压制！")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        for (ServerPlayer p : sw.m_6907_()) {
            if (p.m_20280_(this) <= AIR_SUPPRESS_RANGE * AIR_SUPPRESS_RANGE) p.m_213846_(msg);
        }
    }

    /**
     * Fall damage is counted from the height at which tracking started: falling from 20 above to 0
     * deals (20 - 3) × 2 = 34, and falls of 3 or less deal nothing. The landing also adds a smoke
     * timer, three status effects for SMOKE_DURATION, a sound and a burst of block particles from
     * the ground.
     */
    private void slamLand(ServerLevel sw, LivingEntity e, double startFeetY) {
        float fall = (float) (startFeetY - e.m_20186_());
        if (fall > 3.0f)
            e.m_6469_(e.m_269291_().m_269333_(this), (fall - 3.0f) * 2.0f);
        smokeTargets.put(e.m_20148_(), f_19797_ + SMOKE_DURATION);
        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SMOKE_DURATION, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, SMOKE_DURATION, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, SMOKE_DURATION, 0, false, false, true));
        sw.m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                SoundEvents.f_11668_, SoundSource.HOSTILE, 1.0f, 1.1f);
        BlockState ground = sw.m_8055_(e.m_20183_().m_7495_());
        if (!ground.m_60795_()) {
            sw.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    e.m_20185_(), e.m_20186_(), e.m_20189_(), 24, 0.4, 0.1, 0.4, 0.15);
        }
    }

    /**
     * Static entry point that searches leaders whose boxes overlap 96 blocks around the caster and
     * returns the first one that blocks this teleport, or null if none does.
     */
    public static ZombieLeaderEntity findTeleportSuppressor(LivingEntity e, Vec3 target) {
        for (ZombieLeaderEntity leader : e.m_9236_().m_45976_(ZombieLeaderEntity.class,
                e.m_20191_().m_82400_(AIR_SUPPRESS_RANGE))) {
            if (leader.isTeleportSuppressionActiveFor(e, target)) return leader;
        }
        return null;
    }

    /**
     * Uses the same eligibility as air suppression. A teleport is blocked if the caster is within
     * 96 blocks of the leader (3D distance) or the destination is within 96 blocks horizontally;
     * staying out of range at both ends is the only way through.
     */
    private boolean isTeleportSuppressionActiveFor(LivingEntity e, Vec3 target) {
        if (!inCombat) return false;
        if (!isEngaged(e) && !isHostileType(e.m_6095_())) return false;
        if (!isWatchable(this, e)) return false;
        if (e instanceof Player p && p.m_7500_()) return false;
        double r = AIR_SUPPRESS_RANGE;
        if (m_20280_(e) <= r * r) return true; // source within range
        double dx = target.f_82479_ - this.m_20185_();
        double dz = target.f_82481_ - this.m_20189_();
        return dx * dx + dz * dz <= r * r; // destination within range
    }

    /**
     * The throttle is kept per caster, so several casters each get their own denial message.
     */
    public void announceTeleportSuppression(LivingEntity e) {
        int next = teleportDenyCooldowns.getOrDefault(e.m_20148_(), 0);
        if (f_19797_ < next) return; // throttle: one denial notice per 2s per caster
        teleportDenyCooldowns.put(e.m_20148_(), f_19797_ + ModConfig.TELEPORT_DENY_FEEDBACK_COOLDOWN);
        Component msg = Component.m_237113_("禁止传送！")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        ServerLevel sw = (ServerLevel) this.m_9236_();
        double r = AIR_SUPPRESS_RANGE;
        for (ServerPlayer p : sw.m_6907_()) {
            if (p.m_20280_(this) <= r * r) p.m_213846_(msg);
        }
    }

    /**
     * The first crush records the hover height as the current Y plus TELEPORT_CRUSH_HEIGHT. Later
     * crushes only push the end tick forward. Each call reapplies the effect and sends the crush
     * state to clients.
     */
    public void applySpatialCrush(LivingEntity e) {
        CrushRecord cur = crushVictims.get(e.m_20148_());
        if (cur == null) {
            crushVictims.put(e.m_20148_(), new CrushRecord(f_19797_ + ModConfig.TELEPORT_CRUSH_DURATION,
                    e.m_20186_() + ModConfig.TELEPORT_CRUSH_HEIGHT));
        } else {
            cur.endTick = f_19797_ + ModConfig.TELEPORT_CRUSH_DURATION; // refresh tick
        }
        e.m_7292_(new MobEffectInstance(MobEffects.f_19590_, ModConfig.TELEPORT_CRUSH_DURATION, 0, true, false, false));
        CrushRenderSync.syncCrush(e, true);
    }

    /**
     * For each victim: it is released when it is gone, dead, expired or has lost the crush effect.
     * Otherwise it is held without gravity, rises toward the hover height, is slowed to 60%
     * sideways, and takes damage every TELEPORT_CRUSH_INTERVAL ticks.
     */
    private void tickSpatialCrush(ServerLevel sw) {
        Iterator<Map.Entry<UUID, CrushRecord>> it = crushVictims.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, CrushRecord> en = it.next();
            Entity e = sw.m_8791_(en.getKey());
            if (!(e instanceof LivingEntity v) || !v.m_6084_() || v.m_213877_()
                    || f_19797_ >= en.getValue().endTick || !v.m_21023_(MobEffects.f_19590_)) {
                // Only a still-present entity is restored; an unloaded one cannot be reached here.
                if (e instanceof LivingEntity v2 && !v2.m_213877_()) releaseCrush(v2);
                it.remove();
                continue;
            }
            v.m_20242_(true);
            v.f_19789_ = 0;
            double dy = en.getValue().hoverY - v.m_20186_();
            // Rises at the smaller of TELEPORT_CRUSH_RISE_SPEED and 20% of the gap, so it slows
            // near the hover height and stops within 0.01 of it.
            double vy = dy > 0.01 ? Math.min(ModConfig.TELEPORT_CRUSH_RISE_SPEED, dy * 0.2) : 0.0;
            v.m_20256_(v.m_20184_().m_82542_(0.6, 0, 0.6).m_82520_(0, vy, 0));
            v.f_19864_ = true;
            if (f_19797_ % ModConfig.TELEPORT_CRUSH_INTERVAL == 0) {
                float dmg = (float) (v.m_21233_() * ModConfig.TELEPORT_CRUSH_PERCENT); // 3% max HP every 20 ticks
                v.m_6469_(sw.m_269111_().m_269425_(), dmg);
            }
        }
    }

    /**
     * Undoes each part of the crush: gravity back on, fall distance reset so the drop does not
     * count as a long fall, effect removed, clients told.
     */
    private static void releaseCrush(LivingEntity v) {
        v.m_20242_(false);
        v.f_19789_ = 0;
        v.m_21195_(MobEffects.f_19590_);
        CrushRenderSync.syncCrush(v, false);
    }

    /**
     * Releases every tracked victim that can still be found, then forgets them all; called on
     * death and on removal.
     */
    private void releaseAllCrushed() {
        if (crushVictims.isEmpty()) return;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (UUID id : crushVictims.keySet()) {
            if (sw.m_8791_(id) instanceof LivingEntity v && !v.m_213877_()) releaseCrush(v);
        }
        crushVictims.clear();
    }

    /**
     * Nearest watchable entity by squared distance within a box of the given range, or null.
     */
    static LivingEntity findNearestWatchTarget(LivingEntity from, double range) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : from.m_9236_().m_6443_(LivingEntity.class,
                from.m_20191_().m_82400_(range), e1 -> isWatchable(from, e1))) {
            double d = from.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Excludes itself, the dead or removed, spectators, any army soldier or leader, and horses
     * ridden by them. Creative players are still watchable here and are filtered elsewhere when
     * needed.
     */
    private static boolean isWatchable(LivingEntity from, LivingEntity e) {
        if (e == from || !e.m_6084_() || e.m_213877_()) return false;
        if (e instanceof Player p && p.m_5833_()) return false;
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return false;
        if (e instanceof AbstractHorse h && h.m_146895_() instanceof LivingEntity rider
                && (rider instanceof ArmyZombieEntity || rider instanceof ZombieLeaderEntity))
            return false;
        return true;
    }

    public boolean isHostileType(EntityType<?> type) {
        return hostileTypes.contains(type);
    }

    /**
     * False for null. Also true for the revenge target while it is still valid, even when it is
     * not in the threat table.
     */
    public boolean isEngaged(LivingEntity e) {
        return e != null && (engagedEnemies.contains(e) || e == getRevengeTarget());
    }

    /**
     * Returns null, instead of the stored target, once it has expired, died, been removed or
     * dropped more than 4 blocks below the leader; the field itself is left unchanged.
     */
    private LivingEntity getRevengeTarget() {
        if (revengeTarget == null || f_19797_ >= revengeExpireTime) return null;
        if (!revengeTarget.m_6084_() || revengeTarget.m_213877_()) return null;
        if (revengeTarget.m_20186_() - m_20186_() < -TARGET_MAX_VERTICAL_DOWN) return null; // 仇恨目标也受垂直限制
        return revengeTarget;
    }

    // 目标优先级：0=仇恨（最优先接战），1=玩家，2=其他
    private int targetPriority(LivingEntity e) {
        if (e == getRevengeTarget()) return 0;
        if (e instanceof Player) return 1;
        return 2;
    }

    /**
     * Each squad starts its ambient-sound timer at a random point of the interval, so the squads
     * do not all make noise on the same tick.
     */
    public ZombieLeaderEntity(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        for (Squad squad : allSquads()) {
            squadAmbientCooldowns.put(squad.getType(),
                    f_19796_.m_188503_(SQUAD_AMBIENT_INTERVAL));
        }
    }

    /**
     * Takes the zombie base attributes and overrides health, damage, speed, armor, knockback
     * resistance and follow range from ModConfig.
     */
    public static AttributeSupplier.Builder createLeaderAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, ModConfig.LEADER_MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, ModConfig.LEADER_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22279_, ModConfig.LEADER_MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22284_, ModConfig.LEADER_ARMOR) // 护甲
                .m_22268_(Attributes.f_22278_, ModConfig.LEADER_KNOCKBACK_RESISTANCE) // 击退抗性
                .m_22268_(Attributes.f_22277_, ModConfig.LEADER_FOLLOW_RANGE);
    }

    /**
     * On the server it does the one-time setup: an adult body, fixed gear with no drop chance, a
     * fresh scoreboard team, home position, army direction from the spawn yaw, and the start of
     * the hover phase and flatten job.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData, CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        this.m_6863_(false); // 始终为成年体

        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42474_));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42475_));
        // Drop chances of zero keep the fixed gear from dropping on death.
        this.m_21409_(EquipmentSlot.MAINHAND, 0);
        this.m_21409_(EquipmentSlot.HEAD, 0);
        this.m_21409_(EquipmentSlot.CHEST, 0);
        this.m_21409_(EquipmentSlot.LEGS, 0);
        this.m_21409_(EquipmentSlot.FEET, 0);

        if (!this.m_9236_().f_46443_) {
            ServerLevel sw = (ServerLevel) this.m_9236_();
            Scoreboard scoreboard = sw.m_6188_();
            // Uses the first 8 characters of the UUID, which keeps the name short and different
            // for each leader in practice.
            this.teamName = "army_" + this.m_20148_().toString().substring(0, 8);
            PlayerTeam team = scoreboard.m_83492_(teamName);
            team.m_83362_(false);
            team.m_83355_(false);
            // Team members do not push each other, but still push entities outside the team.
            team.m_83344_(Team.CollisionRule.PUSH_OTHER_TEAMS);
            scoreboard.m_6546_(this.m_6302_(), team);

            if (this.homePos == null) this.homePos = this.m_20183_(); // 记录家位置

            // Converts the spawn yaw into a unit horizontal vector: yaw 0 gives (0, 0, 1), facing
            // +Z; yaw 90 gives (-1, 0, 0).
            float spawnYawRad = this.m_146908_() * ((float) Math.PI / 180F);
            this.armyDir = new Vec3(-Math.sin(spawnYawRad), 0.0, Math.cos(spawnYawRad)); // 初始军阵方向=出生朝向

            setHovering(true); // 施工悬空阶段
            this.hoverY = this.m_20186_() + HOVER_HEIGHT;
            this.m_20242_(true); // 悬空阶段关闭重力

            startFlattenJob(); // 开始平整
        }
        return data;
    }

    /**
     * Sets current and previous-tick yaw for rotation, body and head, so clients do not
     * interpolate a visible spin from the old angle.
     */
    private static void snapVisualYaw(LivingEntity entity, float yaw) {
        entity.m_146922_(yaw);
        entity.m_5618_(yaw);
        entity.m_5616_(yaw);
        entity.f_19859_ = yaw;
        entity.f_20884_ = yaw;
        entity.f_20886_ = yaw;
    }

    /**
     * Spawns the leader's horse at the leader's position and yaw. It strips the horse's AI goals,
     * sets its speed from config, adds it to the team and replaces its look control with one that
     * does nothing. Then the leader mounts and the head angle is reset.
     */
    private void spawnAndMountLeaderHorse() {
        LeaderHorseEntity horse = ModEntities.LEADER_HORSE.get().m_20615_(this.m_9236_());
        if (horse == null) return;
        float spawnYaw = this.m_146908_();
        horse.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), spawnYaw, 0.0F);
        snapVisualYaw(horse, spawnYaw);
        horse.m_30651_(true);
        this.m_9236_().m_7967_(horse);

        CavalryBehavior.clearMobGoals(horse);
        horse.m_21051_(Attributes.f_22279_).m_22100_(ModConfig.LEADER_HORSE_SPEED);

        // Fills one of the horse's slots with a fresh item stack through m_141942_.
        horse.m_141942_(401).m_142104_(new ItemStack(Items.f_42653_));

        if (teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(teamName);
            if (team != null) scoreboard.m_6546_(horse.m_6302_(), team);
        }

        // 马不自行转头
        horse.f_21365_ = new LookControl(horse) {
            @Override
            public void m_8128_() {
            }
        };

        this.m_20329_(horse);
        snapVisualYaw(this, spawnYaw);
        this.watchHeadRel = 0F;
        this.f_19804_.m_135381_(DATA_WATCH_HEAD_REL, 0F);
    }

    /**
     * Keeps the synced riding flag current. While mounted the cooldown stays full, so a new horse
     * only appears REMOUNT_COOLDOWN ticks after losing one.
     */
    private void handleLeaderMount() {
        boolean riding = this.m_20159_();
        if (this.f_19804_.m_135370_(DATA_RIDING) != riding) this.f_19804_.m_135381_(DATA_RIDING, riding);
        if (this.m_20159_()) {
            this.leaderRemountCooldown = ModConfig.REMOUNT_COOLDOWN;
            return;
        }

        if (--this.leaderRemountCooldown > 0) return;

        spawnAndMountLeaderHorse();
        this.leaderRemountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    /**
     * While riding, the leader's body eases toward the horse's body yaw. It turns by 3 degrees per
     * tick when the horse moves faster than 0.05 per tick, and 10 degrees otherwise, so turns
     * while galloping look gradual.
     */
    @Override
    public void m_6083_() {
        super.m_6083_();
        if (this.m_20202_() instanceof LivingEntity vehicle) {
            float horseYaw = vehicle.f_20883_;
            boolean movingFast = vehicle.m_20184_().m_165925_() > 0.05 * 0.05; // 速度>0.05
            float maxDelta = movingFast ? 3.0F : 10.0F;
            this.m_5618_(smoothTurn(this.f_20883_, horseYaw, maxDelta));
        }
    }

    /**
     * The mount is discarded only when the removal reason calls for destroying. Per-player
     * effects, crush victims, the boss bar and the flatten state are cleaned up unless the leader
     * is only changing dimension. Leader deregistration and terrain restore run only on
     * destruction.
     */
    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        Entity.RemovalReason reason = this.m_146911_();
        Entity vehicle = this.m_20202_();
        if (vehicle != null && reason != null && reason.m_146965_()) vehicle.m_146870_();
        if (!this.m_9236_().f_46443_ && reason != Entity.RemovalReason.CHANGED_DIMENSION) {
            restoreDuskPlayers();
            releaseAllCrushed();
            manpowerBar.m_7706_(); // 立即移除兵力条
            flattenColumns = null;

            flattenChunksToResend.clear();
            flattenShellChanges.clear();
            flattenFilterReleaseTick = -1;
            // Filters are removed before the quiet set is cleared. Clearing the shared set first
            // would also have stopped the filtering, but removing the handlers takes them out of
            // the pipeline for good.
            removeFlattenLightFilters((ServerLevel) this.m_9236_());
            flattenQuietChunks.clear();
        }
        if (!this.m_9236_().f_46443_ && reason != null && reason.m_146965_()) {
            SquadCaptainManager.unregisterLeader(this);

            if (flattenCenter != null)
                TerrainRestoreManager.startRestore(
                        (ServerLevel) this.m_9236_(), flattenCenter);
        }
    }

    /**
     * The vehicle is read before super runs and discarded afterwards. The server then restores
     * dusk players, frees crush victims, removes the team, discards all soldiers, starts terrain
     * restore and marks the battlefield.
     */
    @Override
    public void m_6667_(DamageSource source) {

        Entity vehicle = this.m_20202_();
        super.m_6667_(source);
        if (vehicle != null) vehicle.m_146870_();

        if (!this.m_9236_().f_46443_) {
            ServerLevel sw = (ServerLevel) this.m_9236_();
            restoreDuskPlayers();
            releaseAllCrushed();

            if (teamName != null) {
                Scoreboard scoreboard = sw.m_6188_();
                PlayerTeam team = scoreboard.m_83489_(teamName);
                if (team != null) {
                    scoreboard.m_83475_(team);
                }
            }

            for (Squad squad : allSquads()) discardSquad(squad, sw);

            if (flattenCenter != null)
                TerrainRestoreManager.startRestore(sw, flattenCenter);
            else
                TerrainRestoreManager.startRestoreNearest(sw, this.m_20183_(), 256.0);

            BattlefieldFogTracker.markLeaderDead(
                    sw, flattenCenter != null ? flattenCenter : this.m_20183_());
        }
    }

    /**
     * Javelins thrown by this leader's own soldiers deal nothing. Any living attacker is reported
     * as aggro before damage is scaled by the army's damage reduction and passed to the parent.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7640_() instanceof ThrownTrident trident) {
            Entity owner = trident.m_19749_();
            if (owner instanceof ArmyZombieEntity army && army.commanderId != null
                    && army.commanderId.equals(this.m_20148_())) {
                return false; // 己方投矛不伤领主
            }
        }

        if (source.m_7639_() instanceof LivingEntity attacker) {
            reportAggro(attacker);
        }

        amount *= 1.0F - (float) this.armyDamageReduction;
        return super.m_6469_(source, amount);
    }

    /**
     * Server-only tick. The manpower bar, battlefield cleanup and conversions run in every phase.
     * The main AI branch runs only after the hover and mount delay, and returns early while a
     * flatten job is still running. Before then only the flatten job and hover logic run.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_)
            return;

        // Registered again every tick.
        SquadCaptainManager.registerLeader(this);
        tickManpowerBar((ServerLevel) this.m_9236_());
        tickBattlefieldCleanup((ServerLevel) this.m_9236_());
        if (!manpowerConverting.isEmpty()) tickManpowerConversion((ServerLevel) this.m_9236_());

        // A leader that is still hovering or waiting for its mount skips all combat and squad
        // logic.
        if (!leaderHovering && pendingMountTick < 0) {

            if (flattenColumns != null) {
                tickFlattenJob();

                // During flattening the leader and its mount are held in place: paths are stopped
                // and horizontal velocity zeroed, while vertical velocity is kept so they still
                // fall.
                if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();
                this.m_20256_(this.m_20184_().m_82542_(0, 1.0, 0));

                Entity vehicle = this.m_20202_();
                if (vehicle instanceof Mob mount) {
                    if (!mount.m_21573_().m_26571_()) mount.m_21573_().m_26573_();
                    mount.m_20256_(mount.m_20184_().m_82542_(0, 1.0, 0));
                }
                return;
            }

            for (Squad squad : allSquads()) {
                Squad.SquadType type = squad.getType();
                // Counts every squad's cooldown down by one each tick. When one hits zero its
                // members play ambient sounds and it is rearmed with a random 800 to 999 ticks.
                int cd = squadAmbientCooldowns.getOrDefault(type, 0) - 1;
                if (cd <= 0) {
                    playSquadAmbient(squad);
                    cd = SQUAD_AMBIENT_INTERVAL + f_19796_.m_188503_(SQUAD_AMBIENT_VARIANCE);
                }
                squadAmbientCooldowns.put(type, cd);
            }

            if (++cleanupTimer >= 10) {
                cleanupTimer = 0;
                for (Squad squad : allSquads())
                    cleanupSquad(squad);
            }

            handleLeaderMount();

            if (teamName != null) {
                Scoreboard scoreboard = ((ServerLevel) m_9236_()).m_6188_();
                PlayerTeam team = scoreboard.m_83489_(teamName);
                if (team != null) {
                    // Puts the leader and its horse back on the team if either is no longer in it.
                    if (m_5647_() == null || !teamName.equals(m_5647_().m_5758_())) {
                        scoreboard.m_6546_(m_6302_(), team);
                    }
                    Entity vehicle = m_20202_();
                    if (vehicle instanceof AbstractHorse horse
                            && (horse.m_5647_() == null
                                    || !teamName.equals(horse.m_5647_().m_5758_()))) {
                        scoreboard.m_6546_(horse.m_6302_(), team);
                    }
                }
            }

            Entity vehicle = this.m_20202_();
            if (vehicle != null) {
                // Own javelins within 2 blocks of the mount are removed while moving toward it,
                // judged by a positive dot product of their velocity with the vector to the horse;
                // those already moving away are left alone.
                for (ThrownTrident trident : this.m_9236_().m_45976_(ThrownTrident.class, vehicle.m_20191_().m_82400_(2.0))) {
                    Entity owner = trident.m_19749_();
                    UUID ownerCmd = null;
                    if (owner instanceof ArmyZombieEntity a) ownerCmd = a.commanderId;
                    else if (owner instanceof ZombieLeaderEntity l) ownerCmd = l.m_20148_();
                    if (this.m_20148_().equals(ownerCmd)) {
                        Vec3 toHorse = vehicle.m_20182_().m_82546_(trident.m_20182_());
                        Vec3 vel = trident.m_20184_();
                        if (vel.m_82526_(toHorse) > 0) trident.m_146870_(); // 飞向坐骑的己方投矛直接移除
                    }
                }
            }

            if (combatLockTimer > 0)
                combatLockTimer--;
            if (inCombat) {
                // Exit needs both no enemy left and the lock run down. Leaving combat clears the
                // target, starts the re-entry lock, settles rewards and may start the walk home.
                if (shouldExitCombat()) {
                    if (combatLockTimer <= 0) {
                        inCombat = false;
                        this.m_6710_(null);
                        combatLockTimer = COMBAT_ENTER_LOCK;
                        settleCombatRewards();
                        startReturnHome();
                    }
                } else {
                    // Holding the lock at 60 while fighting means the 60-tick count toward exit
                    // starts only once enemies run out.
                    combatLockTimer = COMBAT_EXIT_LOCK;
                    // 战斗中每5秒重扫威胁表
                    if (f_19797_ % ModConfig.THREAT_RESCAN_INTERVAL == 0) {
                        // A periodic rescan at the full 96 blocks; finding nothing clears the
                        // target, and shouldExitCombat then sees an invalid target.
                        if (!scanThreatTable(96.0)) this.m_6710_(null);
                    }
                }
                // 战斗持续时每60秒结算一次战功
                if (inCombat && f_19797_ % ModConfig.COMBAT_SETTLE_INTERVAL == 0) settleCombatRewards(false);
                // Samples enemy speeds every 10 ticks, at an offset of 5 from the other multiples
                // of 10.
                if (inCombat && f_19797_ % 10 == 5) recordObservedSpeeds();
                if (++formationEvalTimer >= ModConfig.FORMATION_EVAL_INTERVAL) {
                    formationEvalTimer = 0;
                    evaluateDoctrine();
                }
            } else if (++threatScanTimer >= ModConfig.THREAT_SCAN_INTERVAL) {
                threatScanTimer = 0;
                // 48格内发现敌人，或骑兵身边16格内有敌人，则开战
                if ((scanThreatTable(48.0)
                        || cavalrySpotCheck()) && combatLockTimer <= 0) {
                    scanThreatTable(96.0); // 开战时按96格重建威胁表
                    inCombat = true;
                    // 每场开战轮换战术，场内不变
                    combatDoctrine = DOCTRINE_CYCLE[
                            (doctrineCycle++) % DOCTRINE_CYCLE.length];
                    // Backdating the switch tick lets the first doctrine evaluation act
                    // immediately.
                    lastFormationSwitchTick = f_19797_ - ModConfig.FORMATION_MIN_HOLD;
                    combatLockTimer = COMBAT_EXIT_LOCK;
                    applyFormationSpeedBoost();
                    playWarHorn();
                    LivingEntity t = this.m_5448_();
                    ZombieLeader.LOGGER.info("[ZL诊断] 开战触发，主目标={} 威胁表大小={}",
                            t == null ? "null" : BuiltInRegistries.f_256780_.m_7981_(t.m_6095_()) + " 距离=" + String.format("%.1f", m_20270_(t)) + " 位置=" + t.m_20183_(),
                            engagedEnemies.size());
                }
            }

            // Runs in both states; handleReturnHome itself cancels the walk home as soon as combat
            // is on.
            handleReturnHome();

            if (!inCombat) {
                handlePatrolWatch();

                alignBodyToArmyDir();
            } else {
                watchTarget = null; // 清空注目缓存
                // Mounted and fighting, the head tracks the main target, clamped to ±75 degrees
                // from the body; with no live target it eases back to center.
                if (m_20202_() instanceof LivingEntity) { // 骑乘时头部转向目标
                    LivingEntity t = this.m_5448_();
                    if (t != null && t.m_6084_()) {
                        double dx = t.m_20185_() - m_20185_();
                        double dz = t.m_20189_() - m_20189_();
                        if (dx * dx + dz * dz >= 1.0E-6) {
                            float yaw = (float)(Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
                            float rel = Mth.m_14177_(yaw - f_20883_);
                            updateWatchHeadSync(Math.max(-75F, Math.min(75F, rel)));
                        }
                    } else {
                        updateWatchHeadSync(null);
                    }
                }
            }

            // Kiting is checked every 5 ticks. It is reset to holding ground whenever there is no
            // live target, the leader is flattening, or the target is a creative or spectator
            // player.
            if (f_19797_ % 5 == 0) {
                LivingEntity kiteTarget = this.m_5448_();
                if (!inCombat || kiteTarget == null || !kiteTarget.m_6084_()
                        || flattenColumns != null
                        || (kiteTarget instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
                    if (kiteMode != 0) {
                        kiteMode = 0;
                        kiteDest = null;
                    }
                } else {
                    handleCombatPositioning(kiteTarget);
                }
            }

            // Every 1000 ticks, if some creative, non-spectator player within 7 blocks (49 is 7
            // squared) passes m_142582_, one message goes to every player within 7 blocks and the
            // search stops.
            if (--creativeSeenCooldown <= 0) {
                creativeSeenCooldown = CREATIVE_SEEN_INTERVAL;
                ServerLevel sw = (ServerLevel) m_9236_();
                for (ServerPlayer p : sw.m_6907_()) {
                    if (p.m_7500_() && !p.m_5833_() && m_20280_(p) <= 49.0
                            && m_142582_(p)) {
                        Component msg = Component.m_237113_("超越世界的力量...")
                                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
                        for (ServerPlayer nearby : sw.m_6907_()) {
                            if (nearby.m_20280_(this) <= 49.0) nearby.m_213846_(msg);
                        }
                        break;
                    }
                }
            }

            if (++glowCheckTimer >= 10) {
                glowCheckTimer = 0;
                m_146915_(inCombat);
            }
            handleRegionalDusk();
            tickAggroTransfer();
            tickAirSuppression();
            if (!crushVictims.isEmpty()) tickSpatialCrush((ServerLevel) m_9236_());
            // Smoke columns continue while their entity is alive and before its expiry tick;
            // otherwise the entry is dropped.
            if (!smokeTargets.isEmpty()) {
                ServerLevel smokeLevel = (ServerLevel) m_9236_();
                Iterator<Map.Entry<UUID, Integer>> smokeIt = smokeTargets.entrySet().iterator();
                while (smokeIt.hasNext()) {
                    Map.Entry<UUID, Integer> en = smokeIt.next();
                    Entity se = smokeLevel.m_8791_(en.getKey());
                    if (se instanceof LivingEntity sle && sle.m_6084_() && !sle.m_213877_()
                            && f_19797_ < en.getValue()) {
                        emitSmokeColumn(smokeLevel, sle);
                    } else {
                        smokeIt.remove();
                    }
                }
            }
            if (++recruitCooldown >= ModConfig.RECRUIT_COOLDOWN) {
                recruitCooldown = 0;
                recruitNearby(); // 招募附近的野生僵尸
                recoverStrays(); // 收回失散的己方士兵

            }
            // Banked manpower turns into one reinforcement every MANPOWER_SPAWN_INTERVAL ticks
            // while the army has room.
            if (manpowerPoints > 0 && getTotalArmySize() < ModConfig.MAX_ARMY_SIZE) {
                if (++manpowerSpawnCooldown >= ModConfig.MANPOWER_SPAWN_INTERVAL) { // 1点/秒
                    manpowerSpawnCooldown = 0;
                    manpowerPoints--;
                    spawnReinforcement(snapshotRoleCounts());
                }
            }
            if (++commandCooldown >= ModConfig.COMMAND_COOLDOWN) {
                commandCooldown = 0;
                executeCommand();
            }

            if (++posUpdateTimer >= 2) {
                posUpdateTimer = 0;
                // Between command cycles, positions are refreshed only in combat or while
                // encamped; a seeking army is left to move on its last orders.
                if (inCombat || leaderState != LeaderState.SEEKING) {
                    smoothUpdatePositions();
                }
            }
            // Called here as well, so chunk resends and the delayed filter release still happen
            // after the job has finished and the early return above no longer applies.
            tickFlattenJob();
            return;
        }

        tickFlattenJob();
        handleSpawnHover();
    }

    public boolean isFlattening() {
        return flattenColumns != null;
    }

    /**
     * Runs before landing and mounting. While the flatten job runs, the leader rises to hoverY
     * with gravity off and makes particles. After the job ends, gravity returns and it falls. On
     * touching ground it schedules its horse 20 ticks later, then spawns it and faces the nearest
     * player.
     */
    private void handleSpawnHover() {
        if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();

        if (pendingMountTick >= 0) {

            // While waiting for the horse, horizontal motion is zeroed and vertical motion is kept
            // so it stays where it landed.
            this.m_20256_(this.m_20184_().m_82542_(0, 1.0, 0));
            if (f_19797_ >= pendingMountTick) {
                pendingMountTick = -1;
                faceNearestPlayer(); // 领主转身面向最近玩家
                spawnAndMountLeaderHorse();
                Entity horse = this.m_20202_();
                if (horse != null) playMountSummonEffect(horse);
            }
            return;
        }

        ServerLevel sw = (ServerLevel) m_9236_();
        emitParticle(sw, ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.2, m_20189_(), 0.35, 0.5, 0.35, 0.03, 4);
        emitParticle(sw, ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.1, m_20189_(), 0.3, 0.35, 0.3, 0.02, 3);

        if (flattenColumns != null) {
            // Gravity is turned off again here, since it may have been turned back on (for
            // instance after a reload while the job was still marked running).
            if (!this.m_20068_()) this.m_20242_(true);
            double dy = hoverY - this.m_20186_();
            if (dy > 0.02) {
                this.m_20334_(0, Math.min(HOVER_RISE_SPEED, dy * 0.2), 0);
            } else {
                this.m_20334_(0, 0, 0);
            }
            return;
        }

        if (this.m_20068_()) this.m_20242_(false);
        // Horizontal drift is cancelled each tick so the leader falls straight down onto the
        // flattened center.
        this.m_20256_(this.m_20184_().m_82542_(0, 1.0, 0));

        if (this.m_20096_()) {
            // Landing resets fall distance, so the fall from hover height deals no damage.
            this.f_19789_ = 0.0F;
            setHovering(false);
            pendingMountTick = f_19797_ + 20; // 落地20 tick后召唤坐骑
        }
    }

    private void playMountSummonEffect(Entity horse) {
        ServerLevel sw = (ServerLevel) m_9236_();
        sw.m_8767_(ParticleTypes.f_123755_, horse.m_20185_(), horse.m_20186_() + 1.0,
                horse.m_20189_(), 24, 0.4, 0.6, 0.4, 0.02);
        sw.m_6263_(null, horse.m_20185_(), horse.m_20186_(), horse.m_20189_(),
                SoundEvents.f_12031_, SoundSource.HOSTILE, 1.0f, 0.9f + f_19796_.m_188501_() * 0.2f);
    }

    /**
     * Looks for the nearest non-spectator player within 64 blocks. It snaps the leader to face
     * them and points the army direction the same way; with nobody in range nothing changes.
     */
    private void faceNearestPlayer() {
        ServerLevel sw = (ServerLevel) m_9236_();
        Player nearest = null;
        double best = 64.0 * 64.0;
        for (Player p : sw.m_6907_()) {
            if (p.m_5833_()) continue;
            double d = m_20280_(p);
            if (d < best) { best = d; nearest = p; }
        }
        if (nearest == null) return;
        double dx = nearest.m_20185_() - m_20185_();
        double dz = nearest.m_20189_() - m_20189_();
        if (dx * dx + dz * dz < 1.0E-6) return;
        float yaw = (float)(Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        snapVisualYaw(this, yaw);
        // 军阵朝向对齐最近的玩家
        armyDir = new Vec3(dx, 0.0, dz).m_82541_();
    }

    /**
     * Records the center and ground height. It lists every column within radius 192 (about 115,800
     * columns, hence the capacity hint) sorted by distance from the center, and marks every chunk
     * they touch as quiet. Calling it while a job is running does nothing.
     */
    private void startFlattenJob() {
        if (flattenColumns != null) return;
        flattenCenter = m_20183_();
        flattenGroundY = flattenCenter.m_123342_() - 1; // 领主脚下地面
        flattenRadius = 192.0;
        int r = (int) Math.ceil(flattenRadius);
        List<BlockPos> cols = new ArrayList<>((int) (Math.PI * r * r) + 16);
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                if ((double) dx * dx + (double) dz * dz <= flattenRadius * flattenRadius)
                    cols.add(flattenCenter.m_7918_(dx, 0, dz));
        cols.sort(Comparator.comparingDouble(p -> p.m_123331_(flattenCenter)));
        flattenColumns = cols;
        flattenIndex = 0;
        // 平整范围内的区块全部静默：施工期间过滤光照更新包，完工后整区块重发
        flattenQuietChunks.clear();
        flattenChunksToResend.clear();
        flattenShellChanges.clear();
        flattenFilterReleaseTick = -1;
        for (BlockPos col : cols) {
            // Shifting the block coordinates right by 4 gives chunk coordinates, which are packed
            // into the same long key that FlattenLightFilter builds from light packets.
            flattenQuietChunks.add(ChunkPos.m_45589_(
                    col.m_123341_() >> 4, col.m_123343_() >> 4));
        }
    }

    /**
     * Order each tick: send queued chunk resends, release filters when due, make sure each
     * connection has a filter, flatten up to FLATTEN_COLUMNS_PER_TICK columns, send this tick's
     * shell changes, then draw the sandstorm. When the last column is done, every quiet chunk is
     * queued for a full resend.
     */
    private void tickFlattenJob() {
        ServerLevel sw = (ServerLevel) m_9236_();

        flushFlattenChunkResends(sw);
        // 到期解除光照过滤
        if (flattenFilterReleaseTick >= 0 && f_19797_ >= flattenFilterReleaseTick) {
            removeFlattenLightFilters(sw);
            flattenQuietChunks.clear();
            flattenFilterReleaseTick = -1;
        }
        if (flattenColumns == null) return;
        // 确保每个玩家连接上都装有光照过滤器
        ensureFlattenLightFilter(sw);

        int budget = ModConfig.FLATTEN_COLUMNS_PER_TICK;
        while (budget-- > 0 && flattenIndex < flattenColumns.size()) {
            BlockPos col = flattenColumns.get(flattenIndex++);
            flattenColumn(sw, col.m_123341_(), col.m_123343_());
        }
        flushFlattenShellSync(sw);
        emitSandstorm(sw);

        if (flattenIndex >= flattenColumns.size()) {
            flattenColumns = null;
            // 完工：静默区块整体重光并重发
            flattenChunksToResend.addAll(flattenQuietChunks);
            TerrainRestoreManager.relightArea(sw, flattenCenter,
                    (int) Math.ceil(flattenRadius / 16.0) + 1);
            // For these 30 ticks, light packets for quiet chunks are still dropped; clients get
            // the final light in the full chunk packets sent on the next tick instead.
            flattenFilterReleaseTick = f_19797_ + 30; // 30 tick 后解除静默

        }
    }

    /**
     * For each queued chunk it marks the light as not ready and starts an asynchronous relight.
     * When that finishes, back on the server thread, it marks the light ready and sends a full
     * chunk-with-light packet to each player the chunk map lists for that chunk. The queue is
     * cleared as soon as all relights are scheduled.
     */
    private void flushFlattenChunkResends(ServerLevel sw) {
        if (flattenChunksToResend.isEmpty()) return;
        ThreadedLevelLightEngine engine =
                sw.m_7726_().m_7827_();
        ChunkMap chunkMap = sw.m_7726_().f_8325_;
        for (long key : flattenChunksToResend) {
            ChunkPos cp =
                    new ChunkPos(key);
            LevelChunk chunk =
                    sw.m_6325_(cp.f_45578_, cp.f_45579_);
            // 重光期间标记光照未就绪，完成后在主线程重发整区块
            chunk.m_8094_(false);
            engine.m_9353_(chunk, true).thenRun(() -> sw.m_7654_().execute(() -> {
                chunk.m_8094_(true);
                ClientboundLevelChunkWithLightPacket pkt =
                        new ClientboundLevelChunkWithLightPacket(
                                chunk, sw.m_5518_(), null, null);
                for (ServerPlayer p : chunkMap.m_183262_(cp, false)) {
                    p.f_8906_.m_9829_(pkt);
                }
            }));
        }
        flattenChunksToResend.clear();
    }

    /**
     * Ignores changes below the shell. Otherwise it files the block under its section key as a
     * short packed as x << 8 | z << 4 | y of the local coordinates. Block (17, 70, 3) is in
     * section (1, 4, 0) with local (1, 6, 3), giving 256 + 48 + 6 = 310.
     */
    private void recordShellChange(BlockPos pos, int shellMinY) {
        if (pos.m_123342_() < shellMinY) return;
        long sectionKey = SectionPos.m_123209_(
                pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
        short local = (short) (((pos.m_123341_() & 15) << 8)
                | ((pos.m_123343_() & 15) << 4) | (pos.m_123342_() & 15));
        flattenShellChanges.computeIfAbsent(sectionKey,
                k -> new ShortArraySet()).add(local);
    }

    /**
     * Sends one multi-block update per changed section to that chunk's viewers, using the
     * section's current states. Sections with no viewers are skipped, and the whole map is cleared
     * after each flush, so those changes reach clients only through the final chunk resend.
     */
    private void flushFlattenShellSync(ServerLevel sw) {
        if (flattenShellChanges.isEmpty()) return;
        ChunkMap chunkMap = sw.m_7726_().f_8325_;
        for (Map.Entry<Long, ShortSet> en : flattenShellChanges.entrySet()) {
            SectionPos sp =
                    SectionPos.m_123184_(en.getKey());
            ChunkPos cp =
                    new ChunkPos(
                            sp.m_123170_(), sp.m_123222_());
            List<ServerPlayer> viewers = chunkMap.m_183262_(cp, false);
            if (viewers.isEmpty()) continue;
            LevelChunk chunk =
                    sw.m_6325_(cp.f_45578_, cp.f_45579_);
            // Turns an absolute section Y into an index in the chunk's section array by
            // subtracting the chunk's lowest section; anything outside the array is skipped.
            int sectionIdx = sp.m_123206_() - chunk.m_151560_();
            if (sectionIdx < 0 || sectionIdx >= chunk.m_7103_().length) continue;
            ClientboundSectionBlocksUpdatePacket pkt =
                    new ClientboundSectionBlocksUpdatePacket(
                            sp, en.getValue(), chunk.m_7103_()[sectionIdx]);
            for (ServerPlayer p : viewers) {
                p.f_8906_.m_9829_(pkt);
            }
        }
        flattenShellChanges.clear();
    }

    /**
     * Called every tick while the job runs, so players who join or arrive mid-job also get a
     * filter. It is added ahead of the "packet_handler" entry to see game packets written on that
     * connection, and it shares the live quiet set.
     */
    private void ensureFlattenLightFilter(ServerLevel sw) {
        if (flattenQuietChunks.isEmpty()) return;
        for (ServerPlayer p : sw.m_6907_()) {
            ChannelPipeline pipeline =
                    p.f_8906_.f_9742_.channel().pipeline();
            if (pipeline.get(FLATTEN_LIGHT_FILTER_NAME) == null) {
                pipeline.addBefore("packet_handler", FLATTEN_LIGHT_FILTER_NAME,
                        new FlattenLightFilter(flattenQuietChunks));
            }
        }
    }

    /**
     * Removes the filter by name and does nothing for a connection that has none. It visits every
     * player on the server, so one who changed dimension mid-job loses the filter too.
     */
    private void removeFlattenLightFilters(ServerLevel sw) {
        for (ServerPlayer p : sw.m_7654_().m_6846_().m_11314_()) {
            ChannelPipeline pipeline =
                    p.f_8906_.f_9742_.channel().pipeline();
            if (pipeline.get(FLATTEN_LIGHT_FILTER_NAME) != null) {
                pipeline.remove(FLATTEN_LIGHT_FILTER_NAME);
            }
        }
    }

    /**
     * Outbound handler that discards light-update packets for chunks in the shared quiet set and
     * passes everything else through unchanged.
     */
    private static final class FlattenLightFilter
            extends ChannelOutboundHandlerAdapter {
        private final Set<Long> quietChunks;
        FlattenLightFilter(Set<Long> quietChunks) { this.quietChunks = quietChunks; }
        @Override
        public void write(ChannelHandlerContext ctx, Object msg,
                           ChannelPromise promise) throws Exception {
            if (msg instanceof ClientboundLightUpdatePacket lp
                    && quietChunks.contains(ChunkPos.m_45589_(
                            lp.m_132349_(), lp.m_132352_()))) {
                promise.setSuccess(); // 丢弃静默区块的光照包，直接标记写入成功
                return;
            }
            super.write(ctx, msg, promise);
        }
    }

    /**
     * Rebuilds one column in this order: snapshot the column for later restore, clear everything
     * above the surface up to the clearance height, set the surface block, fill the cone body
     * where there is air or fluid, empty everything below the cone, then maybe add a dead bush and
     * debris on the surface. Each change is recorded for the shell sync.
     */
    private void flattenColumn(ServerLevel sw, int x, int z) {
        // 地面高度叠加沙丘起伏
        int targetY = flattenGroundY + duneOffset(x, z);
        double dx = x - flattenCenter.m_123341_(), dz = z - flattenCenter.m_123343_();
        // Cone depth depends only on horizontal distance from the center, so columns near the
        // middle hang deeper.
        int depth = islandDepth(dx * dx + dz * dz);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int shellMinY = targetY - SHELL_DEPTH_BELOW; // 只同步台面以下3格以内的变化
        // The top is the clearance height above the surface, or the world surface if that is
        // higher, and never above the last buildable Y.
        int top = Math.min(sw.m_151558_() - 1,
                Math.max(targetY + ModConfig.FLATTEN_CLEAR_HEIGHT, sw.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z)));
        int coneBottom = targetY - depth; // 锥形岛体底部
        // Taken before any edit in this column, so the restore data holds the original terrain.
        TerrainRestoreManager.snapshotColumn(sw, flattenCenter, flattenRadius,
                x, z, sw.m_141937_(), top);
        // 清除台面以上的方块
        for (int y = targetY + 1; y <= top; y++) {
            pos.m_122178_(x, y, z);
            BlockState st = sw.m_8055_(pos);
            if (st.m_60795_()) continue;
            // Corpse blocks cleared by flattening still count toward manpower, just like recycled
            // ones.
            if (st.m_60734_() instanceof ZombieCorpseBlock) countDugCorpse(sw, pos);
            sw.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLATTEN_SET_FLAGS);
            recordShellChange(pos, shellMinY);
        }
        // 台面铺领主沙岩
        pos.m_122178_(x, targetY, z);
        if (!sw.m_8055_(pos).m_60713_(ModBlockEntities.LEADER_SANDSTONE.get())) {
            sw.m_7731_(pos, ModBlockEntities.LEADER_SANDSTONE.get().m_49966_(), FLATTEN_SET_FLAGS);
            recordShellChange(pos, shellMinY);
        }
        // 锥形岛体：空气或含流体处填充砂岩
        for (int y = targetY - 1; y >= coneBottom; y--) {
            pos.m_122178_(x, y, z);
            BlockState st = sw.m_8055_(pos);
            // Fills air and any block holding fluid, so water or lava pockets inside the cone are
            // sealed; other solid blocks are left as they are.
            if (st.m_60795_() || !st.m_60819_().m_76178_()) {
                sw.m_7731_(pos, Blocks.f_50062_.m_49966_(), FLATTEN_SET_FLAGS);
                recordShellChange(pos, shellMinY);
            }
        }
        // 锥底以下全部清空
        for (int y = coneBottom - 1; y >= sw.m_141937_(); y--) {
            pos.m_122178_(x, y, z);
            if (!sw.m_8055_(pos).m_60795_()) {
                sw.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLATTEN_SET_FLAGS);
                recordShellChange(pos, shellMinY);
            }
        }
        // 2%几率放置地表装饰方块
        if (sw.f_46441_.m_188501_() < ModConfig.FLATTEN_DEAD_BUSH_CHANCE) {
            pos.m_122178_(x, targetY + 1, z);
            if (sw.m_8055_(pos).m_60795_()) {
                sw.m_7731_(pos, Blocks.f_50036_.m_49966_(), FLATTEN_SET_FLAGS);
                recordShellChange(pos, shellMinY);
            }
        }
        // 战场装饰（1%）：武器45%/盔甲55%，仅落空地
        if (sw.f_46441_.m_188501_() < FLATTEN_DEBRIS_CHANCE) {
            pos.m_122178_(x, targetY + 1, z);
            if (sw.m_8055_(pos).m_60795_()) {
                BlockState debris = sw.f_46441_.m_188501_() < 0.45F
                        ? ModBlocks.BATTLEFIELD_WEAPON.get().m_49966_()
                        : ModBlocks.BATTLEFIELD_ARMOR_DEBRIS.get().m_49966_();
                sw.m_7731_(pos, debris, FLATTEN_SET_FLAGS);
                recordShellChange(pos, shellMinY);
            }
        }
    }

    /**
     * Maps the distance as a fraction t of the radius through smoothstep. t = 0 gives the full
     * FLATTEN_FILL_DEPTH, t = 0.5 gives half of it rounded down, and t of 1 or more gives 0.
     */
    private int islandDepth(double distSq) {
        double t = Math.sqrt(distSq) / flattenRadius;
        if (t >= 1.0) return 0; // 半径之外不下挖
        // 中心深25格，向外平滑收窄
        return (int) Math.floor(ModConfig.FLATTEN_FILL_DEPTH * (1.0 - smoothstep(t)));
    }

    /**
     * Runs on every other batch, as counted by flattenIndex / FLATTEN_COLUMNS_PER_TICK. It draws a
     * ring of sand particles at the front of the work, whose radius follows progress. The ring
     * turns by 0.3 radians per batch, and there are ten random dust puffs inside it.
     */
    private void emitSandstorm(ServerLevel sw) {
        if (flattenColumns == null || flattenColumns.isEmpty()) return;
        int tickNo = flattenIndex / ModConfig.FLATTEN_COLUMNS_PER_TICK;
        if ((tickNo % 2) != 0) return; // 隔一批发一次粒子
        double progress = (double) flattenIndex / flattenColumns.size();
        double ringRadius = Math.max(2.0, progress * flattenRadius);
        // The particle count grows with the ring, capped at 200. At the start the radius is 2,
        // giving 13; halfway (radius 96) gives 8 + 240 = 248, which is capped to 200.
        int count = (int) Math.min(200, 8.0 + ringRadius * 2.5);
        BlockParticleOption sand = new BlockParticleOption(
                ParticleTypes.f_123794_,
                Blocks.f_49992_.m_49966_()
        );
        double cx = flattenCenter.m_123341_() + 0.5;
        double cz = flattenCenter.m_123343_() + 0.5;
        double swirl = tickNo * 0.3;
        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2.0 / count) * i + swirl;
            double rr = ringRadius + (f_19796_.m_188500_() - 0.5) * 1.5;
            double px = cx + Math.cos(angle) * rr;
            double pz = cz + Math.sin(angle) * rr;
            // Uses the same dune height as flattenColumn for each particle's ground level, so the
            // storm follows the new surface.
            double gy = flattenGroundY + duneOffset((int) Math.floor(px), (int) Math.floor(pz));
            emitParticle(sw, sand, px, gy + 3.5, pz, 1.8, 3.0, 1.8, 0.6, 12);
            emitParticle(sw, sand, px, gy + 7.0, pz, 1.2, 1.5, 1.2, 0.5, 4);
            if (i % 6 == 0) {
                // With a count of 0 the offsets act as a motion direction. (-sin, 0.25, cos)
                // points along the ring, so these particles stream around it.
                emitParticle(sw, sand, px, gy + 1.2, pz, -Math.sin(angle), 0.25, Math.cos(angle), 0.55, 0);
            }
            if (i % 4 == 0) {
                emitParticle(sw, ParticleTypes.f_123755_, px, gy + 9.5, pz, 1.2, 0.6, 1.2, 0.08, 2);
            }
        }
        for (int i = 0; i < 10; i++) {
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            double r = f_19796_.m_188500_() * ringRadius;
            double px = cx + Math.cos(a) * r;
            double pz = cz + Math.sin(a) * r;
            double gy = flattenGroundY + duneOffset((int) Math.floor(px), (int) Math.floor(pz));
            emitParticle(sw, ParticleTypes.f_123796_, px, gy + 1.0 + f_19796_.m_188500_() * 1.5, pz, 0.3, 0.2, 0.3, 0.01, 1);
        }
    }

    /**
     * Only reorders arguments, putting count last, before passing them to the level's particle
     * sender.
     */
    private static void emitParticle(ServerLevel sw, ParticleOptions type,
                                     double x, double y, double z, double dx, double dy, double dz,
                                     double speed, int count) {
        sw.m_8767_(type, x, y, z, count, dx, dy, dz, speed);
    }

    // 压制落地后的烟柱
    private static void emitSmokeColumn(ServerLevel sw, LivingEntity e) {
        emitParticle(sw, ParticleTypes.f_123755_, e.m_20185_(), e.m_20186_() + 0.2, e.m_20189_(), 0.35, 0.5, 0.35, 0.03, 6);
        emitParticle(sw, ParticleTypes.f_123762_, e.m_20185_(), e.m_20186_() + 0.1, e.m_20189_(), 0.3, 0.35, 0.3, 0.02, 4);
    }

    /**
     * Rounds noise in -1..1 times FLATTEN_DUNE_AMPLITUDE to whole blocks, so with an amplitude of
     * 2 each column sits between 2 below and 2 above the ground height.
     */
    private static int duneOffset(int x, int z) {
        return (int) Math.round(duneNoise(x, z) * ModConfig.FLATTEN_DUNE_AMPLITUDE); // ±2
    }

    /**
     * Value noise: each grid corner spaced FLATTEN_DUNE_WAVELENGTH apart gets a hashed value.
     * These are blended with smoothstep weights along x and then z, and the result is moved from
     * 0..1 to -1..1. The same x and z always give the same value, which keeps the terrain and the
     * sandstorm in step.
     */
    private static double duneNoise(int x, int z) {
        // 二维双线性值噪声：波长36格
        double nx = x / ModConfig.FLATTEN_DUNE_WAVELENGTH, nz = z / ModConfig.FLATTEN_DUNE_WAVELENGTH;
        int x0 = (int) Math.floor(nx), z0 = (int) Math.floor(nz);
        double fx = smoothstep(nx - x0), fz = smoothstep(nz - z0);
        double v00 = hash01(x0, z0), v10 = hash01(x0 + 1, z0);
        double v01 = hash01(x0, z0 + 1), v11 = hash01(x0 + 1, z0 + 1);
        double a = v00 + (v10 - v00) * fx;
        double b = v01 + (v11 - v01) * fx;
        return (a + (b - a) * fz) * 2.0 - 1.0;
    }

    /**
     * Eases t from 0 to 1 with zero slope at both ends: 3t² - 2t³. For t = 0.25 this is 0.0625 ×
     * 2.5 = 0.15625.
     */
    private static double smoothstep(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Mixes the two coordinates into a long with multiplications and xor-shifts, then keeps the
     * low 24 bits. The result is in [0, 1) in steps of 1/16777216, and it is the same for the same
     * corner on every call.
     */
    private static double hash01(int x, int z) {
        long h = x * 341873128712L + z * 132897987541L + 0x9E3779B97F4A7C15L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h & 0xFFFFFF) / 16777216.0;
    }

    /**
     * Records the highest horizontal speed seen per entity type. Only engaged enemies on the
     * ground and not in their hurt time count, so knockback and falling do not inflate the record.
     */
    private void recordObservedSpeeds() {
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_() || !e.m_20096_()) continue; // 仅记录地面移动
            if (e.f_20916_ > 0) continue; // 受击期间不计
            double speed = e.m_20184_().m_165924_();
            learnedSpeeds.merge(e.m_6095_(), speed, Math::max);
        }
    }

    /**
     * Unit horizontal vector for the army's facing; +Z until set at spawn, saved and loaded with
     * the leader.
     */
    private Vec3 armyDir = new Vec3(0, 0, 1);

    /**
     * In combat it points from the leader to the target. Out of combat it follows the mover's
     * horizontal velocity when moving faster than 0.01 per tick, and otherwise keeps its last
     * value. A near-zero vector falls back to +Z.
     */
    private Vec3 resolveArmyDir(LivingEntity target, boolean inCombatNow, Vec3 leaderPos) {
        if (inCombatNow) {
            Vec3 diff = target.m_20182_().m_82546_(leaderPos);
            if (diff.m_82556_() >= 1.0E-6) this.armyDir = diff.m_82541_();
        } else {
            Entity mover = this.m_20202_() != null ? this.m_20202_() : this;
            Vec3 v = mover.m_20184_();
            if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > 1.0E-4)
                this.armyDir = new Vec3(v.f_82479_, 0.0, v.f_82481_).m_82541_();
        }
        if (this.armyDir.m_82556_() < 1.0E-6) this.armyDir = new Vec3(0, 0, 1);
        return this.armyDir;
    }

    /**
     * Refreshes squad slot positions and sends each live member its slot and facing, without
     * changing formations or targets. Slot i goes to the i-th UUID in the member list, so
     * positions follow list order. When idle and not heading home, it also stops the mover's path.
     */
    private void smoothUpdatePositions() {
        Vec3 leaderPos = this.m_20182_();
        LivingEntity target = this.m_5448_();

        boolean inCombatNow = inCombat && target != null && target.m_6084_();
        Vec3 leaderDir = resolveArmyDir(target, inCombatNow, leaderPos);
        Vec3 targetPos = inCombatNow ? getThreatCenter() : null;

        for (Squad squad : allSquads()) {
            squad.calculatePositions(leaderPos, leaderDir, targetPos, leaderState);
        }

        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : allSquads()) {
            List<UUID> members = squad.getMembersView();
            for (int i = 0; i < members.size(); i++) {
                UUID id = members.get(i);
                Entity e = sw.m_8791_(id);
                if (!(e instanceof ArmyZombieEntity member) || !member.m_6084_()) continue;
                Vec3 pos = squad.getPositionForMember(i);
                member.receiveCommand(pos, memberFacing(squad, pos));
            }
        }

        if (!inCombatNow && !returningHome) {
            Entity vehicle = this.m_20202_();
            if (vehicle instanceof Mob mount && !mount.m_21573_().m_26571_()) {
                mount.m_21573_().m_26573_();
            } else if (!this.m_21573_().m_26571_()) {
                this.m_21573_().m_26573_();
            }
        }
    }

    /**
     * Calls m_8032_ on each live member that is loaded; the leader's own override of that method
     * does nothing.
     */
    private void playSquadAmbient(Squad squad) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (UUID id : squad.getMembersView()) {
            Entity e = sw.m_8791_(id);
            if (e instanceof ArmyZombieEntity member && member.m_6084_()
                    && !member.m_213877_()) {
                member.m_8032_();
            }
        }
    }

    /**
     * At combat start, gives every live member, and the mount of each mounted member, a 100-tick
     * effect at amplifier 1.
     */
    private void applyFormationSpeedBoost() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.m_6084_()) {
                    member.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, false));
                    if (member.m_20159_() && member.m_20202_() instanceof LivingEntity mount) {
                        mount.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, true));
                    }
                }
            }
        }
    }

    /**
     * Updates kite mode with hysteresis, then picks a destination. In retreat it moves straight
     * away from the target far enough to clear the exit distance by 4 blocks; in advance it heads
     * for the target. The destination is clamped to the home circle, and a path is only requested
     * when it changes enough.
     */
    private void handleCombatPositioning(LivingEntity target) {
        double dist = m_20270_(target);
        if (kiteMode == 1 && dist >= KITE_FLEE_EXIT) kiteMode = 0;
        else if (kiteMode == 2 && dist <= KITE_APPROACH_EXIT) kiteMode = 0;
        if (kiteMode == 0) {
            if (dist < KITE_FLEE_ENTER) kiteMode = 1;
            else if (dist > KITE_APPROACH_ENTER) kiteMode = 2;
        }
        Mob mover = this.m_20202_() instanceof Mob mount ? mount : this;
        if (kiteMode == 0) { // 阵地模式：停止移动
            if (kiteDest != null) { kiteDest = null; mover.m_21573_().m_26573_(); }
            return;
        }
        Vec3 dest;
        if (kiteMode == 1) {
            Vec3 away = new Vec3(m_20185_() - target.m_20185_(), 0.0,
                    m_20189_() - target.m_20189_());
            away = away.m_82556_() < 1.0E-6 ? new Vec3(0, 0, 1) : away.m_82541_();
            // A target 12 blocks away gives a move of 30 - 12 + 4 = 22 blocks, which ends about 34
            // blocks away, past the 30-block exit.
            dest = this.m_20182_().m_82549_(away.m_82490_(KITE_FLEE_EXIT - dist + 4.0));
        } else {
            dest = target.m_20182_();
        }
        dest = clampToHome(dest);

        if (kiteDest == null || kiteDest.m_82557_(dest) > 4.0
                || mover.m_21573_().m_26571_()) {
            mover.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, leaderKiteSpeed());
            kiteDest = dest;
        }
    }

    private double leaderKiteSpeed() {
        return 0.528;
    }

    /**
     * A volume of 16 makes the horn audible far beyond the default range.
     */
    private void playWarHorn() {
        SoundEvent horn = BuiltInRegistries.f_256894_.m_7745_(
                new ResourceLocation("minecraft", "item.goat_horn.sound.0")); // 开战号角
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                horn, SoundSource.HOSTILE, 16.0F, 0.85F);
    }

    private void playChangeHorn() {
        SoundEvent horn = BuiltInRegistries.f_256894_.m_7745_(
                new ResourceLocation("minecraft", "item.goat_horn.sound.3")); // 变阵号角
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                horn, SoundSource.HOSTILE, 16.0F, 0.85F);
    }

    /**
     * True if any live cavalry member of either cavalry squad has a valid target within 16 blocks,
     * which lets riders on the flanks start combat outside the leader's own 48-block scan.
     */
    private boolean cavalrySpotCheck() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : new Squad[]{squadDelta, squadDelta2}) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.m_6084_()
                        && !m_9236_().m_6443_(LivingEntity.class,
                                member.m_20191_().m_82400_(16.0), this::isValidTarget).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects valid targets in a box of the given radius and adds the revenge target even if it
     * lies outside. It sorts them by priority and then by distance, aims at the first, and
     * rebuilds the table up to MAX_ENGAGED entries. Enemies not seen before in this combat add
     * their max health to the merit total. An empty result clears the table and returns false.
     */
    private boolean scanThreatTable(double radius) {
        List<LivingEntity> candidates = new ArrayList<>(this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(radius), this::isValidTarget));
        LivingEntity revenge = getRevengeTarget();
        if (revenge != null && !candidates.contains(revenge)) candidates.add(revenge); // 仇恨目标始终入列
        if (candidates.isEmpty()) {
            engagedEnemies.clear();
            return false;
        }
        // 排序键：复仇(0)>玩家(1)>其他(2)；同优先级最近优先
        candidates.sort(Comparator.comparingInt(this::targetPriority)
                .thenComparingDouble(this::m_20270_));
        this.m_6710_(candidates.get(0));
        // 新出现的敌人计入本场战功
        engagedEnemies.clear();
        for (int i = 0; i < candidates.size() && i < ModConfig.MAX_ENGAGED; i++) {
            LivingEntity e = candidates.get(i);
            engagedEnemies.add(e);
            if (combatEngagedIds.add(e.m_20148_())) {
                combatMeritTotal += e.m_21233_();
            }
        }
        return true;
    }

    /**
     * End-of-combat form: clears the seen-enemy set before settling.
     */
    private void settleCombatRewards() { settleCombatRewards(true); }
    /**
     * A quarter of the merit heals wounded live members, those with the lowest health fraction
     * first; whatever is left becomes one recruit per 20 points. Merit 200 gives a pool of 50.
     * Members missing 10 and 15 health leave 25, which is 1 recruit, with the 5 left over
     * discarded.
     */
    private void settleCombatRewards(boolean combatEnded) {
        if (combatEnded) combatEngagedIds.clear();
        if (combatMeritTotal <= 0.0) return;
        double pool = combatMeritTotal / 4.0;
        combatMeritTotal = 0.0;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        List<ArmyZombieEntity> wounded = new ArrayList<>();
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.m_6084_()
                        && member.m_21223_() < member.m_21233_()) {
                    wounded.add(member);
                }
            }
        }
        wounded.sort(Comparator.comparingDouble(m -> m.m_21223_() / m.m_21233_()));
        for (ArmyZombieEntity member : wounded) {
            if (pool <= 0.0) break;
            float need = member.m_21233_() - member.m_21223_();
            float heal = (float) Math.min(need, pool);
            member.m_21153_(member.m_21223_() + heal);
            pool -= heal;
            sw.m_8767_(ParticleTypes.f_123744_, member.m_20185_(),
                    member.m_20186_() + 1.0, member.m_20189_(), 12, 0.3, 0.5, 0.3, 0.01);
        }
        int recruits = (int) (pool / 20.0);
        RoleCounts counts = snapshotRoleCounts();
        for (int i = 0; i < recruits && counts.total < ModConfig.MAX_ARMY_SIZE; i++)
            spawnReinforcement(counts);
    }

    /**
     * Rejects itself, every kind of zombie and all army members. It also rejects anything too far
     * above or more than 4 blocks below, and creative or spectator players. Whatever remains must
     * be of a type in hostileTypes.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == this) return false;
        if (entity instanceof ArmyZombieEntity) return false;
        if (entity instanceof ZombieLeaderEntity) return false;
        if (entity instanceof Zombie) return false;

        double dy = entity.m_20186_() - this.m_20186_();
        if (dy > ModConfig.TARGET_MAX_VERTICAL)
            return false;
        if (dy < -TARGET_MAX_VERTICAL_DOWN)
            return false;
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_()))
            return false;

        return isHostileType(entity.m_6095_());
    }

    public int getTotalArmySize() {
        int total = 0;
        for (Squad squad : allSquads())
            total += squad.getMemberCount();
        return total;
    }

    /**
     * Banked points plus soldiers listed in the squads, including listed ones that are not
     * currently loaded.
     */
    public int getTotalManpower() {
        return manpowerPoints + getTotalArmySize();
    }

    /**
     * Runs once per MANPOWER_BAR_INTERVAL. It rewrites the text and progress only when the total
     * changes (30 of 60 gives 0.5, clamped to 0..1). It then adds every player in this level
     * within range and removes any current viewer who is not.
     */
    private void tickManpowerBar(ServerLevel sw) {
        if (++manpowerBarTimer < ModConfig.MANPOWER_BAR_INTERVAL) return; // 1Hz
        manpowerBarTimer = 0;
        int total = getTotalManpower();
        if (total != lastManpowerTotal) {
            lastManpowerTotal = total;
            manpowerBar.m_6456_(Component.m_237113_(
                    "统帅总兵力：" + total + " / " + ModConfig.MAX_ARMY_SIZE));
            manpowerBar.m_142711_(
                    Mth.m_14036_(
                            (float) total / ModConfig.MAX_ARMY_SIZE, 0.0f, 1.0f));
        }
        double rangeSq = ModConfig.MANPOWER_BAR_RANGE * ModConfig.MANPOWER_BAR_RANGE;
        Set<UUID> inRange = new HashSet<>();
        for (ServerPlayer p : sw.m_6907_()) {
            if (p.m_9236_() == this.m_9236_()
                    && p.m_20280_(this) <= rangeSq) {
                inRange.add(p.m_20148_());
                manpowerBar.m_6543_(p);
            }
        }
        for (ServerPlayer p : new ArrayList<>(manpowerBar.m_8324_())) {
            if (!inRange.contains(p.m_20148_())) {
                manpowerBar.m_6539_(p);
            }
        }
    }

    private static int manpowerBarSweepTimer = 0;

    /**
     * Static sweep called with the server that goes through every level's registered leaders and
     * removes bar viewers who are in another level or out of range, apart from each leader's own
     * tick.
     */
    public static void tickManpowerBarSweep(
            MinecraftServer server) {
        if (++manpowerBarSweepTimer < ModConfig.MANPOWER_BAR_INTERVAL) return; // 1Hz
        manpowerBarSweepTimer = 0;
        double rangeSq = ModConfig.MANPOWER_BAR_RANGE * ModConfig.MANPOWER_BAR_RANGE;
        for (ServerLevel level : server.m_129785_()) {
            for (ZombieLeaderEntity leader : SquadCaptainManager.leadersIn(level)) {
                for (ServerPlayer p :
                        new ArrayList<>(leader.manpowerBar.m_8324_())) {
                    if (p.m_9236_() != level
                            || p.m_20280_(leader) > rangeSq) {
                        leader.manpowerBar.m_6539_(p);
                    }
                }
            }
        }
    }

    /**
     * Every BATTLEFIELD_CLEANUP_INTERVAL ticks it deletes dropped items nearby and recycles corpse
     * blocks, with a sound if any corpse was taken.
     */
    private void tickBattlefieldCleanup(ServerLevel sw) {
        if (++battlefieldCleanupTimer < ModConfig.BATTLEFIELD_CLEANUP_INTERVAL) return;
        battlefieldCleanupTimer = 0;

        cleanupBattlefieldItems(sw);

        int recycled = recycleBattlefieldCorpses(sw);
        if (recycled > 0) {
            sw.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0f, 0.9f);
        }
    }

    /**
     * Discards every live dropped item in the configured box except those isBattlefieldKeepItem
     * keeps.
     */
    private void cleanupBattlefieldItems(ServerLevel sw) {
        for (ItemEntity e : sw.m_6443_(ItemEntity.class,
                m_20191_().m_82377_(ModConfig.CLEANUP_ITEM_RANGE, ModConfig.CLEANUP_ITEM_VERTICAL,
                        ModConfig.CLEANUP_ITEM_RANGE),
                e1 -> e1.m_6084_() && !isBattlefieldKeepItem(e1.m_32055_()))) {
            e.m_146870_();
        }
    }

    /**
     * Keeps armor, weapons, shields and tools, stacks for which m_41793_ holds, and any item
     * registered under the "zombie_leader" namespace.
     */
    private static boolean isBattlefieldKeepItem(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item instanceof ArmorItem || item instanceof SwordItem
                || item instanceof AxeItem || item instanceof TridentItem
                || item instanceof ProjectileWeaponItem || item instanceof ShieldItem
                || item instanceof DiggerItem)
            return true;
        if (stack.m_41793_()) return true;
        return BuiltInRegistries.f_257033_.m_7981_(item)
                .m_135827_().equals("zombie_leader");
    }

    /**
     * Scans a disk of radius 32 (dx² + dz² up to 1024) and a vertical band of
     * ±CLEANUP_CORPSE_SCAN_VERTICAL around the leader's block. That is about 3,200 columns times
     * the band height in block reads per run.
     */
    private int recycleBattlefieldCorpses(ServerLevel sw) {
        int recycled = 0;
        BlockPos center = m_20183_();
        int r = 32, v = ModConfig.CLEANUP_CORPSE_SCAN_VERTICAL;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r * r) continue;
                for (int dy = -v; dy <= v; dy++) {
                    cursor.m_122178_(center.m_123341_() + dx,
                            center.m_123342_() + dy,
                            center.m_123343_() + dz);
                    if (sw.m_8055_(cursor).m_60734_()
                            instanceof ZombieCorpseBlock) {
                        recycleCorpse(sw, cursor);
                        recycled++;
                    }
                }
            }
        }
        return recycled;
    }

    private void recycleCorpse(ServerLevel sw, BlockPos pos) {
        // 移除尸体方块并计入兵力进度
        sw.m_7471_(pos, false);
        countDugCorpse(sw, pos);
    }

    /**
     * Every CORPSES_PER_MANPOWER corpses give one point. Subtracting instead of zeroing carries
     * any overflow toward the next point.
     */
    private void countDugCorpse(ServerLevel sw, BlockPos pos) {
        if (++corpseRecycleProgress >= ModConfig.CORPSES_PER_MANPOWER) {
            corpseRecycleProgress -= ModConfig.CORPSES_PER_MANPOWER;
            manpowerPoints++;
        }
        sw.m_8767_(ParticleTypes.f_123746_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.8,
                pos.m_123343_() + 0.5, 8, 0.25, 0.4, 0.25, 0.02);
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * Returns true in both cases. A full army turns the soldier into manpower; otherwise the
     * soldier drops any old squad, takes this leader as commander, joins the team with its horse
     * and is placed in a squad by role.
     */
    public boolean adoptSoldier(ArmyZombieEntity army) {
        if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) {
            convertToManpower(army); // 满员时转为兵力点
            return true;
        }

        army.clearSquadMembership();
        army.setCommander(this.m_20148_());
        army.setRole(army.getRole());

        if (teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(teamName);
            if (team != null) {
                scoreboard.m_6546_(army.m_6302_(), team);
                if (army.m_20202_() instanceof AbstractHorse horse) {
                    scoreboard.m_6546_(horse.m_6302_(), team);
                }
            }
        }

        assignToSquad(army);
        playRecruitEffect(army);
        return true;
    }

    /**
     * Does nothing for a removed soldier or one already converting. Otherwise it grants the point
     * at once, dismounts the soldier while remembering the mount so both vanish together, freezes
     * its movement and target, and queues it to dissolve after MANPOWER_CONVERT_TICKS.
     */
    public void convertToManpower(ArmyZombieEntity soldier) {
        if (soldier.m_213877_() || manpowerConverting.containsKey(soldier.m_20148_())) return;
        soldier.clearSquadMembership(); // 退出编队
        Entity mount = soldier.m_20202_();
        if (mount != null) soldier.m_8127_(); // 先下马
        manpowerPoints++; // 兵力点+1
        manpowerConverting.put(soldier.m_20148_(),
                new ManpowerConvertRecord(f_19797_ + ModConfig.MANPOWER_CONVERT_TICKS, mount != null ? mount.m_20148_() : null));
        soldier.m_21573_().m_26573_();
        soldier.m_20256_(Vec3.f_82478_);
        soldier.m_6710_(null);
        soldier.m_21561_(false);
        soldier.m_6862_(false);
        ServerLevel sw = (ServerLevel) this.m_9236_();
        sw.m_6263_(null, soldier.m_20185_(), soldier.m_20186_(), soldier.m_20189_(),
                SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0f, 0.9f);
    }

    /**
     * Drops entries whose soldier is gone or dead. A soldier whose time is up is discarded along
     * with its remembered mount. Until then it is kept still each tick while a rising, shrinking
     * ring of particles plays around it.
     */
    private void tickManpowerConversion(ServerLevel sw) {
        Iterator<Map.Entry<UUID, ManpowerConvertRecord>> it =
                manpowerConverting.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ManpowerConvertRecord> en = it.next();
            Entity e = sw.m_8791_(en.getKey());
            if (!(e instanceof ArmyZombieEntity soldier) || !soldier.m_6084_()
                    || soldier.m_213877_()) {
                it.remove();
                continue;
            }
            int remaining = en.getValue().endTick - f_19797_;
            if (remaining <= 0) {
                sw.m_8767_(ParticleTypes.f_123745_,
                        soldier.m_20185_(), soldier.m_20186_() + 1.0, soldier.m_20189_(),
                        12, 0.25, 0.5, 0.25, 0.02);
                soldier.m_146870_();
                if (en.getValue().mountId != null) {
                    Entity mount = sw.m_8791_(en.getValue().mountId);
                    if (mount != null) mount.m_146870_();
                }
                it.remove();
            } else {
                soldier.m_21573_().m_26573_();
                soldier.m_20256_(Vec3.f_82478_);
                soldier.m_6710_(null);
                soldier.m_6862_(false);
                double progress = 1.0 - remaining / 30.0;
                double ringY = soldier.m_20186_() + 0.1 + progress * 1.6;
                double radius = 0.7 - progress * 0.3;
                for (int i = 0; i < 10; i++) {
                    double angle = (Math.PI * 2.0 / 10) * i + f_19797_ * 0.25;
                    sw.m_8767_(ParticleTypes.f_123745_,
                            soldier.m_20185_() + Math.cos(angle) * radius, ringY,
                            soldier.m_20189_() + Math.sin(angle) * radius,
                            0, 0.0, 0.12, 0.0, 1.0);
                }
                sw.m_8767_(ParticleTypes.f_123746_,
                        soldier.m_20185_(), soldier.m_20186_() + 1.1, soldier.m_20189_(),
                        1, 0.15, 0.25, 0.15, 0.01);
                if (remaining <= 10)
                    soldier.m_6842_(true); // 最后10 tick隐身
            }
        }
    }

    public boolean isInCombat() {
        return inCombat;
    }

    /**
     * Removes only members that are found and are removed or dead. UUIDs that cannot be found,
     * such as soldiers in unloaded chunks, stay listed.
     */
    private void cleanupSquad(Squad squad) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        squad.removeIf(id -> {
            Entity e = sw.m_8791_(id);
            return e != null && (e.m_213877_() || !e.m_6084_());
        });
    }

    /**
     * Moves toward the target by at most maxDelta along the shorter way around. From 170 toward
     * -170 the wrapped difference is +20, so with a limit of 6 it returns 176, not a turn of 340
     * degrees the other way.
     */
    private float smoothTurn(float current, float target, float maxDelta) {
        float delta = Mth.m_14177_(target - current);
        if (Math.abs(delta) <= maxDelta)
            return target;
        return current + (delta > 0 ? maxDelta : -maxDelta);
    }

    /**
     * Converts every ordinary zombie in RECRUIT_RANGE until the army is full. It shares one role
     * snapshot that assignRole updates, so roles stay balanced within a batch.
     */
    private void recruitNearby() {
        if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE)
            return;
        List<Zombie> nearby = this.m_9236_().m_6443_(
                Zombie.class,
                this.m_20191_().m_82400_(ModConfig.RECRUIT_RANGE),
                z -> z != this
                        && !(z instanceof ZombieLeaderEntity)
                        && !(z instanceof ArmyZombieEntity));
        RoleCounts counts = snapshotRoleCounts();
        for (Zombie wild : nearby) {
            if (counts.total >= ModConfig.MAX_ARMY_SIZE)
                break;
            convertToArmy(wild, counts);
        }
    }

    /**
     * Takes back live soldiers within 48 blocks that name this leader as commander but appear in
     * no squad, until the army is full.
     */
    private void recoverStrays() {
        if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE)
            return;
        Set<UUID> roster = new HashSet<>();
        for (Squad squad : allSquads())
            roster.addAll(squad.getMembersView());
        List<ArmyZombieEntity> strays = this.m_9236_().m_6443_(
                ArmyZombieEntity.class,
                this.m_20191_().m_82400_(48.0),
                z -> z.m_6084_()
                        && z.commanderId != null
                        && z.commanderId.equals(this.m_20148_())
                        && !roster.contains(z.m_20148_()));
        for (ArmyZombieEntity s : strays) {
            if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE)
                break;
            assignToSquad(s);
        }
    }

    /**
     * Replaces a wild zombie with a new soldier at the same position and rotation. It sets the
     * commander and role, fixed helmet and role weapon (cavalry also get a horse), joins the team
     * and a squad, and is added to the world before the wild zombie is discarded.
     */
    private void convertToArmy(Zombie wild, RoleCounts counts) {
        ArmyZombieEntity army = ModEntities.ARMY_ZOMBIE.get().m_20615_(this.m_9236_());
        if (army == null)
            return;

        army.m_7678_(wild.m_20185_(), wild.m_20186_(), wild.m_20189_(), wild.m_146908_(), wild.m_146909_());
        army.setCommander(this.m_20148_());
        assignRole(army, counts);

        army.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        army.m_21409_(EquipmentSlot.HEAD, 0);

        if (army.getRole() == ArmyZombieEntity.Role.CAVALRY) {
            spawnAndMountHorse(army);
        }
        if (army.getRole() == ArmyZombieEntity.Role.JAVELIN) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0);
        }
        if (army.getRole() == ArmyZombieEntity.Role.INFANTRY) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42420_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0);
        }

        if (teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(teamName);
            if (team != null)
                scoreboard.m_6546_(army.m_6302_(), team);
        }

        assignToSquad(army);
        m_9236_().m_7967_(army);
        playRecruitEffect(army);
        wild.m_146870_();
    }

    /**
     * Spawns a soldier at a random angle 4 to 32 blocks from the leader, on top of the highest
     * motion-blocking block there, facing a random yaw. It gets the same role, gear, team and
     * squad setup as a recruit. At angle 0 and distance 10 it appears 10 blocks along +X.
     */
    private void spawnReinforcement(RoleCounts counts) {
        ArmyZombieEntity army = ModEntities.ARMY_ZOMBIE.get().m_20615_(this.m_9236_());
        if (army == null)
            return;

        double angle = f_19796_.m_188500_() * Math.PI * 2.0;
        double dist = 4.0 + f_19796_.m_188500_() * 28.0;
        int sx = (int) Math.floor(m_20185_() + Math.cos(angle) * dist);
        int sz = (int) Math.floor(m_20189_() + Math.sin(angle) * dist);
        int sy = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, sx, sz); // 地表高度

        army.m_7678_(sx + 0.5, sy, sz + 0.5, f_19796_.m_188501_() * 360.0F, 0.0F);

        army.setCommander(this.m_20148_());
        assignRole(army, counts);

        army.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        army.m_21409_(EquipmentSlot.HEAD, 0);

        if (army.getRole() == ArmyZombieEntity.Role.CAVALRY) {
            spawnAndMountHorse(army);
        }
        if (army.getRole() == ArmyZombieEntity.Role.JAVELIN) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0);
        }
        if (army.getRole() == ArmyZombieEntity.Role.INFANTRY) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42420_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0);
        }

        if (teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(teamName);
            if (team != null)
                scoreboard.m_6546_(army.m_6302_(), team);
        }

        assignToSquad(army);
        m_9236_().m_7967_(army);
        playRecruitEffect(army);
    }

    private void playRecruitEffect(ArmyZombieEntity army) {
        ServerLevel sw = (ServerLevel) m_9236_();
        sw.m_8767_(ParticleTypes.f_123755_, army.m_20185_(),
                army.m_20186_() + 1.0, army.m_20189_(), 24, 0.4, 0.6, 0.4, 0.02);
        sw.m_6263_(null, army.m_20185_(), army.m_20186_(), army.m_20189_(),
                SoundEvents.f_12031_, SoundSource.HOSTILE,
                1.0F, 0.9F + f_19796_.m_188501_() * 0.2F);
    }

    /**
     * Mutable snapshot that assignRole updates as it hands out roles, so a batch of new soldiers
     * sees its own earlier picks.
     */
    private static final class RoleCounts {
        int total, cavalry, javelin;
    }

    private RoleCounts snapshotRoleCounts() {
        RoleCounts c = new RoleCounts();
        c.total = getTotalArmySize();
        c.cavalry = countRoleInSquad(ArmyZombieEntity.Role.CAVALRY);
        c.javelin = countRoleInSquad(ArmyZombieEntity.Role.JAVELIN);
        return c;
    }

    /**
     * The first soldier is always infantry. After that, cavalry are added while their share is
     * below CAVALRY_RATIO, then javelins while below JAVELIN_RATIO, else infantry. Suppose the
     * ratios are 0.2 and 0.3: with 10 soldiers, 2 cavalry and 3 javelins, neither share is below
     * its ratio, so the next is infantry.
     */
    private void assignRole(ArmyZombieEntity army, RoleCounts counts) {
        if (counts.total == 0) {
            army.setRole(ArmyZombieEntity.Role.INFANTRY);
            counts.total++;
            return;
        }
        double cavalryRatio = (double) counts.cavalry / counts.total;
        double javelinRatio = (double) counts.javelin / counts.total;
        if (cavalryRatio < ModConfig.CAVALRY_RATIO) {
            army.setRole(ArmyZombieEntity.Role.CAVALRY);
            counts.cavalry++;
        } else if (javelinRatio < ModConfig.JAVELIN_RATIO) {
            army.setRole(ArmyZombieEntity.Role.JAVELIN);
            counts.javelin++;
        } else {
            army.setRole(ArmyZombieEntity.Role.INFANTRY);
        }
        counts.total++;
    }

    /**
     * Counts only members that can be looked up right now, so unloaded soldiers are missing from
     * role ratios even though they count toward the total.
     */
    private int countRoleInSquad(ArmyZombieEntity.Role role) {
        ServerLevel sw = (ServerLevel) m_9236_();
        int count = 0;
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.getRole() == role)
                    count++;
            }
        }
        return count;
    }

    private void assignToSquad(ArmyZombieEntity army) {
        switch (army.getRole()) {
            case INFANTRY -> {
                // 步兵1先填满10人，其余放入人数较少的步兵队
                if (squadAlpha.getMemberCount() < ModConfig.ALPHA_SIZE) {
                    squadAlpha.addMember(army.m_20148_());
                } else {
                    smallerOf(squadBeta, squadBeta2).addMember(army.m_20148_());
                }
            }
            case JAVELIN -> {
                // 放入人数较少的投矛队
                smallerOf(squadGamma, squadGamma2).addMember(army.m_20148_());
            }
            case CAVALRY -> {
                // 放入人数较少的骑兵队
                smallerOf(squadDelta, squadDelta2).addMember(army.m_20148_());
            }
            default -> {
            }
        }
    }

    /**
     * Ties go to the first squad, so two empty squads fill the first one first.
     */
    private Squad smallerOf(Squad a, Squad b) {
        return a.getMemberCount() <= b.getMemberCount() ? a : b;
    }

    /**
     * Mounts a soldier on a new skeleton horse at its position with a speed of 0.25, goals cleared
     * and joined to the team.
     */
    private void spawnAndMountHorse(ArmyZombieEntity rider) {
        SkeletonHorse horse = EntityType.f_20525_.m_20615_(m_9236_());
        if (horse == null)
            return;
        horse.m_7678_(rider.m_20185_(), rider.m_20186_(), rider.m_20189_(), rider.m_146908_(), 0.0F);
        horse.m_30651_(true);
        m_9236_().m_7967_(horse);
        CavalryBehavior.clearMobGoals(horse);
        horse.m_21051_(Attributes.f_22279_).m_22100_(0.25);

        if (teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(teamName);
            if (team != null)
                scoreboard.m_6546_(horse.m_6302_(), team);
        }

        rider.m_20329_(horse);
    }

    /**
     * Counts live infantry with equipment tier 4 or higher and multiplies by the per-head
     * reduction, capped at ELITE_INFANTRY_DR_CAP. Suppose the per-head value is 0.05: 5 elites
     * give 0.25.
     */
    private void updateArmyDamageReduction() {
        int elites = 0;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.m_6084_()
                        && member.getRole() == ArmyZombieEntity.Role.INFANTRY
                        && member.getEquipmentTier() >= 4) {
                    elites++;
                }
            }
        }
        this.armyDamageReduction = Math.min(ModConfig.ELITE_INFANTRY_DR_CAP, elites * ModConfig.ELITE_INFANTRY_DR_PER_HEAD);
    }

    public double getArmyDamageReduction() {
        return this.armyDamageReduction;
    }

    /**
     * Order matters. The reduction and leader state are updated first, then the direction and
     * threat center. Formations are set before positions are calculated, since positions depend on
     * formation, and orders are sent last so members receive the new slots.
     */
    private void executeCommand() {
        updateArmyDamageReduction();

        LivingEntity target = this.m_5448_();
        Vec3 leaderPos = this.m_20182_();

        boolean inCombatNow = inCombat && target != null && target.m_6084_();

        updateLeaderState(leaderPos, inCombatNow);
        Vec3 leaderDir = resolveArmyDir(target, inCombatNow, leaderPos);
        Vec3 targetPos = inCombatNow ? getThreatCenter() : null;

        if (inCombatNow) {
            assignCombatFormations(targetPos);
            // 重新分配骑兵分群目标
            rebuildCavalryGroups();
        } else {
            switch (leaderState) {
                case SEEKING -> assignPatrolFormations();
                case ENCAMPED -> assignGarrisonFormations();
            }
        }
        for (Squad squad : allSquads()) {
            squad.calculatePositions(leaderPos, leaderDir, targetPos, leaderState);
        }

        for (Squad squad : allSquads()) {
            broadcastCommands(squad, inCombatNow);
        }

        if (!inCombatNow && !returningHome) {
            Entity vehicle = this.m_20202_();
            if (vehicle instanceof Mob mount && !mount.m_21573_().m_26571_()) {
                mount.m_21573_().m_26573_();
            } else if (!this.m_21573_().m_26571_()) {
                this.m_21573_().m_26573_();
            }
        }
    }

    /**
     * A small army is always SEEKING. In combat the state does not change. Otherwise, once the
     * army is large enough, it becomes ENCAMPED, and it goes back to SEEKING if the army shrinks
     * below the seek ratio.
     */
    private void updateLeaderState(Vec3 leaderPos, boolean inCombatNow) {
        if (isSeekingPhase()) {
            leaderState = LeaderState.SEEKING;
            return;
        }
        if (inCombatNow)
            return;
        if (leaderState != LeaderState.ENCAMPED) {
            leaderState = LeaderState.ENCAMPED;
        }
    }

    /**
     * Travel layout: the guard circles the leader, infantry follow, javelins skirmish, cavalry
     * spread loosely with no charge style.
     */
    private void assignPatrolFormations() {
        squadAlpha.setFormation(SquadFormation.CIRCLE);
        squadBeta.setFormation(SquadFormation.FOLLOW);
        squadBeta2.setFormation(SquadFormation.FOLLOW);
        squadGamma.setFormation(SquadFormation.SKIRMISH);
        squadGamma2.setFormation(SquadFormation.SKIRMISH);
        squadDelta.setFormation(SquadFormation.LOOSE);
        squadDelta2.setFormation(SquadFormation.LOOSE);
        squadDelta.setChargeStyle(null);
        squadDelta2.setChargeStyle(null);
    }

    /**
     * Camp layout: the guard circles and every other squad forms a square, with charges cleared.
     */
    private void assignGarrisonFormations() {
        squadAlpha.setFormation(SquadFormation.CIRCLE);
        squadBeta.setFormation(SquadFormation.SQUARE);
        squadBeta2.setFormation(SquadFormation.SQUARE);
        squadGamma.setFormation(SquadFormation.SQUARE);
        squadGamma2.setFormation(SquadFormation.SQUARE);
        squadDelta.setFormation(SquadFormation.SQUARE);
        squadDelta2.setFormation(SquadFormation.SQUARE);
        squadDelta.setChargeStyle(null);
        squadDelta2.setChargeStyle(null);
    }

    /**
     * Gives every squad the current doctrine. The guard forms a shield circle and javelins form
     * bands. Cavalry skirmish for a group charge or form a wedge otherwise, and infantry take the
     * shape tied to the doctrine.
     */
    private void assignCombatFormations(Vec3 targetPos) {
        if (targetPos == null)
            return;
        for (Squad squad : allSquads())
            squad.setDoctrine(combatDoctrine);

        squadAlpha.setFormation(SquadFormation.SHIELD_CIRCLE);
        Squad.ChargeStyle chargeStyle = assessCavalryChargeStyle();
        SquadFormation cavFormation = chargeStyle == Squad.ChargeStyle.GROUP
                ? SquadFormation.SKIRMISH
                : SquadFormation.WEDGE;
        squadDelta.setChargeStyle(chargeStyle);
        squadDelta2.setChargeStyle(chargeStyle);
        squadDelta.setFormation(cavFormation);
        squadDelta2.setFormation(cavFormation);
        squadGamma.setFormation(SquadFormation.BAND);
        squadGamma2.setFormation(SquadFormation.BAND);
        SquadFormation infFormation = switch (combatDoctrine) {
            case FANGZHEN -> SquadFormation.BLOCK;
            case FENGSHI -> SquadFormation.HALF_WEDGE;
            case YANYUE -> SquadFormation.HALF_CRESCENT;
        };
        squadBeta.setFormation(infFormation);
        squadBeta2.setFormation(infFormation);
    }

    /**
     * Group charges when there is an elite enemy or no more than CHARGE_FOCUS_MAX_ENEMIES live,
     * non-creative, non-spectator enemies; otherwise charges in a wedge.
     */
    private Squad.ChargeStyle assessCavalryChargeStyle() {
        int alive = 0;
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            alive++;
        }
        boolean few = alive <= ModConfig.CHARGE_FOCUS_MAX_ENEMIES;
        return hasEliteEnemy() || few
                ? Squad.ChargeStyle.GROUP
                : Squad.ChargeStyle.WEDGE;
    }

    /**
     * True if any live, non-creative, non-spectator engaged enemy has a combat power of at least
     * CHARGE_ELITE_POWER.
     */
    private boolean hasEliteEnemy() {
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            if (combatPower(e) >= ModConfig.CHARGE_ELITE_POWER)
                return true;
        }
        return false;
    }

    /**
     * An elite enemy calls for FANGZHEN; otherwise 5 or fewer live enemies call for YANYUE, and
     * more call for FENGSHI. A change only takes effect once FORMATION_MIN_HOLD ticks have passed
     * since the last one, and it sounds the change horn.
     */
    private void evaluateDoctrine() {
        int alive = 0;
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            alive++;
        }
        boolean few = alive <= 5;
        boolean elite = hasEliteEnemy();
        Squad.CombatDoctrine want;
        if (elite)
            want = Squad.CombatDoctrine.FANGZHEN;
        else if (few)
            want = Squad.CombatDoctrine.YANYUE;
        else
            want = Squad.CombatDoctrine.FENGSHI;

        ZombieLeader.LOGGER.info("[ZL诊断] 变阵评估: 敌数={} 精英={} 敌少={} 当前={} 判定={} 保持={}/{}",
                alive, elite, few, combatDoctrine, want, f_19797_ - lastFormationSwitchTick, ModConfig.FORMATION_MIN_HOLD);
        if (want != combatDoctrine &&
                f_19797_ - lastFormationSwitchTick >= ModConfig.FORMATION_MIN_HOLD) {
            combatDoctrine = want;
            lastFormationSwitchTick = f_19797_;
            playChangeHorn();
        }
    }

    /**
     * Builds the pool from the elites, or from all live enemies if there are none. It keeps
     * existing group targets still in the pool, adds new ones up to MAX_CAVALRY_GROUPS, then
     * splits riders of both cavalry squads evenly into groups. Each rider's index is scaled to a
     * group index: 7 riders over 3 groups give 0,0,0,1,1,2,2.
     */
    private void rebuildCavalryGroups() {
        cavalryGroupAssignment.clear();
        List<LivingEntity> elites = new ArrayList<>();
        List<LivingEntity> alive = new ArrayList<>();
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            alive.add(e);
            if (combatPower(e) >= ModConfig.CHARGE_ELITE_POWER)
                elites.add(e);
        }
        // 有精英时只追精英，否则追全部存活敌人
        List<LivingEntity> pool = !elites.isEmpty() ? elites : alive;

        if (pool.isEmpty()) {
            cavalryGroupTargetIds.clear();
            return;
        }

        ServerLevel sw = (ServerLevel) m_9236_();
        cavalryGroupTargetIds.removeIf(id -> {
            Entity e = sw.m_8791_(id);
            return !(e instanceof LivingEntity le) || !le.m_6084_() || !pool.contains(le);
        });
        for (LivingEntity e : pool) {
            if (cavalryGroupTargetIds.size() >= MAX_CAVALRY_GROUPS) break;
            if (!cavalryGroupTargetIds.contains(e.m_20148_()))
                cavalryGroupTargetIds.add(e.m_20148_());
        }

        int groups = cavalryGroupTargetIds.size();
        if (groups == 0) return;

        List<UUID> allCavalry = new ArrayList<>(squadDelta.getMembersView());
        allCavalry.addAll(squadDelta2.getMembersView());
        int total = allCavalry.size();

        for (int idx = 0; idx < total; idx++) {
            // The long cast keeps idx × groups from overflowing before the division.
            int groupIdx = (int) ((long) idx * groups / total);
            Entity te = sw.m_8791_(cavalryGroupTargetIds.get(groupIdx));
            if (te instanceof LivingEntity target)
                cavalryGroupAssignment.put(allCavalry.get(idx), target);
        }
    }

    /**
     * Max health plus four times attack damage (attack counts as 0 when missing): 20 health and 3
     * attack give 32.
     */
    private double combatPower(LivingEntity e) {
        double hp = e.m_21233_();
        AttributeInstance atk = e.m_21051_(Attributes.f_22281_);
        return hp + (atk != null ? atk.m_22135_() : 0.0) * 4.0;
    }

    private boolean isFastMover(LivingEntity e) {
        if (e.m_21023_(MobEffects.f_19596_))
            return true;
        return learnedSpeeds.getOrDefault(e.m_6095_(), 0.0) >= ModConfig.FAST_SPEED_THRESHOLD;
    }

    /**
     * Sends each live member its slot, facing, target and blocking order, and then sets the squad
     * center to the mean position of those members. Infantry block when there is an elite enemy;
     * javelins block in a shield circle. Cavalry get charge lanes in a wedge or their group target
     * in a group charge.
     */
    private void broadcastCommands(Squad squad, boolean inCombatNow) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        List<UUID> members = squad.getMembersView();
        SquadFormation formation = squad.getFormation();
        boolean squadShouldBlock = formation == SquadFormation.SHIELD_CIRCLE;
        boolean shieldOrder = inCombatNow && hasEliteEnemy();
        // 全军统一追领主的主目标（创造/旁观玩家除外）
        LivingEntity syncTarget = (!inCombat || m_5448_() == null || !m_5448_().m_6084_()
                || (m_5448_() instanceof Player p && (p.m_7500_() || p.m_5833_())))
                ? null : m_5448_();
        boolean isAlpha = squad == squadAlpha; // 步兵1为近卫
        Vec3 centerSum = Vec3.f_82478_;
        int centerCount = 0;
        for (int i = 0; i < members.size(); i++) {
            UUID id = members.get(i);
            Entity e = sw.m_8791_(id);
            if (!(e instanceof ArmyZombieEntity member) || member.m_213877_() || !member.m_6084_())
                continue;
            centerSum = centerSum.m_82549_(member.m_20182_());
            centerCount++;
            LivingEntity memberTarget = syncTarget;
            Vec3 pos = squad.getPositionForMember(i);
            member.receiveCommand(pos, memberFacing(squad, pos));

            if (member.getRole() == ArmyZombieEntity.Role.INFANTRY) {
                member.setShouldBlock(shieldOrder);
            } else if (member.getRole() == ArmyZombieEntity.Role.JAVELIN) {
                member.setShouldBlock(squadShouldBlock);
            } else {
                // 骑兵：按冲锋方式设置冲锋道或分群目标
                member.setShouldBlock(false);
                Squad.ChargeStyle style = squad.getChargeStyle();
                boolean chargeOrdered = inCombatNow && style != null;
                member.setChargeOrdered(chargeOrdered);
                if (!chargeOrdered)
                    member.setChargeLane(0.0);
                else if (style == Squad.ChargeStyle.WEDGE) {
                    // 楔形：按序号左右排开冲锋道
                    double lane = (i - (members.size() - 1) / 2.0) * ModConfig.CHARGE_WEDGE_LANE;
                    member.setChargeLane(lane);
                } else {
                    // 分群：追击分配到的目标
                    member.setChargeLane(0.0);
                    LivingEntity assigned = cavalryGroupAssignment.get(id);
                    if (assigned != null)
                        memberTarget = assigned;

                }
            }

            // Every member is given a target, and null clears a member's target when the leader
            // has nothing valid.
            member.m_6710_(memberTarget);
            member.setAlphaGuard(isAlpha);
        }
        if (centerCount > 0)
            squad.setSquadCenter(centerSum.m_82490_(1.0 / centerCount));
    }

    /** The way a member at pos faces: outward from the centre in a shield circle, else the squad's facing. */
    private Vec3 memberFacing(Squad squad, Vec3 pos) {
        // 盾圈：每人面朝圆心外侧
        if (squad.getFormation() != SquadFormation.SHIELD_CIRCLE) return squad.getFacing();
        Vec3 center = squad.getCenterPos();
        if (center.m_82557_(Vec3.f_82478_) < 0.01)
            center = m_20182_(); // 无形心时以领主位置为圆心
        Vec3 outward = pos.m_82546_(center).m_82541_();
        return outward.m_82556_() < 1.0E-6 ? new Vec3(0, 0, 1) : outward;
    }

    /**
     * Discards each squad member that can be found and then empties the squad; used when the
     * leader dies.
     */
    private void discardSquad(Squad squad, ServerLevel sw) {
        for (UUID id : squad.getMembersView()) {
            Entity e = sw.m_8791_(id);
            if (e != null)
                e.m_146870_();
        }
        squad.clear();
    }

    /**
     * Keeps fighting while the main target is alive, present, not creative or spectator, and
     * within 96 blocks. Otherwise it prunes the table and retargets to its first remaining entry.
     * Only an empty table clears the target and reports that combat can end.
     */
    private boolean shouldExitCombat() {
        LivingEntity t = m_5448_();
        // 主目标仍有效则继续战斗
        boolean targetInvalid = t == null
                || !t.m_6084_()
                || t.m_213877_()
                || (t instanceof Player p && (p.m_7500_() || p.m_5833_()))
                || m_20270_(t) > 96.0;
        if (!targetInvalid) return false;
        engagedEnemies.removeIf(e -> !e.m_6084_() || e.m_213877_()
                || (e instanceof Player p1 && (p1.m_7500_() || p1.m_5833_())));
        if (!engagedEnemies.isEmpty()) {
            this.m_6710_(engagedEnemies.get(0));
            return false; // 换到威胁表中的下一个敌人
        }
        this.m_6710_(null); // 无敌可战，脱战
        return true;
    }

    /**
     * Seeking holds while the listed army is below MAX_ARMY_SIZE × SEEK_ARMY_MAX_RATIO; with 60
     * and 0.5 that is fewer than 30 soldiers.
     */
    private boolean isSeekingPhase() {
        return getTotalArmySize() < ModConfig.MAX_ARMY_SIZE * ModConfig.SEEK_ARMY_MAX_RATIO;
    }

    /**
     * Walks home only when a home exists, the army is past the seeking phase and the leader is
     * more than 6 blocks from home horizontally.
     */
    private void startReturnHome() {
        this.returningHome = homePos != null && !isSeekingPhase()
                && horizontalDistanceToHomeSqr() > HOME_ARRIVE_DIST * HOME_ARRIVE_DIST;
        this.returnHomeRepathTimer = 0;
    }

    private double horizontalDistanceToHomeSqr() {
        double dx = m_20185_() - (homePos.m_123341_() + 0.5);
        double dz = m_20189_() - (homePos.m_123343_() + 0.5);
        return dx * dx + dz * dz;
    }

    /**
     * Stops and cancels on arrival within 6 blocks horizontally, or if combat resumes. Otherwise
     * it asks the mover's navigator for a path home every 20 ticks or whenever the last path has
     * finished.
     */
    private void handleReturnHome() {
        if (!this.returningHome)
            return;
        if (inCombat || homePos == null) {
            this.returningHome = false;
            return;
        }

        Mob mover = this.m_20202_() instanceof Mob mount ? mount : this;
        if (horizontalDistanceToHomeSqr() <= HOME_ARRIVE_DIST * HOME_ARRIVE_DIST) {
            this.returningHome = false;
            mover.m_21573_().m_26573_();
            return;
        }

        if (--this.returnHomeRepathTimer <= 0 || mover.m_21573_().m_26571_()) {
            this.returnHomeRepathTimer = 20;

            mover.m_21573_().m_26519_(
                    homePos.m_123341_() + 0.5,
                    homePos.m_123342_(),
                    homePos.m_123343_() + 0.5,
                    HOME_RETURN_SPEED);
        }
    }

    /**
     * Weighted mean of live engaged enemies' positions, with weight 3 for the revenge target, 2
     * for players and 1 for others. A player at x 0 and a mob at x 9 give (0×2 + 9×1) / 3 = 3.
     * With none, it falls back to the target's position, or the leader's own.
     */
    private Vec3 getThreatCenter() {
        Vec3 sum = Vec3.f_82478_;

        double weightSum = 0;
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_())
                continue;
            double w = e == getRevengeTarget() ? 3.0 : (e instanceof Player ? 2.0 : 1.0); // 仇恨>玩家>怪
            sum = sum.m_82549_(e.m_20182_().m_82490_(w));
            weightSum += w;
        }
        if (weightSum < 1e-6) {
            LivingEntity t = this.m_5448_();
            return t != null ? t.m_20182_() : this.m_20182_();
        }
        return sum.m_82490_(1.0 / weightSum);
    }

    /**
     * Squads are saved as lists of UUID strings; hostile types and learned speeds are saved by
     * registry id. The flatten center and radius are saved only while a center exists.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (teamName != null) {
            tag.m_128359_("TeamName", teamName);
        }
        tag.m_128365_("SquadAlpha", saveSquad(squadAlpha));
        tag.m_128365_("SquadBeta", saveSquad(squadBeta));
        tag.m_128365_("SquadGamma", saveSquad(squadGamma));
        tag.m_128365_("SquadDelta", saveSquad(squadDelta));
        tag.m_128365_("SquadBeta2", saveSquad(squadBeta2));
        tag.m_128365_("SquadGamma2", saveSquad(squadGamma2));
        tag.m_128365_("SquadDelta2", saveSquad(squadDelta2));
        tag.m_128359_("LeaderState", leaderState.name());
        tag.m_128379_("InCombat", inCombat);
        tag.m_128379_("ReturningHome", returningHome);
        tag.m_128379_("LeaderHovering", leaderHovering);
        tag.m_128347_("HoverY", hoverY);
        tag.m_128405_("CommandCooldown", commandCooldown);
        tag.m_128405_("PosUpdateTick", posUpdateTimer);
        tag.m_128405_("RecruitCooldown", recruitCooldown);
        tag.m_128405_("ManpowerPoints", manpowerPoints);
        tag.m_128405_("CorpseRecycleProgress", corpseRecycleProgress);
        tag.m_128405_("CombatLockTimer", combatLockTimer);
        tag.m_128405_("LeaderRemountCd", leaderRemountCooldown);
        ListTag hostile = new ListTag();
        for (EntityType<?> t : hostileTypes) {
            hostile.add(StringTag.m_129297_(
                    BuiltInRegistries.f_256780_.m_7981_(t).toString()));
        }
        tag.m_128365_("HostileTypes", hostile);
        tag.m_128347_("ArmyDirX", armyDir.f_82479_);
        tag.m_128347_("ArmyDirZ", armyDir.f_82481_);
        CompoundTag speeds = new CompoundTag();
        learnedSpeeds.forEach((t1, v) -> speeds.m_128347_(
                BuiltInRegistries.f_256780_.m_7981_(t1).toString(), v));
        tag.m_128365_("LearnedSpeeds", speeds);
        if (homePos != null) {
            tag.m_128405_("HomeX", homePos.m_123341_());
            tag.m_128405_("HomeY", homePos.m_123342_());
            tag.m_128405_("HomeZ", homePos.m_123343_());
        }
        if (flattenCenter != null) {
            tag.m_128356_("FlattenCenter", flattenCenter.m_121878_());
            tag.m_128347_("FlattenRadius", flattenRadius);
        }
    }

    /**
     * Squads, state, manpower, home, direction, hostile types and learned speeds come back from
     * the tag. The team is recreated if the scoreboard lost it, and ambient timers are randomized
     * again. LeaderState falls back to ENCAMPED when the stored name is missing or invalid.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("TeamName")) {
            teamName = tag.m_128461_("TeamName");
        }
        loadSquad(squadAlpha, tag, "SquadAlpha");
        loadSquad(squadBeta, tag, "SquadBeta");
        loadSquad(squadGamma, tag, "SquadGamma");
        loadSquad(squadDelta, tag, "SquadDelta");
        loadSquad(squadBeta2, tag, "SquadBeta2");
        loadSquad(squadGamma2, tag, "SquadGamma2");
        loadSquad(squadDelta2, tag, "SquadDelta2");
        try {
            leaderState = LeaderState.valueOf(tag.m_128461_("LeaderState"));
        } catch (Exception e) {
            leaderState = LeaderState.ENCAMPED;
        }
        inCombat = tag.m_128471_("InCombat");
        manpowerPoints = tag.m_128451_("ManpowerPoints");
        corpseRecycleProgress = tag.m_128451_("CorpseRecycleProgress");
        returningHome = tag.m_128471_("ReturningHome");
        if (tag.m_128441_("FlattenCenter")) {
            flattenCenter = BlockPos.m_122022_(tag.m_128454_("FlattenCenter"));
            flattenRadius = tag.m_128459_("FlattenRadius");
        }
        setHovering(tag.m_128471_("LeaderHovering"));
        hoverY = tag.m_128459_("HoverY");
        // A leader saved mid-hover gets gravity off again, so it does not drop before
        // handleSpawnHover takes over.
        if (leaderHovering)
            this.m_20242_(true); // 恢复悬空态时关闭重力

        if (teamName != null && !this.m_9236_().f_46443_) {
            ServerLevel sw = (ServerLevel) this.m_9236_();
            Scoreboard scoreboard = sw.m_6188_();
            if (scoreboard.m_83489_(teamName) == null) {
                PlayerTeam team = scoreboard.m_83492_(teamName);
                team.m_83362_(false);
                team.m_83355_(false);
                team.m_83344_(Team.CollisionRule.PUSH_OTHER_TEAMS);
                scoreboard.m_6546_(this.m_6302_(), team);
            }
        }

        hostileTypes.clear();
        ListTag hostileList = tag.m_128437_("HostileTypes", 8);
        for (int i = 0; i < hostileList.size(); i++) {
            EntityType<?> t = BuiltInRegistries.f_256780_.m_7745_(
                    new ResourceLocation(hostileList.m_128778_(i)));
            if (t != null)
                hostileTypes.add(t);
        }
        learnedSpeeds.clear();
        CompoundTag speeds = tag.m_128469_("LearnedSpeeds");
        for (String key : speeds.m_128431_()) {
            EntityType<?> t = BuiltInRegistries.f_256780_.m_7745_(
                    new ResourceLocation(key));
            if (t != null)
                learnedSpeeds.put(t, speeds.m_128459_(key));
        }
        squadAmbientCooldowns.clear();
        for (Squad squad : allSquads()) {
            squadAmbientCooldowns.put(squad.getType(),
                    f_19796_.m_188503_(SQUAD_AMBIENT_INTERVAL));
        }
        if (tag.m_128441_("ArmyDirX"))
            armyDir = new Vec3(tag.m_128459_("ArmyDirX"), 0.0, tag.m_128459_("ArmyDirZ"));
        if (tag.m_128441_("HomeX"))
            homePos = new BlockPos(tag.m_128451_("HomeX"), tag.m_128451_("HomeY"),
                    tag.m_128451_("HomeZ"));
    }

    @Override
    public int m_8100_() {
        return 800;
    }

    /**
     * This empty override, the null hurt and death sounds below and the empty step method leave
     * the leader without those sounds.
     */
    @Override
    public void m_8032_() {
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    private ListTag saveSquad(Squad squad) {
        ListTag list = new ListTag();
        for (UUID id : squad.getMembersView()) {
            list.add(StringTag.m_129297_(id.toString()));
        }
        return list;
    }

    /**
     * Loads only when the key holds a list (tag type 9); a missing or wrongly typed entry leaves
     * the squad as it was.
     */
    private void loadSquad(Squad squad, CompoundTag tag, String key) {
        if (tag.m_128425_(key, 9)) { // 列表标签
            squad.loadMembersFromNbt(tag.m_128437_(key, 8)); // 字符串元素
        }
    }

    /**
     * Does not call the parent method, so none of the zombie's default goals are added. The leader
     * only floats in water, looks for wild zombies and retaliates against whoever hurt it.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SeekWildZombieGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    public int getJavelinCount() {
        return squadGamma.getMemberCount() + squadGamma2.getMemberCount();
    }
}
