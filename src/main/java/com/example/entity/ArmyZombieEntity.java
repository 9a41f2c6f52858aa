package com.example.entity;

import com.example.ModConfig;
import com.example.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

/**
 * Soldier that walks to the positions its commander sends, with a role-specific CombatBehavior.
 * All per-tick logic after the superclass call runs only on the server.
 */
public class ArmyZombieEntity extends Zombie {

    /**
     * Roles are saved by name() and read back with valueOf, so renaming a constant makes saved
     * soldiers of that role load as INFANTRY.
     */
    public enum Role {
        INFANTRY,
        JAVELIN,
        CAVALRY,
    }

    /**
     * Together with squadId, this decides isSquadMember and which behavior setRole picks on load.
     */
    UUID commanderId = null;
    UUID squadId = null;
    BlockPos squadAnchor = null;
    /**
     * Null until the first command arrives, or until the tick places it near the commander;
     * nothing moves the soldier while it is null.
     */
    private Vec3 commandPos = null;
    private Role role = Role.INFANTRY;
    private int equipmentTier = 0;
    int attackCooldown = 0;
    boolean shouldBlock = false;

    /** True while leader has set defensive stance — entity blocks and stands still. */
    boolean defending = false;

    /** Tick at which the offhand shield can block again. */
    int blockCooldownUntil = 30; // first block available after 30 ticks

    /** Ticks remaining before a dismounted cavalry can remount the nearest free horse. */
    int remountCooldown = 0;

    /** True when this soldier is permanently escorting the Alpha. Has 10% speed bonus. */
    boolean alphaGuard = false;

    private Vec3 faceDir = null;

    /**
     * Counts consecutive ticks where the commander cannot be resolved. Resets to 0 when
     * the commander entity is found alive. Persisted so a save/load keeps the count.
     */
    private int commanderMissingTicks = 0;

    /** Threshold for self-despawn when the linked commander can no longer be resolved (200 ticks). */
    private static final int COMMANDER_MISSING_THRESHOLD = 200;

    /** Base foot movement speed. */
    public static final double CAVALRY_FOOT_SPEED = 0.25;

    private static final float MAX_RIDER_TURN_PER_TICK = 2.0f;

    /** Tick of last group command. Used to expire blocking when leader stops issuing orders. */
    private int lastCommandTick = 0;

    /** Role behavior; set in setRole(). */
    private CombatBehavior behavior;

    /**
     * Caps foot turning at the command spot and body alignment: a 180-degree about-face takes
     * 30 ticks.
     */
    private static final float MAX_FOOT_TURN_PER_TICK = 6.0f;

    /** Track last moveTo target to avoid recalculating path every tick when target hasn't moved much. */
    private Vec3 lastMoveTarget = null;

    public ArmyZombieEntity(EntityType<? extends Zombie> type, Level world) {
        super(type, world);
    }

    // --- Infantry tuning fields ---
    /** Multiplier applied to infantry movement speed. */
    double infantrySpeedMult = 1.0;
    /** Block cooldown override in ticks; values <= 0 use the default cooldown. */
    int infantryBlockCooldown = -1;
    /** Forces the shield up whenever the block is off cooldown. */
    boolean infantryForceShield = false;
    /** Prevents the shield from being raised. */
    boolean infantrySuppressBlock = false;
    /** Remaining ticks in the counter window. 0 = not in window. */
    int infantryCounterWindow = 0;

    /** Whether the next successful block can be a counter-block. */
    boolean infantryCounterReady = false;

    /** Healer soldier: tick until which the heal aura is active. 0 = inactive. */
    int healAuraActiveUntil = 0;

    /** Healer soldier: earliest tick at which the next aura activation is allowed. 0 = no cooldown. */
    int healAuraCooldownUntil = 0;

    /** Whether a charge has been ordered for this soldier. */
    private boolean chargeOrdered = false;

    public boolean isChargeOrdered() {
        return chargeOrdered;
    }

    public void setChargeOrdered(boolean v) {
        chargeOrdered = v;
    }

    /** Sideways offset of this rider's charge lane. 0 when not in a charge. */
    private double chargeLane = 0.0;

    public double getChargeLane() {
        return chargeLane;
    }

    public void setChargeLane(double v) {
        chargeLane = v;
    }

    /**
     * Ignores the squared distance and always answers false.
     */
    public boolean m_6785_(double squaredDistance) {
        return false;
    }

