// Stand-in for Minecraft's net.minecraft.world.phys.HitResult: only what the mod calls, written from its callers.
package net.minecraft.world.phys;

public class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
}
