package com.example.entity;

import com.example.ModConfig;
import com.example.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Cavalry behavior for commanded soldiers.
 * Steers its horse with a speed ramp and a turning limit, charges through its target along its
 * lane when ordered, and hits with the lance at speed or with plain spear blows otherwise. When
 * unmounted it spawns a fresh skeleton horse and remounts, as wild cavalry does.
 */
public class CavalryBehavior implements CombatBehavior {

    /** Speed the soldier's tick gives mounted cavalry; full gallop is the horse's speed times this. */
    private static final double GALLOP_SPEED = 1.5;
    /** Spear reach for plain blows, as for wild cavalry. */
    private static final double SPEAR_REACH = 3.5;
    /** The lance strikes what the horse's box, widened by this, touches. */
    private static final double LANCE_REACH = 1.0;
    /** The soldier's tick stops steering within this distance of its spot, and so does the ramp. */
    private static final double ARRIVE_DIST = 1.5;

    /** Per-instance, so the empty-hand check runs on the first tick only. */
    private boolean equipmentInitialized = false;
    /** Fraction of full gallop the horse is asked for, ramped by the accel and decel times. */
    private double gait = 0.0;
    /** Heading of the current charge pass, fixed when the pass begins; null between charges. */
    private Vec3 chargeDir = null;
    /** Soldier tick from which a new charge may begin, CHARGE_REARM_DELAY after the last one. */
    private int rearmTick = 0;
    private int lanceReadyTick = 0;

    /**
     * Clears the goal and target selectors, so the horses the mod spawns only do what their
     * riders steer.
     */
    public static void clearMobGoals(Mob mob) {
        mob.f_21345_.m_262460_(goal -> true);
        mob.f_21346_.m_262460_(goal -> true);
    }

    /**
     * Null unless a charge is ordered against a live target. Otherwise a point CHARGE_OVERSHOOT
     * past the target along the pass heading, offset sideways by the rider's lane. The heading is
     * kept for the whole pass so the rider rides through the target instead of turning on it; a
     * new pass aims afresh once the rider is within HORSE_BRAKE_DIST of the far point.
     */
    public Vec3 chargeMoveTarget(ArmyZombieEntity soldier) {
        LivingEntity target = soldier.m_5448_();
        if (!soldier.isChargeOrdered() || target == null || !target.m_6084_()) {
            chargeDir = null;
            return null;
        }
        Vec3 end = chargeDir == null ? null : chargeEnd(soldier, target);
        if (end == null || horizontalDistSq(soldier.m_20182_(), end) <= ModConfig.HORSE_BRAKE_DIST * ModConfig.HORSE_BRAKE_DIST) {
            Vec3 to = new Vec3(target.m_20185_() - soldier.m_20185_(), 0.0, target.m_20189_() - soldier.m_20189_());
            chargeDir = to.m_82556_() < 1.0E-6 ? new Vec3(0, 0, 1) : to.m_82541_();
            end = chargeEnd(soldier, target);
        }
        return end;
    }

