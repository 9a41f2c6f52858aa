// Stand-in for Minecraft's net.minecraft.world.level.levelgen.LegacyRandomSource: only what the mod calls, written from its callers.
package net.minecraft.world.level.levelgen;

import java.util.Random;
import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) { random = new Random(seed); }

    @Override public Random javaRandom() { return random; }
}
