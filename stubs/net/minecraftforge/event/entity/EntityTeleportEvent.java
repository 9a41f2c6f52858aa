// Stand-in for Forge's net.minecraftforge.event.entity.EntityTeleportEvent: only what the mod calls, written from its callers.
package net.minecraftforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityTeleportEvent extends EntityEvent {
    /**
     * These are final here, so a listener cannot change the destination, unlike Forge, whose
     * setTargetX, Y and Z setters can.
     */
    private final double targetX, targetY, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() { return targetX; }
    public double getTargetY() { return targetY; }
    public double getTargetZ() { return targetZ; }

    public static class EnderPearl extends EntityTeleportEvent {
        private float attackDamage;

        public EnderPearl(ServerPlayer player, double x, double y, double z, float attackDamage) {
            super(player, x, y, z);
            this.attackDamage = attackDamage;
        }

        public float getAttackDamage() { return attackDamage; }
        public void setAttackDamage(float damage) { attackDamage = damage; }
    }

    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double x, double y, double z) { super(entity, x, y, z); }
    }

    public static class SpreadPlayersCommand extends EntityTeleportEvent {
        public SpreadPlayersCommand(Entity entity, double x, double y, double z) { super(entity, x, y, z); }
    }
}
