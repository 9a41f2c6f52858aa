// Stand-in for Minecraft's net.minecraft.world.level.Level: only what the mod calls, written from its callers.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Blocks per chunk section (allocated on first write), block entities, entities (list + UUID map),
 * scheduled block ticks, game time, day time and game rules.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.<Level>m_135788_(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    protected long gameTime, dayTime;

    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private LevelChunk lastChunk;
    private long lastChunkKey;
    private final Long2ObjectOpenHashMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private long tickSeq;

    protected final List<Entity> entities = new ArrayList<>();
    private final Map<UUID, Entity> entitiesById = new HashMap<>();

    private record ScheduledTick(long time, long seq, BlockPos pos, Block block) implements Comparable<ScheduledTick> {
        public int compareTo(ScheduledTick o) { return time != o.time ? Long.compare(time, o.time) : Long.compare(seq, o.seq); }
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public GameRules m_46469_() { return gameRules; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public RandomSource m_213780_() { return f_46441_; }
    public abstract MinecraftServer m_7654_();
    public abstract Holder<Biome> m_204166_(BlockPos pos);
    public abstract DamageSources m_269111_();
    public abstract DifficultyInstance m_6436_(BlockPos pos);

    public int m_141937_() { return ChunkAccess.MIN_Y; }
    public int m_151558_() { return ChunkAccess.MAX_Y; }
    /** getSeaLevel */
    public int m_5736_() { return 63; }

    // ---- chunks ----

    /** Fills a chunk the first time it exists (terrain, structure starts). */
    protected void generate(LevelChunk chunk) { }

    /** Readies an existing chunk for full use (decoration); true when it is ready. */
    protected boolean prepare(LevelChunk chunk) { return true; }

    /** The chunk at chunk coordinates, created (and generated) on first use. */
    public LevelChunk m_6325_(int cx, int cz) {
        long key = ChunkPos.m_45589_(cx, cz);
        if (lastChunk != null && key == lastChunkKey) return lastChunk;
        LevelChunk c = chunks.get(key);
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(cx, cz));
            chunks.put(key, c);
            generate(c);
        }
        if (prepare(c)) { lastChunk = c; lastChunkKey = key; }
        return c;
    }

    public boolean m_7232_(int cx, int cz) { return chunks.containsKey(ChunkPos.m_45589_(cx, cz)); }
    /** isLoaded: its chunk exists. */
    public boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /** Stand-in: every chunk that exists. */
    public Collection<LevelChunk> chunks() { return chunks.values(); }

    // ---- blocks ----

    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < ChunkAccess.MIN_Y || y >= ChunkAccess.MAX_Y) return Blocks.f_50016_.m_49966_();
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).getBlock(pos.m_123341_(), y, pos.m_123343_());
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    private boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y < ChunkAccess.MIN_Y || y >= ChunkAccess.MAX_Y) return false;
        BlockState old = m_6325_(x >> 4, z >> 4).setBlock(x, y, z, state);
        if (old == state) return false;
        long key = BlockPos.m_121882_(x, y, z);
        BlockEntity be = old.m_60734_() instanceof EntityBlock || state.m_60734_() instanceof EntityBlock ? blockEntities.get(key) : null;
        if (be != null && old.m_60734_() != state.m_60734_()) { blockEntities.remove(key); be = null; }
        if (state.m_60734_() instanceof EntityBlock eb) {
            if (be == null) {
                be = eb.m_142194_(pos.m_7949_(), state);
                if (be != null) blockEntities.put(key, be);
            }
            if (be != null) be.attach(this, state);
        }
        // Flags 1 and 2 have no effect in this stub: adjacent blocks never get a neighborChanged
        // call and nothing is sent to clients. In Minecraft, flag 1 notifies neighbouring blocks
        // and flag 2 syncs the change to clients.
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction d : Direction.values()) {
                BlockPos np = pos.m_121945_(d);
                BlockState ns = m_8055_(np);
                BlockState updated = ns.m_60734_().m_7417_(ns, d.m_122424_(), state, this, np, pos);
                if (updated == ns) continue;
                if (updated.m_60795_()) destroyBlock(np, (flags & 32) == 0, null);
                else setBlock(np, updated, flags & ~32, recursionLeft - 1);
            }
        }
        return true;
    }

    /** removeBlock: sets air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0)); }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    /** destroyBlock: drops through the block's m_49635_ (origin = block centre) as item entities, then sets air. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return destroyBlock(pos, drop, breaker); }

    /**
     * This stub only drops the loot and sets air. Minecraft's destroyBlock also emits the
     * block-break level event (particles and sound) and a destroy game event. It also leaves a
     * waterlogged block's fluid in place rather than air.
     */
    private boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof ServerLevel sl) {
            Vec3 c = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            LootParams.Builder params = new LootParams.Builder(sl).with(LootContextParams.f_81460_, c).with(LootContextParams.THIS_ENTITY, breaker);
            for (ItemStack stack : state.m_60734_().m_49635_(state, params))
                if (!stack.m_41619_()) m_7967_(new ItemEntity(this, c.f_82479_, c.f_82480_, c.f_82481_, stack));
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Stand-in: every block entity of the level. */
    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos p = pos.m_7949_();
        for (ScheduledTick t : scheduledTicks) if (t.block == block && t.pos.equals(p)) return;
        scheduledTicks.add(new ScheduledTick(gameTime + delay, tickSeq++, p, block));
    }

    /** Runs the scheduled ticks that are due, for blocks still in place. */
    protected void runScheduledTicks() {
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().time <= gameTime) {
            ScheduledTick t = scheduledTicks.poll();
            BlockState s = m_8055_(t.pos);
            if (s.m_60734_() == t.block && this instanceof ServerLevel sl) t.block.m_213897_(s, sl, t.pos, f_46441_);
        }
    }

    public int m_6924_(Heightmap.Types type, int x, int z) { return m_6325_(x >> 4, z >> 4).getHeight(type, x, z); }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }

    /** canSeeSky: no light-blocking block above pos in its column. */
    public boolean m_45527_(BlockPos pos) {
        // This stub checks the column for blocks that occlude, from pos up to the WORLD_SURFACE
        // height. Minecraft's canSeeSky instead tests whether the sky light at pos is at the full
        // level.
        int x = pos.m_123341_(), z = pos.m_123343_();
        LevelChunk c = m_6325_(x >> 4, z >> 4);
        for (int y = Math.max(pos.m_123342_(), ChunkAccess.MIN_Y), top = c.getHeight(Heightmap.Types.WORLD_SURFACE, x, z); y < top; y++)
            if (c.getBlock(x, y, z).canOcclude()) return false;
        return true;
    }

    // ---- entities ----

    /** addFreshEntity: the entity joins this level; false when it is removed or its UUID is taken. */
    public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        Entity old = entitiesById.get(e.m_20148_());
        if (old != null && !old.m_213877_()) return false;
        e.setLevel(this);
        entities.add(e);
        entitiesById.put(e.m_20148_(), e);
        return true;
    }

    /** Stand-in: the live entities of the level, in join order. */
    public List<Entity> entities() { return entities; }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !e.m_213877_()) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (cls.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && pred.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }

    /** The live entity with this UUID, or null. */
    public Entity m_8791_(UUID id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** Drops removed entities from the level, calling their onRemovedFromWorld(). */
    protected void dropRemovedEntities() {
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity e = it.next();
            if (!e.m_213877_()) continue;
            it.remove();
            entitiesById.remove(e.m_20148_(), e);
            e.onRemovedFromWorld();
        }
    }

    // ---- sounds (not played) ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /**
     * Does nothing in this stub, like the positional overload above it. In Minecraft, the server
     * level plays the sound to players near pos, except the given player.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
}
