// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: only what the mod calls, written from its callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

/** The overworld of the stand-in server: chunks come from its generator (filled, then their structure starts' blocks placed and decorated on first full use). */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final ServerChunkCache chunkSource;
    private final Scoreboard scoreboard = new Scoreboard();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager(this);
    private final DamageSources damageSources = new DamageSources();
    /** Depth of chunk generation/decoration in progress; chunks met meanwhile are filled but not decorated. */
    private int generating;

    /** Stand-in host constructor: the overworld of {@code server}, its chunks from {@code generator} (may be null: all air). */
    public ServerLevel(MinecraftServer server, ChunkGenerator generator) {
        super(false, Level.f_46428_, server.m_129910_().m_246337_().m_245499_());
        this.server = server;
        this.generator = generator;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    /** Stand-in host tick: game and day time, scheduled block ticks, natural spawns, every entity not riding (Entity.m_8119_ ticks its riders through m_6083_), removals. */
    public void tickStandIn() {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        runScheduledTicks();
        NaturalSpawner.tickStandIn(this);
        dropRemovedEntities();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || e.m_20202_() != null) continue;
            e.m_8119_();
        }
        dropRemovedEntities();
    }

    /** Stand-in host: sets the day time (e.g. a /time command). */
    public void setDayTime(long time) { dayTime = time; }

    @Override
    protected void generate(LevelChunk chunk) {
        if (generator == null) return;
        int cx = chunk.m_7697_().f_45578_, cz = chunk.m_7697_().f_45579_;
        generating++;
        try {
            generator.fillNewChunk(this, cx, cz);
            chunk.m_6633_().putAll(generator.createStructureStarts(m_9598_(), m_7328_(), cx, cz));
        } finally { generating--; }
    }

    @Override
    protected boolean prepare(LevelChunk chunk) {
        if (chunk.decorated || generator == null) return true;
        if (generating > 0) return false;
        chunk.decorated = true;
        int cx = chunk.m_7697_().f_45578_, cz = chunk.m_7697_().f_45579_;
        generating++;
        try {
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) m_6325_(cx + dx, cz + dz);
            for (StructureStart start : chunk.m_6633_().values()) start.blocks().forEach((pos, state) -> m_7731_(pos, state, 2));
            generator.decorateNewChunk(this, cx, cz);
        } finally { generating--; }
        return true;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public long m_7328_() { return server.m_129910_().m_246337_().m_245499_(); }
    @Override public DamageSources m_269111_() { return damageSources; }
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    /** getBiome through the generator's biome source. */
    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return chunkSource.m_8481_().m_62218_().m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2,
                chunkSource.m_214994_().m_224579_());
    }

    public ServerChunkCache m_7726_() { return chunkSource; }
    public ThreadedLevelLightEngine m_5518_() { return chunkSource.m_7827_(); }
    public Scoreboard m_6188_() { return scoreboard; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureManager m_215010_() { return structureManager; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !e.m_213877_()) out.add(p);
        return out;
    }

    /** sendParticles: particles are not simulated; returns how many were asked for. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }
}
