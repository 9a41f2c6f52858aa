package com.example.entity;

import com.example.ModConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Infantry behavior for commanded soldiers.
 * Melee on the current target within 3 blocks, as for wild infantry, plus shield work: alpha
 * guards keep the shield toward the nearest engaged enemy and walk slower behind it, and a block
 * made while the counter is ready strikes back at once. Alpha guards also carry the heal aura.
 */
public class InfantryBehavior implements CombatBehavior {

    /** Ticks between melee attacks, stored in attackCooldown after each attack. */
    private static final int ATTACK_CD = 30;
    /** Sword reach; a distance of exactly 3.0 still attacks. */
    private static final double REACH = 3.0;
    /** Walking speed of a guard while its shield is up. */
    private static final double GUARD_BLOCKING_SPEED_MULT = 0.6;
    /**
     * Ticks the shield stays down after a counter-block so the counter can land. The same value
     * is that block's cooldown, so the shield comes back up as the window closes.
     */
    private static final int COUNTER_WINDOW = 10;
    /** A guard turns at most this many degrees a tick to keep its shield on the enemy. */
    private static final float FACE_TURN_PER_TICK = 10.0f;
    /** Heal aura: ticks between pulses, and the reach of each pulse. */
    private static final int HEAL_PULSE_INTERVAL = 20;
    private static final double HEAL_AURA_RADIUS = 8.0;

    /** Enemy within WATCH_RANGE that an alpha guard keeps its shield toward; null otherwise. */
    private LivingEntity faceTarget = null;
    /** Attacker whose blocked hit opened the counter window. */
    private LivingEntity counterTarget = null;

    public LivingEntity getFaceTarget() {
        return faceTarget;
    }

    /**
     * Called from m_6469_ after a frontal block. Only a block made while the counter is ready
     * opens the window; the next one waits until the counter is spent and the sword is ready.
     */
    public void onBlockSuccess(ArmyZombieEntity soldier, LivingEntity attacker) {
        if (!soldier.infantryCounterReady) return;
        soldier.infantryCounterReady = false;
        soldier.infantryCounterWindow = COUNTER_WINDOW;
        soldier.attackCooldown = 0;
        counterTarget = attacker;
    }

    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        ZombieLeaderEntity leader = CombatBehavior.commanderOf(soldier);
        double watch2 = ZombieLeaderEntity.WATCH_RANGE * ZombieLeaderEntity.WATCH_RANGE;
        // Guards rescan every WATCH_SCAN_INTERVAL ticks and drop a face target that dies or
        // leaves WATCH_RANGE in between.
        if (!soldier.alphaGuard || leader == null) {
            faceTarget = null;
        } else if (soldier.f_19797_ % ZombieLeaderEntity.WATCH_SCAN_INTERVAL == 0) {
            LivingEntity near = leader.getNearestEngagedEnemy(soldier);
            faceTarget = near != null && soldier.m_20280_(near) <= watch2 ? near : null;
        } else if (faceTarget != null && (!faceTarget.m_6084_() || soldier.m_20280_(faceTarget) > watch2)) {
            faceTarget = null;
        }

        soldier.infantryForceShield = faceTarget != null;
        // The shield is down while a counter is on.
        soldier.infantrySuppressBlock = soldier.infantryCounterWindow > 0;
        soldier.infantryBlockCooldown = soldier.infantryCounterReady ? COUNTER_WINDOW : -1;
        soldier.infantrySpeedMult = soldier.alphaGuard && soldier.m_21254_() ? GUARD_BLOCKING_SPEED_MULT : 1.0;

