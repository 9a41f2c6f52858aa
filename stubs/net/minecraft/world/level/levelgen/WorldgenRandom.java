// Stand-in for Minecraft's net.minecraft.world.level.levelgen.WorldgenRandom: only what the mod calls, written from its callers.
package net.minecraft.world.level.levelgen;

import java.util.Random;
import net.minecraft.util.RandomSource;

/** Draws from the wrapped source; the seeding methods reseed it. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) { this.source = source; }

    @Override public Random javaRandom() { return source.javaRandom(); }

    /** Seeds from the level seed, two coordinates and a salt (same inputs, same draws). */
    public void m_190058_(long seed, int x, int z, int salt) {
        m_188584_(x * 341873128712L + z * 132897987541L + seed + salt);
    }
}
