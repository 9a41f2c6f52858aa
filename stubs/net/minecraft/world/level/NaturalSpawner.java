// Stand-in for Minecraft's net.minecraft.world.level.NaturalSpawner: natural monster spawns near players, after Forge's placement check.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

public final class NaturalSpawner {
    /** Stand-in: no natural spawn while this many monsters live in the level. */
    private static final int MONSTER_CAP = 70;

    private NaturalSpawner() {}

    /**
     * Stand-in host, once a tick: per player, one try at a surface spot 24..64 blocks away whose biome lists monsters, one of
     * them picked by weight. Its own random (seed and game time) leaves the level's random untouched.
     */
    public static void tickStandIn(ServerLevel level) {
        RandomSource random = RandomSource.m_216335_(level.m_7328_() ^ level.m_46467_() * 0x9E3779B97F4A7C15L);
        for (ServerPlayer p : level.m_6907_()) {
            double angle = random.m_188500_() * Math.PI * 2.0, dist = 24.0 + random.m_188500_() * 40.0;
            int x = (int) Math.floor(p.m_20185_() + Math.cos(angle) * dist), z = (int) Math.floor(p.m_20189_() + Math.sin(angle) * dist);
            List<Biome.SpawnerData> spawns = level.m_204166_(new BlockPos(x, (int) p.m_20186_(), z)).m_203334_().monsterSpawnsStandIn;
            if (spawns.isEmpty() || level.entities.stream().filter(e -> e.m_6095_().m_20674_() == MobCategory.MONSTER).count() >= MONSTER_CAP)
                continue;
            int roll = random.m_188503_(spawns.stream().mapToInt(Biome.SpawnerData::weight).sum());
            for (Biome.SpawnerData s : spawns) {
                if ((roll -= s.weight()) >= 0) continue;
                spawnAt(level, s.type(), new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z));
                break;
            }
        }
    }

    /**
     * Stand-in: a natural spawn of {@code type} standing at {@code pos}. Forge's SpawnPlacementCheck is posted first: DENY
     * stops it, ALLOW lets it through, DEFAULT leaves the monster rule (darkness: night, day time 13000..23000).
     * Returns the new entity, or null.
     */
    public static Entity spawnAt(ServerLevel level, EntityType<?> type, BlockPos pos) {
        MobSpawnEvent.SpawnPlacementCheck check = new MobSpawnEvent.SpawnPlacementCheck(type, level, MobSpawnType.NATURAL, pos);
        MinecraftForge.EVENT_BUS.post(check);
        long time = level.m_46468_() % 24000L;
        if (check.getResult() == Event.Result.DENY || check.getResult() == Event.Result.DEFAULT && (time < 13000L || time > 23000L))
            return null;
        Entity e = type.m_20615_(level);
        if (e == null) return null;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
        if (e instanceof Mob mob) mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, null, null);
        level.m_7967_(e);
        return e;
    }
}