    private Vec3 chargeEnd(ArmyZombieEntity soldier, LivingEntity target) {
        Vec3 lane = new Vec3(-chargeDir.f_82481_, 0.0, chargeDir.f_82479_).m_82490_(soldier.getChargeLane());
        return target.m_20182_().m_82549_(chargeDir.m_82490_(ModConfig.CHARGE_OVERSHOOT)).m_82549_(lane);
    }

    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        if (!equipmentInitialized) {
            equipmentInitialized = true;
            // Only an empty main hand is filled, so a spear already set by applyEquipment is kept.
            if (soldier.m_6844_(EquipmentSlot.MAINHAND).m_41619_()) {
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
            }
        }
        handleRemount(soldier);
        if (!soldier.m_20159_()) gait = 0.0;
        updateCharge(soldier);
        if (soldier.isCharging()) handleLance(soldier);
        else handleMelee(soldier);
    }

    /**
     * A charge is on from CHARGE_ENTER_RATIO of full gallop, while ordered and mounted, and ends
     * below CHARGE_EXIT_RATIO or when the order or the horse is gone. The next one waits
     * CHARGE_REARM_DELAY ticks.
     */
    private void updateCharge(ArmyZombieEntity soldier) {
        boolean able = soldier.isChargeOrdered() && soldier.m_20159_();
        if (!soldier.isCharging()) {
            if (able && gait >= ModConfig.CHARGE_ENTER_RATIO && soldier.f_19797_ >= rearmTick) soldier.setCharging(true);
        } else if (!able || gait < ModConfig.CHARGE_EXIT_RATIO) {
            soldier.setCharging(false);
            rearmTick = soldier.f_19797_ + ModConfig.CHARGE_REARM_DELAY;
        }
    }

    /**
     * While charging, the first foe the horse runs into takes LANCE_SPEED_DAMAGE times the gait
     * and is thrown along the horse's heading. The lance is then down for LANCE_HIT_COOLDOWN.
     */
    private void handleLance(ArmyZombieEntity soldier) {
        if (soldier.f_19797_ < lanceReadyTick || !(soldier.m_20202_() instanceof LivingEntity horse)) return;
        for (LivingEntity e : soldier.m_9236_().m_6443_(LivingEntity.class, horse.m_20191_().m_82400_(LANCE_REACH),
                e -> e != horse && CombatBehavior.isFoe(soldier, e))) {
            soldier.m_6674_(InteractionHand.MAIN_HAND);
            e.m_6469_(soldier.m_269291_().m_269333_(soldier), (float) (ModConfig.LANCE_SPEED_DAMAGE * gait));
            float rad = horse.m_146908_() * ((float) Math.PI / 180F);
            e.m_147240_(ModConfig.LANCE_KNOCKBACK * gait, Mth.m_14031_(rad), -Mth.m_14089_(rad));
            lanceReadyTick = soldier.f_19797_ + ModConfig.LANCE_HIT_COOLDOWN;
            return;
        }
    }

    /**
     * Spear blow on the target within reach: CAVALRY_MELEE_DAMAGE_MULT of the attack damage,
     * CAVALRY_MELEE_KNOCKBACK away from the rider, then CAVALRY_MELEE_COOLDOWN ticks.
     */
    private void handleMelee(ArmyZombieEntity soldier) {
        if (soldier.attackCooldown > 0) return;
        LivingEntity target = soldier.m_5448_();
        if (target == null || !target.m_6084_()) return;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return;
        if (soldier.m_20270_(target) > SPEAR_REACH) return;

        soldier.m_6674_(InteractionHand.MAIN_HAND);
        float damage = (float) (soldier.m_21051_(Attributes.f_22281_).m_22135_() * ModConfig.CAVALRY_MELEE_DAMAGE_MULT);
        if (target.m_6469_(soldier.m_269291_().m_269333_(soldier), damage)) {
            target.m_147240_(ModConfig.CAVALRY_MELEE_KNOCKBACK,
                    soldier.m_20185_() - target.m_20185_(), soldier.m_20189_() - target.m_20189_());
        }
        soldier.attackCooldown = ModConfig.CAVALRY_MELEE_COOLDOWN;
    }

    /**
     * If not riding, spawn a SkeletonHorse with base movement speed 0.25 and mount it, after
     * REMOUNT_COOLDOWN ticks on foot. The horse joins the soldier's team.
     */
    private void handleRemount(ArmyZombieEntity soldier) {
        if (soldier.m_20159_()) {
            soldier.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
            return;
        }
        if (soldier.remountCooldown > 0) { soldier.remountCooldown--; return; }

        SkeletonHorse horse = EntityType.f_20525_.m_20615_(soldier.m_9236_());
        if (horse == null) return;
        horse.m_7678_(soldier.m_20185_(), soldier.m_20186_(), soldier.m_20189_(), soldier.m_146908_(), 0f);
        horse.m_30651_(true);
        soldier.m_9236_().m_7967_(horse);
        horse.m_21051_(Attributes.f_22279_).m_22100_(0.25);
        clearMobGoals(horse);
        horse.f_21345_.m_25352_(0, new FloatGoal(horse));

        Team team = soldier.m_5647_();
        if (team != null) {
            Scoreboard scoreboard = ((ServerLevel) soldier.m_9236_()).m_6188_();
            PlayerTeam playerTeam = scoreboard.m_83489_(team.m_5758_());
            if (playerTeam != null) scoreboard.m_6546_(horse.m_6302_(), playerTeam);
        }
        soldier.m_20329_(horse);
        soldier.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    /**
     * Steers the horse toward the charge point or the command spot. Nearly stopped (below the
     * rider-align speed) it pivots at HORSE_PIVOT_RATE degrees a tick; moving, it turns no
     * tighter than CAVALRY_TURN_RADIUS. The gait climbs to full in CAVALRY_ACCEL_TIME ticks and
     * falls in CAVALRY_DECEL_TIME; it eases off within HORSE_BRAKE_DIST of the spot (a charge
     * rides through) and drops to a standstill to turn when the spot is more than 90 degrees off.
     * The rider then faces the way the horse rides, or its target while the horse stands.
     */
    @Override
    public void onRideTick(ArmyZombieEntity soldier) {
        if (!(soldier.m_20202_() instanceof Mob horse)) return;
        double top = horse.m_21051_(Attributes.f_22279_).m_22135_() * GALLOP_SPEED;
        double speed = gait * top;
        boolean moving = speed * speed > ModConfig.RIDER_ALIGN_MIN_SPEED_SQ;

        Vec3 charge = chargeMoveTarget(soldier);
        Vec3 dest = charge != null ? charge : soldier.getCommandPos();
        float yaw = horse.m_146908_();
        double want = 0.0;
        if (dest != null) {
            double dx = dest.f_82479_ - horse.m_20185_();
            double dz = dest.f_82481_ - horse.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > ARRIVE_DIST) {
                float wantYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                float maxTurn = moving ? (float) Math.toDegrees(speed / ModConfig.CAVALRY_TURN_RADIUS)
                        : (float) ModConfig.HORSE_PIVOT_RATE;
                yaw = ArmyZombieEntity.smoothTurn(yaw, wantYaw, maxTurn);
                boolean facing = Math.abs(Mth.m_14177_(wantYaw - yaw)) <= 90.0f;
                want = !facing ? 0.0 : (charge != null ? 1.0 : Math.min(1.0, dist / ModConfig.HORSE_BRAKE_DIST));
            }
        }
        gait = want > gait ? Math.min(want, gait + 1.0 / ModConfig.CAVALRY_ACCEL_TIME)
                : Math.max(want, gait - 1.0 / ModConfig.CAVALRY_DECEL_TIME);

        horse.m_146922_(yaw);
        horse.m_5618_(yaw);
        horse.m_5616_(yaw);
        // Asks for a point ahead along the new heading, not for the spot itself, so the turning
        // limit holds; the speed is the gait's share of a full gallop.
        float rad = yaw * ((float) Math.PI / 180F);
        horse.m_21566_().m_6849_(horse.m_20185_() - Mth.m_14031_(rad) * ModConfig.HORSE_BRAKE_DIST, horse.m_20186_(),
                horse.m_20189_() + Mth.m_14089_(rad) * ModConfig.HORSE_BRAKE_DIST, gait * GALLOP_SPEED);

        float riderYaw = yaw;
        LivingEntity target = soldier.m_5448_();
        if (!moving && target != null) {
            float toTarget = (float) (Math.atan2(target.m_20189_() - soldier.m_20189_(),
                    target.m_20185_() - soldier.m_20185_()) * (180.0 / Math.PI)) - 90.0f;
            riderYaw = ArmyZombieEntity.smoothTurn(soldier.m_146908_(), toTarget, (float) ModConfig.HORSE_PIVOT_RATE);
        }
        soldier.m_146922_(riderYaw);
        soldier.m_5616_(riderYaw);
        soldier.m_5618_(riderYaw);
        soldier.m_146926_(0f);
    }

    private static double horizontalDistSq(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dz * dz;
    }

    /**
     * Armour of the tier and its spear: iron, diamond, then netherite at tiers 3 and 4. Only tiers
     * 1 to 4 equip items.
     */
    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        Item spear = switch (tier) {
            case 1 -> ModItems.IRON_SPEAR.get();
            case 2 -> ModItems.DIAMOND_SPEAR.get();
            case 3, 4 -> ModItems.NETHERITE_SPEAR.get();
            default -> null;
        };
        if (spear == null) return;
        CombatBehavior.equipArmor(soldier, tier);
        soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(spear));
        soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }
}
