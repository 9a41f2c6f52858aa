// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count, damage;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    /** Plain stand-in constructor: a stack of count items. */
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean m_41619_() { return item == null || count <= 0; }

    public Item m_41720_() { return item; }

    public boolean m_150930_(Item other) { return !m_41619_() && item == other; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        if (tag != null) c.tag = (CompoundTag) tag.m_6426_();
        return c;
    }

    public void m_41774_(int n) { if (this != f_41583_) count -= n; }

    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41776_() { return m_41619_() ? 0 : item.maxDamage; }

    /**
     * This stub keeps damage in a field rather than in the stack's tag under "Damage" as Minecraft
     * does, so the tag from m_41784_ never shows it.
     */
    public void m_41721_(int value) { damage = Math.max(0, value); }

    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    public boolean m_41793_() { return tag != null && tag.m_128441_("Enchantments"); }

    /** Adds amount damage unless unbreakable or held by an instabuild player; a broken stack shrinks by one. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || entity instanceof Player p && p.m_150110_().f_35937_) return;
        // This stub adds the full amount, whereas Minecraft lets the Unbreaking enchantment skip
        // points of damage and does nothing on the client side.
        damage += amount;
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    /** Plain stand-in accessors. */
    public int getCount() { return m_41619_() ? 0 : count; }
    public int getDamageValue() { return damage; }

    @Override public String toString() { return m_41619_() ? "0 air" : count + " " + item; }
}
