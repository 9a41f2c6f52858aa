// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: only what the mod calls, written from its callers.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

/**
 * Holds health, effects, equipment bonuses and item use in plain fields, with simpler rules than
 * Minecraft's where noted.
 */
public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20886_;
    public int f_20916_;
    private float headYaw, health, lastHurt;
    private int invulnerableTime, lastHurtByMobTime, deathTime;
    private boolean dead, jumping;
    private LivingEntity lastHurtByMob;
    private InteractionHand usedHand;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Multimap<Attribute, AttributeModifier>> applied = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = EntityAttributeCreationEvent.SUPPLIERS.get(type);
        attributes = (s != null ? s : defaultAttributes()).createInstances();
        health = m_21233_();
    }

    /** Plain stand-in: the attributes used when the type has none from EntityAttributeCreationEvent. */
    protected AttributeSupplier defaultAttributes() { return new AttributeSupplier.Builder().m_22265_(); }

    /** The instance for the attribute; one the supplier lacks starts at the attribute's default. */
    public AttributeInstance m_21051_(Attribute a) {
        return attributes.computeIfAbsent(a, k -> new AttributeInstance(k, k.defaultValue()));
    }

    // ---- health, damage, death ----
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(m_21233_(), h)); }
    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** Plain stand-in: damage this entity ignores entirely (creative players). */
    protected boolean invulnerableTo(DamageSource source) { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() == null || m_9236_().f_46443_ || !m_6084_() || invulnerableTo(source)) return false;
        Entity attacker = source.m_7639_();
        Entity from = source.m_7640_() != null ? source.m_7640_() : attacker;
        if (amount > 0 && m_21254_() && from != null && !source.m_269533_(DamageTypeTags.f_276146_)) {
            Vec3 to = from.m_20182_().m_82546_(m_20182_());
            if (to.f_82479_ * m_20154_().f_82479_ + to.f_82481_ * m_20154_().f_82481_ > 0) return false;
        }
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            f_20916_ = 10;
        }
        // Armor cuts damage by min(20, armor)/25 and ignores toughness. Minecraft first subtracts
        // damage/(2 + toughness/4) from armor, with a floor of armor/5, so 10 damage on 20 armor
        // leaves 2 here but 4 there.
        if (!source.type().bypassesArmor) amount *= 1 - Math.min(20.0, m_21051_(Attributes.f_22284_).m_22135_()) / 25.0;
        if (attacker instanceof LivingEntity le) m_6703_(le);
        if (from != null && from != this) m_147240_(0.4, from.m_20185_() - m_20185_(), from.m_20189_() - m_20189_());
        m_21153_(health - amount);
        f_19864_ = true;
        if (health <= 0) m_6667_(source);
        return true;
    }

    /** Pushed away from (dx, dz) by the strength, less the knockback resistance. */
    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - m_21051_(Attributes.f_22278_).m_22135_();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (strength <= 0 || len < 1.0E-4) return;
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_ * 0.5 - dx / len * strength, m_20096_() ? Math.min(0.4, m.f_82480_ * 0.5 + strength) : m.f_82480_,
                m.f_82481_ * 0.5 - dz / len * strength);
        f_19812_ = true;
    }

    @Override
    protected void onLanded(float fallDistance) {
        // Fall damage is fallDistance - 3, unrounded and with no jump-boost allowance. Minecraft
        // rounds up, so a 4.5-block fall costs 1.5 here and 2 there.
        if (fallDistance > 3) m_6469_(new net.minecraft.world.damagesource.DamageSource(DamageType.FALL, null, null), fallDistance - 3);
    }

    /** Death: drops what it should; the body leaves the level 20 ticks later (aiStep). */
    public void m_6667_(DamageSource source) {
        if (dead) return;
        dead = true;
        health = 0;
        dropOnDeath();
    }

    protected void dropOnDeath() { }

    public void m_6703_(LivingEntity e) { lastHurtByMob = e; lastHurtByMobTime = f_19797_; }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTime; }

    // ---- effects ----
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.effect());
        // A lower amplifier is refused even if it lasts longer, whereas Minecraft keeps it hidden
        // under the stronger effect.
        if (old != null && (e.amplifier() < old.amplifier() || (e.amplifier() == old.amplifier() && e.m_19557_() <= old.m_19557_())))
            return false;
        effects.put(e.effect(), e);
        return true;
    }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }

    // ---- equipment and item use ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
        updateModifiers(slot);
    }
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
    }
    private void updateModifiers(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> old = applied.remove(slot);
        if (old != null) for (Map.Entry<Attribute, AttributeModifier> e : old.entries()) m_21051_(e.getKey()).m_22130_(e.getValue());
        ItemStack stack = m_6844_(slot);
        if (stack.m_41619_()) return;
        Multimap<Attribute, AttributeModifier> mods = stack.m_41720_().m_7167_(slot);
        for (Map.Entry<Attribute, AttributeModifier> e : mods.entries()) m_21051_(e.getKey()).m_22118_(e.getValue());
        applied.put(slot, mods);
    }
    public void m_21166_(EquipmentSlot slot) { }

    /**
     * Use has no duration here and lasts until m_5810_, whereas Minecraft ends it after the item's
     * use time.
     */
    public void m_6672_(InteractionHand hand) { if (!m_21120_(hand).m_41619_()) usedHand = hand; }
    public void m_5810_() { usedHand = null; }
    public boolean m_6117_() { return usedHand != null; }
    public InteractionHand m_7655_() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }
    /**
     * Blocks from the first tick of shield use, whereas Minecraft waits five ticks.
     */
    public boolean m_21254_() { return usedHand != null && m_21120_(usedHand).m_150930_(Items.f_42740_); }
    public void m_6674_(InteractionHand hand) { }

    // ---- rotation, jumping, sight ----
    public void m_5616_(float yaw) { headYaw = yaw; }
    public float m_6080_() { return headYaw; }
    public void m_5618_(float yaw) { f_20883_ = yaw; }
    public void m_6862_(boolean jumping) { this.jumping = jumping; }

    /**
     * There is no 128-block limit, and points a quarter block apart are tested instead of a ray
     * trace against block shapes.
     */
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        double sx = m_20185_(), sy = eyeY(), sz = m_20189_();
        double dx = e.m_20185_() - sx, dy = e.eyeY() - sy, dz = e.m_20189_() - sz;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            if (solidAt(sx + dx * t, sy + dy * t, sz + dz * t)) return false;
        }
        return true;
    }

    // ---- tick ----
    @Override
    protected void aiStep() {
        f_20884_ = f_20883_;
        f_20886_ = headYaw;
        if (f_20916_ > 0) f_20916_--;
        if (invulnerableTime > 0) invulnerableTime--;
        effects.values().removeIf(e -> !e.tickDown());
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (applied.containsKey(slot) && m_6844_(slot).m_41619_()) updateModifiers(slot);
        if (health <= 0 && ++deathTime >= 20) m_142687_(RemovalReason.KILLED);
        if (jumping && m_20096_()) m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
    }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128347_("Health", health); }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
    }
}