        if (soldier.alphaGuard && leader != null) tickHealAura(soldier, leader);
    }

    /**
     * Runs at tick end, after blocking, like the wild melee. A pending counter goes first.
     */
    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        if (faceTarget != null) {
            // Keeps the shield side toward the enemy; the frontal block reads this yaw.
            double dx = faceTarget.m_20185_() - soldier.m_20185_();
            double dz = faceTarget.m_20189_() - soldier.m_20189_();
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            float newYaw = ArmyZombieEntity.smoothTurn(soldier.m_146908_(), yaw, FACE_TURN_PER_TICK);
            soldier.m_146922_(newYaw);
            soldier.m_5616_(newYaw);
            soldier.m_5618_(newYaw);
        }

        if (soldier.infantryCounterWindow > 0) {
            soldier.infantryCounterWindow--;
            if (counterTarget != null && strike(soldier, counterTarget)) soldier.infantryCounterWindow = 0;
        }
        if (soldier.infantryCounterWindow == 0) counterTarget = null;
        if (!soldier.infantryCounterReady && soldier.infantryCounterWindow == 0 && soldier.attackCooldown == 0) {
            soldier.infantryCounterReady = true;
        }

        LivingEntity target = soldier.m_5448_();
        if (target != null) strike(soldier, target);
    }

    /**
     * One sword blow if the target is valid, in reach and the cooldown is over; true if it struck.
     */
    private boolean strike(ArmyZombieEntity soldier, LivingEntity target) {
        if (!target.m_6084_()) return false;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        if (soldier.attackCooldown > 0 || soldier.m_20270_(target) > REACH) return false;
        soldier.m_21563_().m_24960_(target, 30f, 30f);
        soldier.m_6674_(InteractionHand.MAIN_HAND);
        soldier.performAttack(target);
        soldier.attackCooldown = ATTACK_CD;
        return true;
    }

    /**
     * In combat, off cooldown and with a wounded ally near, the aura runs for HEAL_AURA_DURATION
     * ticks and heals HEAL_AURA_PER_PULSE to the leader and every soldier of the same commander
     * within reach each pulse. The HEAL_AURA_COOLDOWN is counted from the activation.
     */
    private void tickHealAura(ArmyZombieEntity soldier, ZombieLeaderEntity leader) {
        int now = soldier.f_19797_;
        if (now >= soldier.healAuraActiveUntil) {
            if (!leader.isInCombat() || now < soldier.healAuraCooldownUntil || !anyWoundedAlly(soldier, leader)) return;
            soldier.healAuraActiveUntil = now + ModConfig.HEAL_AURA_DURATION;
            soldier.healAuraCooldownUntil = now + ModConfig.HEAL_AURA_COOLDOWN;
        }
        if ((soldier.healAuraActiveUntil - now) % HEAL_PULSE_INTERVAL != 0) return;
        for (LivingEntity ally : soldier.m_9236_().m_6443_(LivingEntity.class,
                soldier.m_20191_().m_82400_(HEAL_AURA_RADIUS), e -> isAlly(e, leader))) {
            ally.m_21153_(Math.min(ally.m_21233_(), ally.m_21223_() + ModConfig.HEAL_AURA_PER_PULSE));
        }
        ((ServerLevel) soldier.m_9236_()).m_8767_(ParticleTypes.f_123744_, soldier.m_20185_(),
                soldier.m_20186_() + 1.0, soldier.m_20189_(), ModConfig.HEAL_AURA_PARTICLE_BASE,
                HEAL_AURA_RADIUS / 2, 0.5, HEAL_AURA_RADIUS / 2, 0.01);
    }

    private static boolean anyWoundedAlly(ArmyZombieEntity soldier, ZombieLeaderEntity leader) {
        return !soldier.m_9236_().m_6443_(LivingEntity.class, soldier.m_20191_().m_82400_(HEAL_AURA_RADIUS),
                e -> isAlly(e, leader) && e.m_21223_() < e.m_21233_()).isEmpty();
    }

    private static boolean isAlly(LivingEntity e, ZombieLeaderEntity leader) {
        if (!e.m_6084_()) return false;
        if (e == leader) return true;
        return e instanceof ArmyZombieEntity a && leader.m_20148_().equals(a.commanderId);
    }

    /**
     * Armour of the tier with a sword and an off-hand shield, which handleBlocking and the
     * frontal block need. Only tiers 1 to 4 equip items.
     */
    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        ItemStack sword = switch (tier) {
            case 1 -> new ItemStack(Items.f_42383_);
            case 2 -> new ItemStack(Items.f_42388_);
            case 3, 4 -> new ItemStack(Items.f_42393_);
            default -> null;
        };
        if (sword == null) return;
        CombatBehavior.equipArmor(soldier, tier);
        soldier.m_8061_(EquipmentSlot.MAINHAND, sword);
        soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        soldier.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        soldier.m_21409_(EquipmentSlot.OFFHAND, 0.0f);
    }
}
