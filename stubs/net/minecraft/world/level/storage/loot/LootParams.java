// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams: only what the mod calls, written from its callers.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
    /** The parameters a block's drops are rolled with (origin, breaking entity...). */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder with(LootContextParam<T> param, T value) { if (value != null) params.put(param, value); return this; }

        /** getOptionalParameter: null when not given. */
        @SuppressWarnings("unchecked")
        public <T> T m_287261_(LootContextParam<T> param) { return (T) params.get(param); }
    }
}
