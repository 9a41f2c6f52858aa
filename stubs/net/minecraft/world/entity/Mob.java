// Stand-in for Minecraft's net.minecraft.world.entity.Mob: only what the mod calls, written from its callers; f_21345_, f_21346_ and f_21365_ are public, as the mod's access transformer leaves them.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Adds goals, navigation, targeting and equipment drops to the living entity, simplified from
 * Minecraft where noted.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    public LookControl f_21365_;
    private final MoveControl moveControl;
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean aggressive, baby;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21365_ = new LookControl(this);
        moveControl = new MoveControl(this);
        navigation = new PathNavigation(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** Adds the mob's goals; called once from the constructor. */
    protected void m_8099_() { }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag dataTag) {
        return spawnData;
    }

    // A rider steers its mount: navigation and move control are the vehicle's while riding a mob.
    public PathNavigation m_21573_() { return m_20202_() instanceof Mob m ? m.m_21573_() : navigation; }
    public MoveControl m_21566_() { return m_20202_() instanceof Mob m ? m.m_21566_() : moveControl; }
    public LookControl m_21563_() { return f_21365_; }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }
    public void m_6863_(boolean baby) { this.baby = baby; }

    /** Melee hit on the target with the attack-damage attribute; the held item is used on the target. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21051_(Attributes.f_22281_).m_22135_();
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        ItemStack held = m_6844_(EquipmentSlot.MAINHAND);
        if (hit && target instanceof LivingEntity le && !held.m_41619_()) held.m_41720_().m_7579_(held, le, this);
        return hit;
    }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    /**
     * Drops here on any death. Minecraft drops an item whose chance is not above 1 only after a
     * recent player hit, skips vanishing-cursed items, lets looting raise the odds and damages a
     * damageable drop at random.
     */
    @Override
    protected void dropOnDeath() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_() && f_19796_.m_188501_() < dropChances.getOrDefault(slot, 0.085F)) {
                m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    public boolean m_6785_(double distance) { return true; }
    public int m_8100_() { return 80; }
    protected SoundEvent m_5592_() { return null; }
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected void m_7355_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { }
    public void m_8032_() {
        SoundEvent s = m_5592_();
        // Pitch is fixed at 1 here, whereas Minecraft varies the voice pitch at random.
        if (s != null) m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), s, m_5720_(), 1.0F, 1.0F);
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        if (m_9236_() == null || m_9236_().f_46443_ || !m_6084_()) return;
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        moveControl.tick();
        f_21365_.m_8128_();
    }
}
