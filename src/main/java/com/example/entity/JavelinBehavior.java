package com.example.entity;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Javelin behavior for commanded soldiers.
 * Throws ARMY_TRIDENT javelins, owned by the soldier, at its target between JAVELIN_MIN_RANGE and
 * JAVELIN_MAX_RANGE: straight within JAVELIN_DIRECT_RANGE, lobbed on a high arc beyond. Closer
 * than the minimum range it backs off, or fights hand to hand where tryRetreat declines.
 */
public class JavelinBehavior implements CombatBehavior {

    /** Ticks between throws, stored in attackCooldown after each throw. */
    private static final int THROW_CD = 40;
    /** Ticks between hand-to-hand blows, as for infantry. */
    private static final int MELEE_CD = 30;
    private static final double MELEE_REACH = 3.0;
    /** A thrown trident loses this much upward speed a tick and keeps this share of its speed. */
    private static final double GRAVITY = 0.05;
    private static final double DRAG = 0.99;
    /** Javelins leave the hand this high above the thrower's feet. */
    private static final double RELEASE_HEIGHT = 1.5;
    /** A javelin still around after this many ticks is cleared, landed or not. */
    private static final int JAVELIN_LIFETIME = 200;
    private static final double RETREAT_SPEED = 1.0;
    /** A retreat ends this far beyond JAVELIN_MIN_RANGE. */
    private static final double RETREAT_MARGIN = 2.0;

    /** This thrower's javelins still in flight, and which of them explode. */
    private final List<ThrownTrident> inFlight = new ArrayList<>();
    private final List<ThrownTrident> explosive = new ArrayList<>();

