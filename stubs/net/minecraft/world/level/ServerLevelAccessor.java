// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor: only what the mod calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
