// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: only what the mod calls, written from its callers.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: placing and using items costs nothing. */
    public boolean f_35937_;
}
