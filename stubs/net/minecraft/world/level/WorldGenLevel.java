// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel: only what the mod calls, written from its callers.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
