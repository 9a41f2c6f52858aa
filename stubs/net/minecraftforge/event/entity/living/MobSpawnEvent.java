// Stand-in for Forge's net.minecraftforge.event.entity.living.MobSpawnEvent: only what the mod calls, written from its callers.
package net.minecraftforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends LivingEvent {
    public MobSpawnEvent(LivingEntity entity) { super(entity); }

    /** Posted before a spawn; a DENY result stops it, ALLOW forces it, DEFAULT leaves the vanilla check. */
    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final MobSpawnType spawnType;
        private final BlockPos pos;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
        }

        public EntityType<?> getEntityType() { return entityType; }
        public ServerLevelAccessor getLevel() { return level; }
        public MobSpawnType getSpawnType() { return spawnType; }
        public BlockPos getPos() { return pos; }
    }
}
