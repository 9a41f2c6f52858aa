// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Walks the mob toward the wanted point (or strafes) for one tick at speed times its movement-speed attribute. */
public class MoveControl {
    private enum Op { WAIT, MOVE_TO, STRAFE }

    protected final Mob mob;
    private double wx, wy, wz, speed;
    private float forward, strafe;
    private Op op = Op.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        wx = x; wy = y; wz = z;
        this.speed = speed;
        op = Op.MOVE_TO;
    }

    /** Moves along the mob's own facing: forward, and sideways (positive is to its left). */
    public void m_24988_(float forward, float strafe) {
        this.forward = forward;
        this.strafe = strafe;
        op = Op.STRAFE;
    }

    public void stop() { op = Op.WAIT; }

    /** Plain stand-in: one tick (the owning mob calls it). */
    public void tick() {
        if (op == Op.WAIT) return;
        double step = speed * mob.m_21051_(Attributes.f_22279_).m_22135_();
        double vx, vz;
        if (op == Op.STRAFE) {
            double yr = Math.toRadians(mob.m_146908_());
            vx = (forward * -Math.sin(yr) + strafe * Math.cos(yr)) * step;
            vz = (forward * Math.cos(yr) + strafe * Math.sin(yr)) * step;
        } else {
            double dx = wx - mob.m_20185_(), dz = wz - mob.m_20189_(), d = Math.sqrt(dx * dx + dz * dz);
            if (d < 1.0E-3) { op = Op.WAIT; return; }
            float yaw = LookControl.turn(mob.m_146908_(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 90.0F);
            mob.m_146922_(yaw);
            mob.m_5618_(yaw);
            mob.m_5616_(yaw);
            step = Math.min(step, d);
            vx = dx / d * step;
            vz = dz / d * step;
        }
        op = Op.WAIT;
        if (mob.m_20096_() || mob.m_20068_()) mob.m_20334_(vx, mob.m_20184_().f_82480_, vz);
    }
}
