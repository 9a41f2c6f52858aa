/*
 * Defines a tiered melee weapon whose main-hand attribute modifiers add damage, attack speed and
 * entity reach. The modifiers are built once on first request and then reused. Each hit costs one
 * durability point, and block breaking is refused for creative players.
 */
package com.example;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Vanishable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;

/**
 * ========== 长矛 ==========
 * 攻击有效距离 ATTACK_REACH_BONUS 格。
 */
public class SpearItem extends TieredItem implements Vanishable {

    /** 攻击有效距离加成（格）。 */
    private static final double ATTACK_REACH_BONUS = 1.0;
    /**
     * A fixed id for the reach modifier, used alongside the shared Item ids for damage and speed,
     * so every spear contributes the same identifiable reach modifier.
     */
    private static final UUID REACH_MODIFIER_UUID =
            UUID.fromString("3E7A9C4E-5B6D-4A2F-8C1B-9D0E2F3A4B5C");

    private final float attackDamage;
    private final Supplier<Multimap<Attribute, AttributeModifier>> defaultModifiers;

    public SpearItem(Tier tier, int baseDamage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        // Stored damage is the constructor's base plus the tier's m_6631_ value. The memoized
        // builder reads this field, so it must be set before the first modifier request.
        this.attackDamage = baseDamage + tier.m_6631_();

        // 预构建属性修饰（首次取修饰时一次性算好，之后只返回引用）：触及距离属性在物品之后才注册，构造时还取不到
        this.defaultModifiers = Suppliers.memoize(() -> {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_, new AttributeModifier(
                    Item.f_41374_, "Weapon modifier", this.attackDamage, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(
                    Item.f_41375_, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION));

            // 比剑长：攻击有效距离 +ATTACK_REACH_BONUS
            builder.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(
                    REACH_MODIFIER_UUID, "Spear reach modifier", ATTACK_REACH_BONUS, AttributeModifier.Operation.ADDITION));
            return builder.build();
        });
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand receives the spear modifiers; every other slot gets whatever the
        // parent class returns.
        return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers.get() : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Each successful hit takes one durability point. The lambda runs on the attacker only if
        // that point breaks the stack, and it uses the main-hand slot.
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    /** 创造模式下手持长矛不能破坏方块。 */
    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        // Returns true for non-creative players, so survival mining with a spear in hand is still
        // allowed.
        return !player.m_7500_();
    }
}
