// Stand-in for Minecraft's net.minecraft.world.item.SwordItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Main-hand damage (base plus the tier's bonus) and speed modifiers; one durability per hit. */
public class SwordItem extends TieredItem {
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public SwordItem(Tier tier, int baseDamage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        modifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", baseDamage + tier.m_6631_(), AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    /**
     * Only hits wear the sword in this stub. Minecraft's SwordItem also takes 2 durability for
     * each block mined with it.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }
}