    /**
     * Backs away from a target inside JAVELIN_MIN_RANGE to RETREAT_MARGIN beyond it. A soldier in
     * a defensive stance stands its ground. Returns true while retreating. Runs at tick end, so the
     * path outlasts the soldier's own stop at its command spot.
     */
    protected boolean tryRetreat(ArmyZombieEntity soldier, boolean wasDefending) {
        LivingEntity target = soldier.m_5448_();
        if (wasDefending || target == null) return false;
        Vec3 away = new Vec3(soldier.m_20185_() - target.m_20185_(), 0.0, soldier.m_20189_() - target.m_20189_());
        away = away.m_82556_() < 1.0E-6 ? new Vec3(0, 0, 1) : away.m_82541_();
        double gap = ModConfig.JAVELIN_MIN_RANGE - soldier.m_20270_(target) + RETREAT_MARGIN;
        Vec3 dest = soldier.m_20182_().m_82549_(away.m_82490_(gap));
        soldier.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, RETREAT_SPEED);
        return true;
    }

    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        tickJavelins(soldier);

        LivingEntity target = soldier.m_5448_();
        if (target == null || !target.m_6084_()) return;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return;

        double dist = soldier.m_20270_(target);
        if (dist < ModConfig.JAVELIN_MIN_RANGE) {
            if (tryRetreat(soldier, soldier.defending)) return;
            if (soldier.attackCooldown > 0 || dist > MELEE_REACH) return;
            soldier.m_21563_().m_24960_(target, 30f, 30f);
            soldier.m_6674_(InteractionHand.MAIN_HAND);
            soldier.performAttack(target);
            soldier.attackCooldown = MELEE_CD;
            return;
        }
        if (dist > ModConfig.JAVELIN_MAX_RANGE || soldier.attackCooldown > 0) return;
        // At most MAX_TRIDENTS in the air around the thrower; no throw and no cooldown beyond that.
        AABB area = soldier.m_20191_().m_82400_(ModConfig.JAVELIN_MAX_RANGE);
        if (soldier.m_9236_().m_45976_(ThrownTrident.class, area).size() >= ModConfig.MAX_TRIDENTS) return;

        throwJavelin(soldier, target);
        soldier.attackCooldown = THROW_CD;
    }

    /**
     * Aims at the middle of the target, led by its horizontal velocity over the flight time times
     * JAVELIN_LEAD_FACTOR, and throws with JAVELIN_SCATTER as the throw's inaccuracy. Lobs fly at
     * the near velocity up to JAVELIN_LOB_SWITCH_DIST (or as far as it reaches) and at the far
     * velocity beyond.
     */
    private void throwJavelin(ArmyZombieEntity soldier, LivingEntity target) {
        ThrownTrident javelin = ModEntities.ARMY_TRIDENT.get().m_20615_(soldier.m_9236_());
        if (javelin == null) return;

        Vec3 from = soldier.m_20182_().m_82520_(0.0, RELEASE_HEIGHT, 0.0);
        AABB box = target.m_20191_();
        Vec3 aim = target.m_20182_().m_82520_(0.0, (box.f_82292_ - box.f_82289_) / 2.0, 0.0);
        double dist = horizontal(aim.m_82546_(from));
        boolean lob = dist > ModConfig.JAVELIN_DIRECT_RANGE;
        double speed = dist > ModConfig.JAVELIN_LOB_SWITCH_DIST
                ? ModConfig.JAVELIN_LOB_FAR_VELOCITY : ModConfig.JAVELIN_LOB_NEAR_VELOCITY;

        if (lob && reach(speed, Math.PI / 4.0, aim.f_82480_ - from.f_82480_) < dist) speed = ModConfig.JAVELIN_LOB_FAR_VELOCITY;

        Vec3 vel = launchVelocity(from, aim, speed, lob);
        double flightTicks = dist / Math.max(1.0E-3, horizontal(vel));
        // Horizontal only: a target standing on the ground still carries gravity's pull in its
        // vertical velocity, which would put the aim under the ground.
        Vec3 tv = target.m_20184_();
        aim = aim.m_82520_(tv.f_82479_ * flightTicks * ModConfig.JAVELIN_LEAD_FACTOR, 0.0,
                tv.f_82481_ * flightTicks * ModConfig.JAVELIN_LEAD_FACTOR);
        vel = launchVelocity(from, aim, speed, lob);

        soldier.m_21563_().m_24960_(target, 30f, 30f);
        soldier.m_6674_(InteractionHand.MAIN_HAND);
        javelin.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, soldier.m_146908_(), 0.0f);
        javelin.m_5602_(soldier);
        javelin.m_6686_(vel.f_82479_, vel.f_82480_, vel.f_82481_, (float) speed, (float) ModConfig.JAVELIN_SCATTER);
        soldier.m_9236_().m_7967_(javelin);
        inFlight.add(javelin);
        if (Math.random() < ModConfig.JAVELIN_EXPLOSIVE_CHANCE) explosive.add(javelin);
    }

    /**
     * Launch velocity at the given speed that comes down on aim: the flat angle for a straight
     * throw, the steep one for a lob (45 degrees when out of reach). Each is found by halving the
     * angle range against a simulated flight.
     */
    private static Vec3 launchVelocity(Vec3 from, Vec3 aim, double speed, boolean lob) {
        double dx = aim.f_82479_ - from.f_82479_;
        double dy = aim.f_82480_ - from.f_82480_;
        double dz = aim.f_82481_ - from.f_82481_;
        double d = Math.max(1.0E-3, Math.sqrt(dx * dx + dz * dz));
        double lo = lob ? Math.PI / 4.0 : -Math.PI / 6.0;
        double hi = lob ? Math.toRadians(85.0) : Math.PI / 4.0;
        for (int k = 0; k < 20; k++) {
            double mid = (lo + hi) / 2.0;
            // A steeper lob lands shorter; a steeper straight throw lands longer.
            if ((reach(speed, mid, dy) > d) == lob) lo = mid;
            else hi = mid;
        }
        double a = (lo + hi) / 2.0;
        double vh = speed * Math.cos(a);
        return new Vec3(dx / d * vh, speed * Math.sin(a), dz / d * vh);
    }

    /**
     * Horizontal distance a javelin launched at this speed and angle has covered when it comes
     * down to dy, flying one step a tick, slowed by DRAG and pulled down by GRAVITY each tick.
     */
    private static double reach(double speed, double angle, double dy) {
        double vh = speed * Math.cos(angle), vy = speed * Math.sin(angle), x = 0.0, y = 0.0;
        for (int t = 0; t < JAVELIN_LIFETIME; t++) {
            x += vh;
            y += vy;
            if (vy < 0.0 && y <= dy) break;
            vh *= DRAG;
            vy = vy * DRAG - GRAVITY;
        }
        return x;
    }

    private static double horizontal(Vec3 v) {
        return Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
    }

    /**
     * A javelin is done once it has hit something (and was removed), has landed, or has outlived
     * JAVELIN_LIFETIME. An explosive one then goes off where it is; landed ones are cleared.
     */
    private void tickJavelins(ArmyZombieEntity soldier) {
        Iterator<ThrownTrident> it = inFlight.iterator();
        while (it.hasNext()) {
            ThrownTrident j = it.next();
            boolean landed = j.m_20096_() || j.m_20184_().m_82556_() < 1.0E-4;
            if (!j.m_213877_() && !landed && j.f_19797_ < JAVELIN_LIFETIME) continue;
            if (explosive.remove(j)) explode(soldier, j.m_20182_());
            if (!j.m_213877_()) j.m_146870_();
            it.remove();
        }
    }

    /**
     * JAVELIN_EXPLOSION_DAMAGE at the centre, falling off to nothing at JAVELIN_EXPLOSION_RADIUS,
     * and only to foes, so the blast spares the thrower's side.
     */
    private static void explode(ArmyZombieEntity soldier, Vec3 at) {
        double r = ModConfig.JAVELIN_EXPLOSION_RADIUS;
        AABB box = new AABB(at.f_82479_ - r, at.f_82480_ - r, at.f_82481_ - r,
                at.f_82479_ + r, at.f_82480_ + r, at.f_82481_ + r);
        for (LivingEntity e : soldier.m_9236_().m_6443_(LivingEntity.class, box, e -> CombatBehavior.isFoe(soldier, e))) {
            double falloff = 1.0 - Math.sqrt(e.m_20238_(at)) / r;
            if (falloff <= 0.0) continue;
            e.m_6469_(soldier.m_269291_().m_269333_(soldier), (float) (ModConfig.JAVELIN_EXPLOSION_DAMAGE * falloff));
        }
    }

    /**
     * Armour of the tier and a trident in the main hand, which the thrower keeps. Only tiers 1 to
     * 4 equip items.
     */
    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        if (tier < 1 || tier > 4) return;
        CombatBehavior.equipArmor(soldier, tier);
        soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
        soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }
}
