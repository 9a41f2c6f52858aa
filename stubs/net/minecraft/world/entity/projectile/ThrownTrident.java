// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrownTrident: only what the mod calls, written from its callers.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Flies under gravity, hurts the first living entity (other than its owner) in its path and is removed. */
public class ThrownTrident extends Entity {
    private UUID ownerId;
    private Entity owner;
    private static final float DAMAGE = 8.0F;
    private int groundTicks = -1;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) { this.owner = owner; this.ownerId = owner == null ? null : owner.m_20148_(); }
    public Entity m_19749_() {
        if (owner == null && ownerId != null && m_9236_() instanceof ServerLevel sl) owner = sl.m_8791_(ownerId);
        return owner;
    }
    /** Sets off along (x, y, z) at the given speed, the direction scattered a little by inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double s = 0.0075 * inaccuracy;
        Vec3 d = new Vec3(x, y, z).m_82541_().m_82520_((f_19796_.m_188500_() - 0.5) * s, (f_19796_.m_188500_() - 0.5) * s,
                (f_19796_.m_188500_() - 0.5) * s);
        m_20256_(d.m_82490_(velocity));
        m_146922_((float) (Math.atan2(d.f_82479_, d.f_82481_) * 180.0 / Math.PI));
    }

    @Override protected Vec3 nextMotion(double vx, double vy, double vz) { return new Vec3(vx * 0.99, vy * 0.99 - 0.05, vz * 0.99); }

    @Override
    public void m_8119_() {
        if (groundTicks >= 0) {
            f_19797_++;
            if (++groundTicks >= 1200) m_146870_();
            return;
        }
        Vec3 from = m_20182_(), v = m_20184_();
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        Entity own = m_19749_();
        AABB sweep = m_20191_().m_82363_(v.f_82479_, v.f_82480_, v.f_82481_).m_82400_(1.0);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, sweep, e -> e != own && (own == null || e != own.m_20202_()) && e.m_6084_())) {
            double t = entryTime(e.m_20191_().m_82400_(0.3), from, v);
            if (t >= 0 && t < best) { best = t; hit = e; }
        }
        if (hit != null) {
            // Damage here is always 8, whereas Minecraft adds the trident item's enchantment
            // damage bonus against the target.
            hit.m_6469_(new DamageSource(DamageType.TRIDENT, this, own == null ? this : own), DAMAGE);
            // This stub removes the trident once it hurts something, whereas Minecraft's trident
            // bounces back off the target and stays in the world, where it can be picked up or
            // return by loyalty.
            m_146870_();
            return;
        }
        super.m_8119_();
        boolean blocked = (v.f_82479_ != 0 || v.f_82481_ != 0) && m_20185_() == from.f_82479_ && m_20189_() == from.f_82481_;
        if (m_20096_() || blocked) {
            groundTicks = 0;
            m_20256_(Vec3.f_82478_);
        }
    }

    /** Fraction (0..1) of the step p + t*v at which the segment enters the box, or -1 if it misses. */
    private static double entryTime(AABB b, Vec3 p, Vec3 v) {
        double t0 = 0, t1 = 1;
        double[] o = {p.f_82479_, p.f_82480_, p.f_82481_}, d = {v.f_82479_, v.f_82480_, v.f_82481_};
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return -1;
        }
        return t0;
    }
}
