// Stand-in for Minecraft's net.minecraft.util.RandomSource: only what the mod calls, written from its callers.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** Every draw goes through the java.util.Random LCG returned by javaRandom(), so seeds are deterministic. */
public interface RandomSource {
    Random javaRandom();

    static RandomSource m_216335_(long seed) { return new LegacyRandomSource(seed); }
    static RandomSource m_216327_() { return new LegacyRandomSource(ThreadLocalRandom.current().nextLong()); }

    default void m_188584_(long seed) { javaRandom().setSeed(seed); }
    default int m_188503_(int bound) { return javaRandom().nextInt(bound); }
    default boolean m_188499_() { return javaRandom().nextBoolean(); }
    default float m_188501_() { return javaRandom().nextFloat(); }
    default double m_188500_() { return javaRandom().nextDouble(); }
}
