// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType: only what the mod calls, written from its callers.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWN_EGG, EVENT;
}
