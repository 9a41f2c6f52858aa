package com.example.entity;

import com.example.block.ZombieCorpseBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;

/**
 * Restores damaged terrain of a battlefield area.
 *
 * Terrain columns are snapshotted per area (keyed by the area's center). When an area's restore is
 * started, the job is queued; the saved states are written back progressively, then leftover corpses
 * are swept. Survives restarts via SavedData.
 */
public class TerrainRestoreManager {
    /**
     * Saved data is looked up by this name, so changing it leaves existing snapshots and queued
     * jobs behind.
     */
    private static final String DATA_NAME = "zombie_leader_terrain_restore";
    // Restore writes use 16|32: no neighbour shape updates, no drops, and nothing is sent to clients.
    // Lighting is fixed up by relightArea() after each job and per finished chunk.
    private static final int RESTORE_SET_FLAGS = 48;
    private static final int SWEEP_SET_FLAGS = 35; // UPDATE_NEIGHBORS(1) | UPDATE_CLIENTS(2) | UPDATE_SUPPRESS_DROPS(32)
    /**
     * This is fixed and independent of the snapshot radius. The disc holds about π·320² ≈ 321,700
     * columns, so at 1024 per tick a sweep takes about 315 ticks.
     */
    private static final int CORPSE_SWEEP_RADIUS = 320;
    private static final int SWEEP_COLUMNS_PER_TICK = 1024;

    /**
     * Only the first snapshot of a column is kept, so later calls cannot overwrite the earlier
     * state.
     */
    public static void snapshotColumn(ServerLevel level, BlockPos center, double radius,
                                      int x, int z, int yBottom, int yTop) {
        RestoreData.get(level).snapshotColumn(level, center, radius, x, z, yBottom, yTop);
    }

    /** Queues the battlefield area keyed at {center} for restoration (no-op if nothing was snapshotted). */
    public static void startRestore(ServerLevel level, BlockPos center) {
        RestoreData.get(level).startRestore(level, center);
    }