    // ─────────────────────────────────────────────────────────────
    // Attributes
    // ─────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder createArmyAttributes() {
        // The third value is CAVALRY_FOOT_SPEED, the same constant that setRole and the tick
        // restore, so changing it moves all three.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, ModConfig.ARMY_MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, ModConfig.ARMY_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22279_, CAVALRY_FOOT_SPEED)
                .m_22268_(Attributes.f_22277_, ModConfig.ARMY_FOLLOW_RANGE);
    }

    // Sync: is this entity currently in a charge? Driven server-side.
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_CHARGING =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(ArmyZombieEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.f_135035_);

    @Override
    public int m_8100_() {
        return 1_000_000;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Register after the superclass's own entries, starting at false; isCharging and
        // setCharging read and write this entry.
        this.f_19804_.m_135372_(DATA_CHARGING, false);
    }

    public boolean isCharging() {
        return this.f_19804_.m_135370_(DATA_CHARGING);
    }

    public void setCharging(boolean v) {
        this.f_19804_.m_135381_(DATA_CHARGING, v);
    }

    // ─────────────────────────────────────────────────────────────
    // Setup
    // ─────────────────────────────────────────────────────────────

    public void setCommander(UUID commanderId) {
        this.commanderId = commanderId;
    }

    public void setRole(Role role) {
        setRole(role, false);
    }

    /**
     * Replaces the behavior on every call. wild picks the Wild* variants; the load path passes
     * true for squad members.
     */
    public void setRole(Role role, boolean wild) {
        this.role = role;
        // Cavalry gets extra armor, a fixed foot speed and no look control.
        if (role == Role.CAVALRY) {
            this.m_21051_(Attributes.f_22284_).m_22100_(8.0);
            this.m_21051_(Attributes.f_22279_).m_22100_(CAVALRY_FOOT_SPEED);
            behavior = wild
                ? new WildCavalryBehavior()
                : new CavalryBehavior();
            disableLookControl();
        } else if (role == Role.JAVELIN) {
            behavior = wild
                ? new WildJavelinBehavior()
                : new JavelinBehavior();
        } else {
            behavior = wild
                ? new WildInfantryBehavior()
                : new InfantryBehavior();
        }
    }

    /**
     * A soldier with both a squad and a commander counts as commanded, not as a squad member.
     */
    public boolean isSquadMember() {
        return squadId != null && commanderId == null;
    }

    public UUID getSquadId() {
        return squadId;
    }

    public BlockPos getSquadAnchor() {
        return squadAnchor;
    }

    public void setSquadMembership(UUID squadId, BlockPos anchor) {
        this.squadId = squadId;
        this.squadAnchor = anchor;
    }

    public void clearSquadMembership() {
        this.squadId = null;
        this.squadAnchor = null;
    }

    /**
     * Set equipment tier directly (clamped to 0..4).
     */
    public void forceEquipmentTier(int tier) {
        // Out-of-range input is clamped, so 7 becomes 4 and -2 becomes 0. Above tier 0 the kit
        // comes only from the behavior; with no behavior yet the current gear stays.
        this.equipmentTier = Math.max(0, Math.min(4, tier));
        if (equipmentTier == 0) {
            applyRookieKit();
        } else if (behavior != null) {
            // Delegate to the active behavior's kit.
            behavior.applyEquipment(this, equipmentTier);
        }
        // Mark all equipped items unbreakable.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Runs after the kit is applied so the new items get the tag too.
            ItemStack s = this.m_6844_(slot);
            if (!s.m_41619_()) s.m_41784_().m_128379_("Unbreakable", true);
        }
    }

    /**
     * Tier-0 loadout: helmet plus a role-specific weapon, neither of which drops.
     */
    private void applyRookieKit() {
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        this.m_21409_(EquipmentSlot.HEAD, 0.0f);
        // One arrow case per Role value, so each role gets exactly one weapon.
        switch (role) {
            case INFANTRY -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42420_));
            case JAVELIN  -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
            case CAVALRY  -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
        }
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    public Role getRole() {
        return role;
    }

    public int getEquipmentTier() {
        return equipmentTier;
    }

    public Vec3 getCommandPos() {
        return commandPos;
    }

    public void setAlphaGuard(boolean v) { alphaGuard = v; }

    // ─────────────────────────────────────────────────────────────
    // Receive command
    // ─────────────────────────────────────────────────────────────

    public void receiveCommand(Vec3 pos, Vec3 faceDir) {
        // Cavalry closes 70% of the gap per command so it keeps up with a moving anchor.
        // Infantry/javelin use sticky smoothing (25%) to stay stable while marching.
        if (commandPos == null) {
            commandPos = pos;
        } else {
            double lerpFactor = (role == Role.CAVALRY) ? 0.70 : 0.25;
            commandPos = new Vec3(
                commandPos.f_82479_ + (pos.f_82479_ - commandPos.f_82479_) * lerpFactor,
                commandPos.f_82480_ + (pos.f_82480_ - commandPos.f_82480_) * lerpFactor,
                commandPos.f_82481_ + (pos.f_82481_ - commandPos.f_82481_) * lerpFactor
            );
        }
        // Facing is not smoothed; the latest command's direction replaces the old one.
        this.faceDir = faceDir;
        // Refreshing this keeps shouldBlock alive; the tick drops it after 60 ticks without a
        // command.
        this.lastCommandTick = this.f_19797_; // track when last command arrived
    }

    public void setShouldBlock(boolean block) {
        this.shouldBlock = block;
    }

    public boolean performAttack(LivingEntity target) {
        return m_7327_(target);
    }

    /**
     * Move current yaw toward target, clamped to at most maxDelta degrees per call.
     * Handles angle wrapping so it always takes the shortest path.
     */
    public static float smoothTurn(float current, float target, float maxDelta) {
        // With current 350, target 10 and maxDelta 6, the difference is 20 after wrapping, so the
        // result is 356. The result is not wrapped back into range.
        float diff = Mth.m_14177_(target - current);
        if (Math.abs(diff) <= maxDelta) return target;
        return current + (diff > 0 ? maxDelta : -maxDelta);
    }

    @Override
    protected boolean m_5884_() {
        return !isSquadMember(); // squad zombies don't burn in sunlight; others do
    }

    // ─────────────────────────────────────────────────────────────
    // Persistence
    // ─────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (commanderId != null) tag.m_128362_("CommanderId", commanderId);
        if (squadId != null) tag.m_128362_("SquadId", squadId);
        if (squadAnchor != null) {
            tag.m_128405_("SquadAnchorX", squadAnchor.m_123341_());
            tag.m_128405_("SquadAnchorY", squadAnchor.m_123342_());
            tag.m_128405_("SquadAnchorZ", squadAnchor.m_123343_());
        }
        tag.m_128405_("EquipmentTier", equipmentTier);
        tag.m_128359_("Role", role.name());
        if (commandPos != null) {
            tag.m_128347_("CmdX", commandPos.f_82479_);
            tag.m_128347_("CmdY", commandPos.f_82480_);
            tag.m_128347_("CmdZ", commandPos.f_82481_);
        }
        if (faceDir != null) {
            tag.m_128347_("FaceX", faceDir.f_82479_);
            tag.m_128347_("FaceY", faceDir.f_82480_);
            tag.m_128347_("FaceZ", faceDir.f_82481_);
        }
        tag.m_128379_("AlphaGuard", alphaGuard);
        tag.m_128379_("ShouldBlock", shouldBlock);
        tag.m_128405_("RemountCd", remountCooldown);
        tag.m_128405_("AtkCd", attackCooldown);
        // Save remaining cooldown as a tick delta (clamped to 0); convert back to absolute on load.
        tag.m_128405_("BlockCdRemaining", Math.max(0, blockCooldownUntil - f_19797_));
        // With a heal aura ending at tick 130 and the counter at 100, this stores 30. A time
        // already past stores 0.
        tag.m_128405_("HealAuraActiveRemaining", Math.max(0, healAuraActiveUntil - f_19797_));
        tag.m_128405_("HealAuraCdRemaining", Math.max(0, healAuraCooldownUntil - f_19797_));
        // lastMoveTarget: only save if set
        if (lastMoveTarget != null) {
            tag.m_128347_("LastMoveX", lastMoveTarget.f_82479_);
            tag.m_128347_("LastMoveY", lastMoveTarget.f_82480_);
            tag.m_128347_("LastMoveZ", lastMoveTarget.f_82481_);
        }
        // Save elapsed ticks since last command; convert back to absolute value on load.
        tag.m_128405_("TicksSinceCommand", f_19797_ - lastCommandTick);
        // Persist the commander-missing countdown so a save/load doesn't reset it.
        tag.m_128405_("CmdMissingTicks", commanderMissingTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Keys that are absent leave the field as it was, so older saves keep null ids.
        if (tag.m_128403_("CommanderId")) commanderId = tag.m_128342_("CommanderId");
        if (tag.m_128403_("SquadId")) squadId = tag.m_128342_("SquadId");
        if (tag.m_128441_("SquadAnchorX")) {
            squadAnchor = new BlockPos(
                tag.m_128451_("SquadAnchorX"),
                tag.m_128451_("SquadAnchorY"),
                tag.m_128451_("SquadAnchorZ")
            );
        }
        // Only the number is restored; no kit is applied here, and the value is not clamped.
        equipmentTier = tag.m_128451_("EquipmentTier");
        try {
            // An unrecognised role name falls back to INFANTRY instead of failing the load.
            role = Role.valueOf(tag.m_128461_("Role"));
        } catch (IllegalArgumentException e) {
            role = Role.INFANTRY;
        }
        // Restore the behavior; squad members (no commander) use the wild behaviors.
        setRole(role, squadId != null && commanderId == null);
        if (tag.m_128441_("CmdX"))
            commandPos = new Vec3(tag.m_128459_("CmdX"), tag.m_128459_("CmdY"), tag.m_128459_("CmdZ"));
        if (tag.m_128441_("FaceX"))
            faceDir = new Vec3(tag.m_128459_("FaceX"), tag.m_128459_("FaceY"), tag.m_128459_("FaceZ"));
        alphaGuard = tag.m_128471_("AlphaGuard");
        shouldBlock = tag.m_128471_("ShouldBlock");
        remountCooldown = tag.m_128451_("RemountCd");
        attackCooldown = tag.m_128451_("AtkCd");
        // Turns the saved delta back into an absolute tick: 30 remaining at counter 0 gives 30.
        blockCooldownUntil = f_19797_ + tag.m_128451_("BlockCdRemaining");
        // healAura cooldowns: convert saved relative values to absolute tick
        healAuraActiveUntil = f_19797_ + tag.m_128451_("HealAuraActiveRemaining");
        healAuraCooldownUntil = f_19797_ + tag.m_128451_("HealAuraCdRemaining");
        if (tag.m_128441_("LastMoveX"))
            lastMoveTarget = new Vec3(tag.m_128459_("LastMoveX"), tag.m_128459_("LastMoveY"), tag.m_128459_("LastMoveZ"));
        lastCommandTick = f_19797_ - tag.m_128451_("TicksSinceCommand");
        commanderMissingTicks = tag.m_128451_("CmdMissingTicks");
    }

    // ─────────────────────────────────────────────────────────────
    // Tick
    // ─────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below is server-only, which the ServerLevel casts in this method rely on.
        if (this.m_9236_().f_46443_) return;

        // Drop the block if no group command has arrived in the last 3 seconds.
        if (this.f_19797_ - lastCommandTick > 60) {
            shouldBlock = false;
        }

        // Resolved once per tick. It is null both when there is no id and when the lookup finds
        // nothing.
        Entity commander = (commanderId != null) ? ((ServerLevel) m_9236_()).m_8791_(commanderId) : null;

        if (alphaGuard && commanderId != null) {
            if (commander instanceof ZombieLeaderEntity leader) {
                // Uses the mount's value while the leader rides, so guards keep pace with a
                // mounted leader. A value of 0.25 gives guards 0.275.
                double leaderBase = leader.m_20159_() && leader.m_20202_() instanceof LivingEntity mount
                    ? mount.m_21051_(Attributes.f_22279_).m_22115_()
                    : leader.m_21051_(Attributes.f_22279_).m_22115_();
                double desired = leaderBase * 1.10;
                // The value is written only when it differs, not every tick.
                if (this.m_21051_(Attributes.f_22279_).m_22115_() != desired) {
                    this.m_21051_(Attributes.f_22279_).m_22100_(desired);
                }
            }
        } else if (!alphaGuard && getRole() == Role.INFANTRY) {
            // Non-guard infantry: restore the base foot speed.
            if (this.m_21051_(Attributes.f_22279_).m_22115_() != CAVALRY_FOOT_SPEED) {
                this.m_21051_(Attributes.f_22279_).m_22100_(CAVALRY_FOOT_SPEED);
            }
        }

        if (commanderId != null) {
            if (commander == null) {
                // Self-despawn once the commander has been missing for too long.
                if (++commanderMissingTicks > COMMANDER_MISSING_THRESHOLD) {
                    this.m_146870_();
                    return;
                }
            } else {
                // A commander that is found but dead or removed takes the soldier with it at once,
                // with no grace period.
                if (commander.m_213877_() || !commander.m_6084_()) {
                    this.m_146870_(); // dead / removed commander → clean up
                    return;
                }
                commanderMissingTicks = 0;
            }
        }

        // Leash: too far from the commander → return to it and drop charge and target.
        if (commander != null && commander.m_6084_() && this.m_20280_(commander) > 115.2 * 115.2) {
            this.commandPos = commander.m_20182_();
            this.setChargeOrdered(false);
            this.m_6710_(null);
        }

        if (this.isSquadMember() && this.f_19797_ % 10 == 0) {
            SquadCaptainManager.ensureRegistered(this);
        }

        if (!this.isSquadMember()) {
            // Squad members never auto-upgrade, so their tier stays where it was set.
            upgradeEquipment();
        }

        // Tick start hook runs before movement/combat logic.
        if (behavior != null) behavior.onTickStart(this);

        // Validate target — clear invalid targets
        LivingEntity target = m_5448_();
        // Drops dead targets and creative or spectator players.
        if (target != null && (!target.m_6084_() || (target instanceof Player p && (p.m_7500_() || p.m_5833_())))) {
            this.m_6710_(null);
            target = null;
        }
        // No command yet: pick a spot near the commander.
        if (this.commandPos == null && commander != null && commander.m_6084_()) {
            Vec3 leaderPos = commander.m_20182_();
            // 2–6 blocks in a random direction from the commander.
            double angle = Math.random() * Math.PI * 2;
            double dist  = 2.0 + Math.random() * 4.0;
            this.commandPos = leaderPos.m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
        }

        // Mounted cavalry moves via the horse, not on foot
        boolean isCavalryMounted = this.role == Role.CAVALRY && this.m_20159_();
        // Live combat: target is alive and not a creative/spectator player.
        boolean inCombat = target != null && target.m_6084_()
            && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));

        if (!defending && commandPos != null) {
            Vec3 moveTarget = commandPos;

            // Charge override: the cavalry behavior may supply its own move target.
            if (this.role == Role.CAVALRY && this.behavior instanceof CavalryBehavior cb) {
                Vec3 chargeTarget = cb.chargeMoveTarget(this);
                if (chargeTarget != null) moveTarget = chargeTarget;
            }

            double distSq = this.m_20182_().m_82557_(moveTarget);
            // A move of more than 2.5 blocks (6.25 squared) counts as a new target and forces a
            // repath. Smaller moves keep the current path.
            boolean targetChanged = lastMoveTarget == null || lastMoveTarget.m_82557_(moveTarget) > 6.25;

            // Cavalry moves at 1.5, others at 0.8; out of combat alpha guards use 1.0.
            double speed;
            if (inCombat) {
                speed = (this.role == Role.CAVALRY) ? ModConfig.SPEED_CAVALRY : ModConfig.SPEED_INFANTRY;
            } else {
                // Out of combat a guard moves at 1.0 whatever its role, so a guard cavalry soldier
                // slows from 1.5.
                speed = alphaGuard ? 1.0 : (this.role == Role.CAVALRY ? ModConfig.SPEED_CAVALRY : ModConfig.SPEED_INFANTRY);
            }
            // Applied after the table: 0.8 with a multiplier of 1.25 gives 1.0.
            if (this.role == Role.INFANTRY) speed *= infantrySpeedMult;

            if (!isCavalryMounted) {
                // Escort faces the target while walking so the shield faces the threat.
                InfantryBehavior ib = (alphaGuard && this.m_21254_() && behavior instanceof InfantryBehavior)
                    ? (InfantryBehavior) behavior : null;
                LivingEntity faceTgt = ib != null ? ib.getFaceTarget() : null;
                // Strafes only when more than 1 block away, squared 1.0. Closer than that the
                // escort stops.
                if (faceTgt != null && distSq > 1.0) {
                    // Escort walking while facing an enemy: strafe toward the move target.
                    double targetYaw = Math.atan2(
                        moveTarget.f_82481_ - this.m_20189_(),
                        moveTarget.f_82479_  - this.m_20185_()
                    ) * (180.0 / Math.PI) - 90.0;
                    double relYawRad = Math.toRadians(Mth.m_14177_((float)targetYaw - this.m_146908_()));
                    this.m_21566_().m_6849_(moveTarget.f_82479_, moveTarget.f_82480_, moveTarget.f_82481_, speed);
                    // The movement is split relative to the current yaw so the soldier walks
                    // toward the target while its yaw keeps facing the enemy.
                    this.m_21566_().m_24988_((float) Math.cos(relYawRad), (float) -Math.sin(relYawRad));
                    lastMoveTarget = moveTarget;
                } else if (faceTgt != null) {
                    // Escort at anchor while engaged: stop
                    this.m_21573_().m_26573_();
                    lastMoveTarget = null;
                } else {
                    boolean needToRepath = this.m_21573_().m_26571_() || targetChanged;
                    // Paths only when more than 2 blocks away (4.0 squared) and a repath is due.
                    // Between 2 and 2.5 blocks the existing path continues unchanged.
                    if (needToRepath && distSq > 4.0) {
                        this.m_21573_().m_26519_(moveTarget.f_82479_, moveTarget.f_82480_, moveTarget.f_82481_, speed);
                        lastMoveTarget = moveTarget;
                    } else if (distSq <= 4.0) {
                        this.m_21573_().m_26573_();
                        lastMoveTarget = null;
                    }
                }
            } else {
                // Mounted cavalry: steer the horse's move control directly instead of the rider's navigation.
                Entity vehicle = this.m_20202_();
                if (vehicle instanceof SkeletonHorse sh) {
                    double dx2 = moveTarget.f_82479_ - sh.m_20185_();
                    double dz2 = moveTarget.f_82481_ - sh.m_20189_();
                    double horseDistSq = dx2 * dx2 + dz2 * dz2;
                    // Steers only beyond 1.5 blocks (2.25 squared) and keeps the horse's own
                    // height, so the target's y never lifts or drops the horse.
                    if (horseDistSq > 2.25) {
                        sh.m_21566_().m_6849_(moveTarget.f_82479_, sh.m_20186_(), moveTarget.f_82481_, speed);
                    }
                }
            }

            if (!isCavalryMounted && distSq <= 6.25) {
                // At command spot (within 2.5 blocks): orientation depends on state.
                // Block overrides everything; combat looks at the target; otherwise face faceDir.
                if (shouldBlock && faceDir != null) {
                    double targetYaw = Math.atan2(faceDir.f_82481_, faceDir.f_82479_) * (180.0 / Math.PI) - 90.0;
                    float newYaw = smoothTurn(this.m_146908_(), (float) targetYaw, MAX_FOOT_TURN_PER_TICK);
                    this.m_146922_(newYaw); this.m_5616_(newYaw); this.m_5618_(newYaw);
                } else if (inCombat && this.m_5448_() != null) {
                    // For cavalry, whose look control is replaced with empty methods, this call
                    // has no effect.
                    this.m_21563_().m_24960_(this.m_5448_(), 30.0F, 30.0F);
                } else if (faceDir != null) {
                    double targetYaw = Math.atan2(faceDir.f_82481_, faceDir.f_82479_) * (180.0 / Math.PI) - 90.0;
                    float newYaw = smoothTurn(this.m_146908_(), (float) targetYaw, MAX_FOOT_TURN_PER_TICK);
                    this.m_146922_(newYaw); this.m_5616_(newYaw); this.m_5618_(newYaw);
                }
            }
        } else {
            // Defending, or still without a position: hold still.
            this.m_21573_().m_26573_();
            lastMoveTarget = null;
            if (isCavalryMounted) {
                // Idle — stop horse-level navigation too
                Entity vehicle = this.m_20202_();
                if (vehicle instanceof SkeletonHorse sh) sh.m_21573_().m_26573_();
            }
        }

        // Runs after movement. The shield wall runs after this so it sees the shield state set on
        // this tick.
        handleBlocking();

        // Infantry shield-wall: push entities inside the raised shield's box.
        if (!m_9236_().f_46443_) applyShieldWallCollision();

        // Counts down to 0 and stops there.
        if (attackCooldown > 0) attackCooldown--;

        if (behavior != null) behavior.onTickEnd(this);

        // Align the body with the head when idle near the command position, not riding and not blocking.
        if (!m_9236_().f_46443_ && !this.m_20159_() && commandPos != null && !shouldBlock) {
            // Aligns the body when navigation has finished or the soldier is within 2 blocks (4.0
            // squared) of its spot.
            if (this.m_21573_().m_26571_() || this.m_20182_().m_82557_(commandPos) <= 4.0) {
                float newBody = smoothTurn(this.f_20883_, this.m_146908_(), MAX_FOOT_TURN_PER_TICK);
                this.m_5618_(newBody);
            }
        }
    }

    @Override
    public void m_6083_() {
        super.m_6083_();
        if (behavior != null) behavior.onRideTick(this);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The vehicle is read before the superclass call so the mount can still be found
        // afterwards.
        Entity vehicle = this.m_20202_();
        super.m_142687_(reason);
        // Remove the mount too, except when changing dimension.
        if (vehicle != null && reason != Entity.RemovalReason.CHANGED_DIMENSION) {
            vehicle.m_146870_();
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        // On death any vehicle is removed, not only skeleton horses.
        Entity vehicle = this.m_20202_();
        super.m_6667_(source);
        if (vehicle != null) vehicle.m_146870_();
    }

    private void handleBlocking() {
        ItemStack offhand = this.m_6844_(EquipmentSlot.OFFHAND);
        boolean offCooldown = f_19797_ >= blockCooldownUntil;
        // Priority order: suppression wins, then forced shield, then the ordered or defensive
        // block. All of them respect the cooldown except suppression.
        boolean wantShield = infantrySuppressBlock
            ? false
            : (infantryForceShield
                ? offCooldown // forced shield: raise whenever off cooldown
                : (offCooldown && (shouldBlock || defending)));

        // Without a shield in the offhand nothing is raised, whatever the flags say.
        if (wantShield && offhand.m_150930_(Items.f_42740_)) {
            // Restarts only when the offhand isn't already in use, so a raised shield isn't
            // re-raised every tick.
            if (!this.m_6117_() || this.m_7655_() != InteractionHand.OFF_HAND) {
                this.m_5810_();
                this.m_6672_(InteractionHand.OFF_HAND);
            }
        } else {
            // Only offhand use is stopped; a mainhand use stays active.
            if (this.m_6117_() && this.m_7655_() == InteractionHand.OFF_HAND) {
                this.m_5810_();
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Damage: friendly-fire guard, frontal shield block, aggro reports,
    // and damage reduction from the Alpha Zombie
    // ─────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Trident from same-commander thrower: friendly-fire guard.
        if (source.m_7640_() instanceof ThrownTrident trident) {
            // Both a soldier's commander id and a leader's own UUID count as the thrower's
            // commander.
            Entity owner = trident.m_19749_();
            UUID ownerCommanderId = null;
            if (owner instanceof ArmyZombieEntity aze) ownerCommanderId = aze.commanderId;
            else if (owner instanceof ZombieLeaderEntity leader) ownerCommanderId = leader.m_20148_();
            // Needs this soldier's own commander, so squad members get no friendly-fire
            // protection. A refused hit is not reported as aggro.
            if (commanderId != null && commanderId.equals(ownerCommanderId)) return false;
        }

        // Shield block: a frontal hit is fully cancelled while the block is off cooldown. As in
        // handleBlocking, suppression wins: a lowered shield blocks nothing.
        if (!infantrySuppressBlock && (defending || shouldBlock || infantryForceShield)
                && this.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_)
                && f_19797_ >= blockCooldownUntil
                && !source.m_269533_(DamageTypeTags.f_276146_)) {
            Entity attacker = source.m_7639_();
            // With no attacker entity there is no direction to compare, so the hit is not blocked.
            if (attacker != null) {
                double dx = attacker.m_20185_() - this.m_20185_();
                double dz = attacker.m_20189_() - this.m_20189_();
                float attackerYaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                float relYaw = Mth.m_14177_(attackerYaw - this.m_146908_());
                // Frontal means within 90 degrees on either side. An attacker straight behind is
                // at 180 and gets through.
                if (Math.abs(relYaw) < 90.0f) {
                    // An override only counts when positive; otherwise guards wait 20 ticks and
                    // others 40. A block at tick 500 allows the next one at 540.
                    int blockCooldownTicks = infantryBlockCooldown > 0
                        ? infantryBlockCooldown
                        : (alphaGuard ? 20 : 40);
                    blockCooldownUntil = f_19797_ + blockCooldownTicks;
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        net.minecraft.sounds.SoundEvents.f_12346_,
                        this.m_5720_(), 1.0f, 0.8f + this.f_19796_.m_188501_() * 0.4f);
                    // Let the infantry behavior react to the successful block
                    if (behavior instanceof InfantryBehavior ib && attacker instanceof LivingEntity la) {
                        ib.onBlockSuccess(this, la);
                    }
                    // Returns before the aggro reports, so blocked hits are never reported.
                    return false;
                }
            }
        }

        // Squad member: report a non-army attacker to the squad captain.
        if (this.isSquadMember() && source.m_7639_() instanceof LivingEntity squadAttacker
                && !(squadAttacker instanceof ArmyZombieEntity) && !(squadAttacker instanceof ZombieLeaderEntity)
                && !(squadAttacker instanceof Player sp && (sp.m_7500_() || sp.m_5833_()))) {
            SquadCaptainManager.reportAggro((ServerLevel) m_9236_(), this.squadId, squadAttacker);
        }

        // Commander's Alpha: report the attacker and apply its damage reduction
        if (commanderId != null) {
            // Resolves the commander again for each hit. If it isn't a ZombieLeaderEntity, there
            // is no report and no reduction.
            Entity cmd = ((ServerLevel) m_9236_()).m_8791_(commanderId);
            if (cmd instanceof ZombieLeaderEntity leader) {
                if (source.m_7639_() instanceof LivingEntity liveAttacker
                        && !(liveAttacker instanceof ArmyZombieEntity)
                        && !(liveAttacker instanceof ZombieLeaderEntity)) {
                    leader.reportAggro(liveAttacker);
                }
                // A reduction of 0.25 turns 8 damage into 6.
                amount *= (1.0F - (float) leader.getArmyDamageReduction());
            }
        }

        return super.m_6469_(source, amount);
    }

    // ─────────────────────────────────────────────────────────────
    // Infantry shield-wall — push entities inside the box of a shielded infantry
    // ─────────────────────────────────────────────────────────────

    /** Horizontal push strength. */
    private static final double SHIELDWALL_PUSH_IMPULSE = 0.6;
    /** Small upward component of the push. */
    private static final double SHIELDWALL_PUSH_Y = 0.05;

    /** Push every wall target away from this soldier while the shield is raised. */
    private void applyShieldWallCollision() {
        if (!this.m_21254_()) return;
        // Widened by 0.35 on each horizontal side only, so entities just past the soldier's own
        // box are caught.
        AABB box = this.m_20191_().m_82377_(0.35, 0.0, 0.35);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, box, this::isWallTarget)) {
            double dx = e.m_20185_() - this.m_20185_();
            double dz = e.m_20189_()  - this.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Entities at the same spot would give a zero-length vector. At yaw 0 the fallback
            // pushes along +Z.
            if (len < 0.0001) {
                // Same position: use facing direction instead.
                float rad = this.m_146908_() * ((float) Math.PI / 180F);
                dx = -Mth.m_14031_(rad);
                dz =  Mth.m_14089_(rad);
                len = 1.0;
            }
            // Normalised, so every wall target gets the same 0.6 push whatever its distance.
            e.m_5997_(dx / len * SHIELDWALL_PUSH_IMPULSE, SHIELDWALL_PUSH_Y, dz / len * SHIELDWALL_PUSH_IMPULSE);
            e.f_19812_ = true; // mark velocity for sync
        }
    }

    /** Living, non-creative/spectator, non-ally entities that are neither our rider nor our mount. */
    private boolean isWallTarget(LivingEntity e) {
        if (!e.m_6084_()) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        Team team = this.m_5647_();
        // Only soldiers on a team spare allies; a soldier with no team pushes everyone who passes
        // the other checks.
        if (team != null && team.m_83536_(e.m_5647_())) return false; // same scoreboard team = allies
        // Rider and mount are excluded so a mounted soldier never shoves its own horse or
        // passenger.
        if (e.m_20202_() == this) return false;
        if (this.m_20202_() == e) return false;
        return true;
    }

    private void upgradeEquipment() {
        // The interval must be positive. If it were 1200, a counter of 3000 would give target 2.
        int target = Math.min(4, f_19797_ / ModConfig.TIER_UPGRADE_INTERVAL);
        // Goes up one tier at a time so each intermediate kit is applied. It never lowers a tier
        // set by forceEquipmentTier.
        while (equipmentTier < target) {
            equipmentTier++;
            if (behavior != null) behavior.applyEquipment(this, equipmentTier);
        }

        // Once fully kitted, repair damaged gear every 5s.
        if (equipmentTier >= 4 && f_19797_ % 100 == 0) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack s = this.m_6844_(slot);
                if (!s.m_41619_() && s.m_41763_()) s.m_41721_(0);
            }
            // Rebuild the kit if the head or mainhand slot is empty.
            if ((m_6844_(EquipmentSlot.HEAD).m_41619_() || m_6844_(EquipmentSlot.MAINHAND).m_41619_())
                    && behavior != null) {
                // Rebuilds with at most the tier-3 kit, while equipmentTier stays 4.
                behavior.applyEquipment(this, Math.min(equipmentTier, 3));
            }
        }
    }

    private void disableLookControl() {
        // Every look method does nothing, so a cavalry soldier's head is never turned by look
        // calls.
        this.f_21365_ = new net.minecraft.world.entity.ai.control.LookControl(this) {
            @Override public void m_8128_() { }
            @Override public void m_24964_(Vec3 pos) { }
            @Override public void m_24946_(double x, double y, double z) { }
            @Override public void m_24950_(double x, double y, double z, float yMax, float xMax) { }
            @Override public void m_148051_(Entity entity) { }
            @Override public void m_24960_(Entity entity, float yMax, float xMax) { }
        };
    }

    @Override
    protected void m_8099_() {
        // Only a FloatGoal; movement is driven by commands.
        this.f_21345_.m_25352_(0,
                new net.minecraft.world.entity.ai.goal.FloatGoal(this));
    }

}
