// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head toward a wanted point, a limited number of degrees per tick. */
public class LookControl {
    protected final Mob mob;
    private double wx, wy, wz;
    private float yMax, xMax;
    private int cooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24964_(Vec3 p) { m_24946_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), e.eyeY(), e.m_20189_()); }
    public void m_24960_(Entity e, float yMax, float xMax) { m_24950_(e.m_20185_(), e.eyeY(), e.m_20189_(), yMax, xMax); }
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); }
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        wx = x; wy = y; wz = z;
        this.yMax = yMax; this.xMax = xMax;
        cooldown = 2;
    }

    public void m_8128_() {
        // Once the two ticks set by a look request run out, this stub leaves the head where it is,
        // whereas Minecraft's LookControl turns the head back toward the body every tick.
        if (cooldown <= 0) return;
        cooldown--;
        double dx = wx - mob.m_20185_(), dy = wy - mob.eyeY(), dz = wz - mob.m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
        mob.m_5616_(turn(mob.m_6080_(), yaw, yMax));
        mob.m_146926_(turn(mob.m_146909_(), pitch, xMax));
    }

    static float turn(float from, float to, float max) {
        float d = ((to - from) % 360 + 540) % 360 - 180;
        return from + Math.max(-max, Math.min(max, d));
    }
}