    /**
     * Queues the restore of the snapshotted area whose center is nearest {@code pos}, within maxDist
     * blocks. Returns false if no area is within range.
     */
    public static boolean startRestoreNearest(ServerLevel level, BlockPos pos, double maxDist) {
        RestoreData data = RestoreData.get(level);
        BlockPos best = data.nearestSnapshotCenter(pos, maxDist);
        if (best == null) return false;
        data.startRestore(level, best);
        return true;
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            RestoreData.get(level).tickRestore(level);
        }
    }

    /**
     * Relights every chunk within {@code radiusChunks} of {@code center} and sends the new light data to
     * the players watching each chunk. Returns the number of chunks processed.
     */
    public static int relightArea(ServerLevel level, BlockPos center, int radiusChunks) {
        // Processes (2r+1)² chunks; radiusChunks 8 gives 289. Light results arrive asynchronously,
        // so the callback returns to the server executor before touching the chunk or sending
        // packets.
        ThreadedLevelLightEngine engine = level.m_7726_().m_7827_();
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        int count = 0;
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                LevelChunk chunk = level.m_6325_(cx + dx, cz + dz);
                chunk.m_8094_(false);
                count++;
                engine.m_9353_(chunk, true).thenRun(() -> level.m_7654_().execute(() -> {
                    chunk.m_8094_(true);
                    ClientboundLightUpdatePacket packet =
                            new ClientboundLightUpdatePacket(
                                    chunk.m_7697_(), level.m_7726_().m_7827_(), null, null);
                    for (ServerPlayer p : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
                        p.f_8906_.m_9829_(packet);
                    }
                }));
            }
        }
        return count;
    }

    /**
     * palette and paletteIds are kept in step: every id stored in a column is an index into
     * palette. Columns are restored in the order they were snapshotted.
     */
    private static class Snapshot {
        final long centerKey;
        final double radius;
        /** palette id -> BlockState */
        final List<BlockState> palette = new ArrayList<>();
        final IdentityHashMap<BlockState, Integer> paletteIds = new IdentityHashMap<>();
        /** columns already snapshotted: BlockPos.asLong(x, 0, z) */
        final Set<Long> seenCols = new HashSet<>();
        /** RLE columns: [x, z, yBottom, (pid, runLen)...] */
        final List<int[]> columns = new ArrayList<>();
        /** BlockPos.asLong(x, 0, z) -> snapshotted column ([0]=x, [1]=z, [2]=yBottom, (pid, runLen) pairs). */
        final Map<Long, int[]> colIndex = new HashMap<>();

        Snapshot(long centerKey, double radius) {
            this.centerKey = centerKey;
            this.radius = radius;
        }
    }

    /**
     * current is the job in progress, or null. A key is never both current and in jobQueue,
     * because startRestore refuses duplicates.
     */
    private static class RestoreData extends SavedData {
        private final Map<Long, Snapshot> snapshots = new HashMap<>();
        /** Pending restore jobs, processed FIFO. */
        private final ArrayDeque<Long> jobQueue = new ArrayDeque<>();
        private Long current = null;
        private int currentIndex = 0;
        /** After the column pass completes, sweep the area for leftover corpses. */
        private boolean sweeping = false;
        private List<BlockPos> sweepCols = null;
        private int sweepIndex = 0;
        /** Columns yet to be restored, grouped by chunk column (x>>4, z>>4) -> count. Used to resend a
            chunk exactly once, the moment its restore finishes. */
        private final Map<Long, Integer> chunkRemaining = new HashMap<>();
        /** Chunks whose restore just completed; flushed for resending at the start of the next tick. */
        private final List<Long> chunksToResend = new ArrayList<>();

        static RestoreData get(ServerLevel level) {
            return level.m_8895_().m_164861_(RestoreData::load, RestoreData::new, DATA_NAME);
        }

        void snapshotColumn(ServerLevel level, BlockPos center, double radius,
                            int x, int z, int yBottom, int yTop) {
            // The radius comes from the first call for a center; later calls with another radius
            // do not change it.
            Snapshot snap = snapshots.computeIfAbsent(center.m_121878_(), k -> new Snapshot(k, radius));
            // The column is marked seen before clamping, so a column rejected below stays seen and
            // is never snapshotted for this center.
            if (!snap.seenCols.add(BlockPos.m_121882_(x, 0, z))) return;
            yBottom = Math.max(yBottom, level.m_141937_());
            yTop = Math.min(yTop, level.m_151558_() - 1);
            // The range is clamped to the world's build height; an empty range stores nothing.
            if (yBottom > yTop) return;

            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, yBottom, z);
            // RLE encode the column
            List<Integer> rle = new ArrayList<>(16);
            int prevId = -1;
            int run = 0;
            for (int y = yBottom; y <= yTop; y++) {
                pos.m_142448_(y);
                BlockState state = level.m_8055_(pos);
                // Corpses are stored as air so the restore never puts them back.
                if (state.m_60734_() instanceof ZombieCorpseBlock) {
                    state = Blocks.f_50016_.m_49966_();
                }
                // An effectively-final copy for the lambda.
                final Snapshot s = snap;
                // The map is keyed by identity, so each distinct BlockState instance gets its own
                // palette id.
                int id = s.paletteIds.computeIfAbsent(state, st -> {
                    s.palette.add(st);
                    return s.palette.size() - 1;
                });
                if (id == prevId) {
                    run++;
                } else {
                    // prevId -1 means no run is open yet.
                    if (prevId >= 0) { rle.add(prevId); rle.add(run); }
                    prevId = id;
                    run = 1;
                }
            }
            // The loop ran at least once because yBottom <= yTop, so the last run is real and must
            // be flushed here.
            rle.add(prevId);
            rle.add(run);
            // Example: y 60–69 holding 5 stone then 5 air becomes [x, z, 60, stoneId, 5, airId,
            // 5].
            int[] col = new int[3 + rle.size()];
            col[0] = x;
            col[1] = z;
            col[2] = yBottom;
            for (int i = 0; i < rle.size(); i++) col[3 + i] = rle.get(i);
            snap.columns.add(col);
            snap.colIndex.put(BlockPos.m_121882_(x, 0, z), col);
            m_77762_();
        }

        void startRestore(ServerLevel level, BlockPos center) {
            long key = center.m_121878_();
            Snapshot snap = snapshots.get(key);
            if (snap == null || snap.columns.isEmpty()) return;
            // A center already running or queued is not added again.
            if ((current != null && current == key) || jobQueue.contains(key)) return;
            // When idle, the job starts at once and players are moved before any block is written.
            if (current == null) {
                current = key;
                currentIndex = 0;
                rebuildChunkRemaining(snap, 0);
                teleportPlayersToSafety(level, snap);
            } else {
                jobQueue.add(key);
            }
            m_77762_();
        }

        /**
         * Only columns from fromIndex onward are counted, so after a reload with saved progress
         * each chunk still hits zero exactly when its last remaining column is written. Pending
         * resends are discarded.
         */
        private void rebuildChunkRemaining(Snapshot snap, int fromIndex) {
            chunkRemaining.clear();
            chunksToResend.clear();
            for (int i = fromIndex; i < snap.columns.size(); i++) {
                int[] col = snap.columns.get(i);
                chunkRemaining.merge(ChunkPos.m_45589_(col[0] >> 4, col[1] >> 4), 1, Integer::sum);
            }
        }

        /** The snapshot center nearest {@code pos} within {@code maxDist} blocks, or null. */
        private BlockPos nearestSnapshotCenter(BlockPos pos, double maxDist) {
            // Distances are compared against maxDist squared. On a tie the later entry in HashMap
            // order wins.
            double bestSq = maxDist * maxDist;
            BlockPos best = null;
            for (Map.Entry<Long, Snapshot> e : snapshots.entrySet()) {
                if (e.getValue().columns.isEmpty()) continue;
                BlockPos center = BlockPos.m_122022_(e.getKey());
                double d = center.m_123331_(pos);
                if (d <= bestSq) { bestSq = d; best = center; }
            }
            return best;
        }

        void tickRestore(ServerLevel level) {
            // Restore writes send nothing to clients, so resending the chunks finished in the
            // previous tick is how players see them.
            flushChunkResends(level);

            if (current == null) {
                Long next = jobQueue.poll();
                if (next == null) return;
                Snapshot snap = snapshots.get(next);
                // A queued key with no or empty snapshot is dropped; the next job is polled on a
                // later tick.
                if (snap == null || snap.columns.isEmpty()) {
                    snapshots.remove(next);
                    m_77762_();
                    return;
                }
                current = next;
                currentIndex = 0;
                sweeping = false;
                sweepCols = null;
                sweepIndex = 0;
                rebuildChunkRemaining(snap, 0);
                teleportPlayersToSafety(level, snap);
                m_77762_();
            }

            Snapshot snap = snapshots.get(current);
            if (snap == null) {
                current = null;
                sweeping = false;
                sweepCols = null;
                chunkRemaining.clear();
                m_77762_();
                return;
            }

            // Phase 1: write the saved column states back, a bounded slice per tick.
            if (!sweeping) {
                // At 256 columns per tick, a 20,000-column snapshot takes 79 ticks.
                int budget = 256; // columns per tick
                while (budget-- > 0 && currentIndex < snap.columns.size()) {
                    int[] col = snap.columns.get(currentIndex++);
                    restoreColumn(level, snap, col);
                    long chunkKey = ChunkPos.m_45589_(col[0] >> 4, col[1] >> 4);
                    // A chunk's count reaches zero once, so it is queued for resend exactly once.
                    if (chunkRemaining.merge(chunkKey, -1, Integer::sum) == 0) chunksToResend.add(chunkKey);
                }
                if (currentIndex < snap.columns.size()) return;
                // Column pass done: relight the whole area once and send the light data to players.
                relightArea(level, BlockPos.m_122022_(current), (int) Math.ceil(snap.radius / 16.0) + 1);
                sweeping = true;
                sweepIndex = 0;
                m_77762_();
            }

            // Phase 2: clear leftover corpses in a disc around the center, a bounded number of columns per tick.
            if (sweepCols == null) sweepCols = buildSweepColumns(BlockPos.m_122022_(current));
            int sweepBudget = SWEEP_COLUMNS_PER_TICK;
            while (sweepBudget-- > 0 && sweepIndex < sweepCols.size()) {
                sweepCorpseColumn(level, sweepCols.get(sweepIndex++));
            }
            if (sweepIndex < sweepCols.size()) return;

            // Job complete
            snapshots.remove(current);
            current = null;
            currentIndex = 0;
            sweeping = false;
            sweepCols = null;
            sweepIndex = 0;
            chunkRemaining.clear();
            m_77762_();
        }

        private void restoreColumn(ServerLevel level, Snapshot snap, int[] col) {
            int x = col[0];
            int z = col[1];
            int y = col[2];
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
            // i + 1 < length ignores a trailing unpaired entry.
            for (int i = 3; i + 1 < col.length; i += 2) {
                BlockState state = snap.palette.get(col[i]);
                int run = col[i + 1];
                for (int n = 0; n < run; n++) {
                    pos.m_142448_(y++);
                    // Blocks already in the saved state are left untouched.
                    if (level.m_8055_(pos) != state) {
                        level.m_7731_(pos, state, RESTORE_SET_FLAGS);
                    }
                }
            }
        }

        /** Relights each chunk whose restore finished and resends it, with light, to the players watching it. */
        private void flushChunkResends(ServerLevel level) {
            if (chunksToResend.isEmpty()) return;
            ThreadedLevelLightEngine engine = level.m_7726_().m_7827_();
            ChunkMap chunkMap = level.m_7726_().f_8325_;
            for (long key : chunksToResend) {
                ChunkPos cp = new ChunkPos(key);
                LevelChunk chunk = level.m_6325_(cp.f_45578_, cp.f_45579_);
                chunk.m_8094_(false);
                engine.m_9353_(chunk, true).thenRun(() -> level.m_7654_().execute(() -> {
                    chunk.m_8094_(true);
                    var pkt = new ClientboundLevelChunkWithLightPacket(
                            chunk, level.m_7726_().m_7827_(), null, null);
                    for (ServerPlayer p : chunkMap.m_183262_(cp, false)) {
                        p.f_8906_.m_9829_(pkt);
                    }
                }));
            }
            chunksToResend.clear();
        }

        private static List<BlockPos> buildSweepColumns(BlockPos center) {
            int r = CORPSE_SWEEP_RADIUS;
            // Capacity is preallocated from the disc area to avoid regrowth.
            List<BlockPos> cols = new ArrayList<>((int) (Math.PI * r * r) + 16);
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz <= r * r) cols.add(center.m_7918_(dx, 0, dz));
                }
            }
            return cols;
        }

        /** Removes corpse blocks within four blocks of the column's surface, if the column is loaded. */
        private void sweepCorpseColumn(ServerLevel level, BlockPos col) {
            // Unloaded columns are skipped and not revisited, so corpses there remain.
            if (!level.m_46805_(col)) return;
            int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col.m_123341_(), col.m_123343_());
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // The window is surface ±4, clipped to the build range.
            int from = Math.max(level.m_141937_(), surfaceY - 4);
            int to = Math.min(level.m_151558_() - 1, surfaceY + 4);
            for (int y = from; y <= to; y++) {
                pos.m_122178_(col.m_123341_(), y, col.m_123343_());
                if (level.m_8055_(pos).m_60734_() instanceof ZombieCorpseBlock) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), SWEEP_SET_FLAGS);
                }
            }
        }

        /**
         * Moves every living, non-spectator player inside the restored area up to the restored surface of
         * their column, so the restore does not bury them.
         */
        private void teleportPlayersToSafety(ServerLevel level, Snapshot snap) {
            BlockPos center = BlockPos.m_122022_(snap.centerKey);
            // A 2-block margin also catches players standing just outside the snapshot radius.
            double limit = snap.radius + 2.0;
            double cx = center.m_123341_() + 0.5;
            double cz = center.m_123343_() + 0.5;
            for (ServerPlayer p : level.m_6907_()) {
                if (!p.m_6084_() || p.m_5833_()) continue;
                double dx = p.m_20185_() - cx;
                double dz = p.m_20189_() - cz;
                if (dx * dx + dz * dz > limit * limit) continue;

                int bx = p.m_146903_();
                int bz = p.m_146907_();
                int[] col = snap.colIndex.get(BlockPos.m_121882_(bx, 0, bz));
                int ty;
                // Players over a column that was never snapshotted fall back to the current
                // heightmap.
                if (col != null) {
                    ty = restoredSurfaceY(snap, col);
                    // For an all-air column, scan downward from just below its bottom.
                    if (ty == Integer.MIN_VALUE) ty = scanDownForGround(level, bx, col[2] - 1, bz); // wholly-air column
                } else {
                    level.m_6325_(bx >> 4, bz >> 4);
                    ty = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
                }
                p.m_8127_(); // dismount before relocating
                // Only y changes; x, z and rotation are kept.
                p.f_8906_.m_9774_(p.m_20185_(), ty, p.m_20189_(), p.m_146908_(), p.m_146909_());
                p.f_19789_ = 0.0f;
                p.m_5661_(Component.m_237113_("\u7edf\u5e05\u5df2\u9668\uff0c\u5927\u5730\u9707\u98a4\u7740\u5f00\u59cb\u590d\u539f\u2026\u2026"), true);
            }
        }

        /** Y just above the topmost non-empty block in a restored column, or Integer.MIN_VALUE if it is all air. */
        private int restoredSurfaceY(Snapshot snap, int[] col) {
            int y = col[2];
            int surface = Integer.MIN_VALUE;
            for (int i = 3; i + 1 < col.length; i += 2) {
                int run = col[i + 1];
                // Example: base 60, runs stone 5 then air 5, gives 65. A lower solid run under air
                // still counts.
                if (!snap.palette.get(col[i]).m_60795_()) surface = y + run;
                y += run;
            }
            return surface;
        }

        /** Fallback scan for a column whose saved states are all air: find the first non-air block below. */
        private int scanDownForGround(ServerLevel level, int x, int fromY, int z) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, fromY, z);
            for (int y = fromY; y >= level.m_141937_(); y--) {
                pos.m_142448_(y);
                if (!level.m_8055_(pos).m_60795_()) return y + 1;
            }
            return level.m_5736_() + 1;
        }

        static RestoreData load(CompoundTag tag) {
            RestoreData data = new RestoreData();
            for (Tag t : tag.m_128437_("Snapshots", 10)) {
                CompoundTag s = (CompoundTag) t;
                Snapshot snap = new Snapshot(s.m_128454_("Center"), s.m_128459_("Radius"));
                for (int id : s.m_128465_("Palette")) {
                    BlockState state = Block.f_49791_.m_7942_(id);
                    // Ids with no block state load as air.
                    if (state == null) state = Blocks.f_50016_.m_49966_();
                    snap.palette.add(state);
                    // If two ids both load as air, the map points at the later index, but both
                    // palette entries stay so stored ids still resolve.
                    snap.paletteIds.put(state, snap.palette.size() - 1);
                }
                // seenCols and colIndex are rebuilt from the columns; they are not saved
                // separately.
                for (Tag c : s.m_128437_("Columns", 11)) {
                    int[] col = ((IntArrayTag) c).m_128648_();
                    snap.columns.add(col);
                    long colKey = BlockPos.m_121882_(col[0], 0, col[1]);
                    snap.seenCols.add(colKey);
                    snap.colIndex.put(colKey, col);
                }
                data.snapshots.put(snap.centerKey, snap);
            }
            // The first saved key with a snapshot becomes current and receives Progress; the rest
            // are queued in order. Keys without a snapshot are dropped.
            long[] queue = tag.m_128467_("Queue");
            int progress = tag.m_128451_("Progress");
            for (long key : queue) {
                if (data.snapshots.containsKey(key)) {
                    if (data.current == null) {
                        data.current = key;
                        data.currentIndex = progress;
                        data.rebuildChunkRemaining(data.snapshots.get(key), progress);
                    } else {
                        data.jobQueue.add(key);
                    }
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Snapshot snap : snapshots.values()) {
                CompoundTag s = new CompoundTag();
                s.m_128356_("Center", snap.centerKey);
                s.m_128347_("Radius", snap.radius);
                int[] palette = new int[snap.palette.size()];
                for (int i = 0; i < palette.length; i++) {
                    // The palette is stored as global block state ids.
                    palette[i] = Block.f_49791_.m_7447_(snap.palette.get(i));
                }
                s.m_128385_("Palette", palette);
                ListTag cols = new ListTag();
                for (int[] col : snap.columns) cols.add(new IntArrayTag(col));
                s.m_128365_("Columns", cols);
                list.add(s);
            }
            tag.m_128365_("Snapshots", list);
            // current is written first so that load makes it current again.
            long[] queue = new long[(current != null ? 1 : 0) + jobQueue.size()];
            int i = 0;
            if (current != null) queue[i++] = current;
            for (long key : jobQueue) queue[i++] = key;
            tag.m_128388_("Queue", queue);
            tag.m_128405_("Progress", currentIndex);
            return tag;
        }
    }
}
