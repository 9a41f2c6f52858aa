// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: a straight line, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Walks straight to the target at the given speed and is done on arrival (or when stuck for 3 seconds). */
public class PathNavigation {
    private final Mob mob;
    private Vec3 target, lastCheck;
    private double speed;
    private int checkTicks;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        this.speed = speed;
        lastCheck = mob.m_20182_();
        checkTicks = 0;
        return true;
    }

    public boolean m_26571_() { return target == null; }
    public void m_26573_() { target = null; mob.m_21566_().stop(); }

    /** Plain stand-in: one tick (the owning mob calls it). */
    public void tick() {
        if (target == null) return;
        double dx = target.f_82479_ - mob.m_20185_(), dz = target.f_82481_ - mob.m_20189_();
        if (dx * dx + dz * dz < 0.25) { target = null; return; }
        if (++checkTicks >= 60) {
            if (mob.m_20182_().m_82557_(lastCheck) < 0.25) { target = null; return; }
            lastCheck = mob.m_20182_();
            checkTicks = 0;
        }
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }
}
