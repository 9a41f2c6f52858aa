// Stand-in for Minecraft's net.minecraft.world.item.Item: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    /** Shared modifier ids of a held weapon's base damage and speed. */
    public static final UUID f_41374_ = UUID.fromString("b1e3b7a0-0d1c-4a52-9d0f-4e1f6f1d5a01");
    public static final UUID f_41375_ = UUID.fromString("b1e3b7a0-0d1c-4a52-9d0f-4e1f6f1d5a02");

    protected final int maxStackSize, maxDamage;
    protected final boolean fireResistant;

    public Item(Properties p) { maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; fireResistant = p.fireResistant; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // This stub always passes, whereas Minecraft's Item.use starts eating when the item is
        // edible and the player can eat it.
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    /**
     * This stub prints the full registry key, whereas Minecraft's Item.toString gives only the
     * key's path.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        boolean fireResistant;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }

        public Properties m_41486_() { fireResistant = true; return this; }

        /** Plain stand-in: the durability of damageable items (they stack to 1). */
        public Properties durability(int d) { maxDamage = d; maxStackSize = 1; return this; }
    }
}
