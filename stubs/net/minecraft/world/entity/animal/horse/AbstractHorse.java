// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.AbstractHorse: only what the mod calls, written from its callers.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends PathfinderMob {
    private boolean tamed;
    private ItemStack saddle = ItemStack.f_41583_;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    @Override protected AttributeSupplier defaultAttributes() { return Horse.m_30627_().m_22265_(); }

    public void m_30651_(boolean tamed) { this.tamed = tamed; }

    /** Slot 400 is the saddle, 401 the armour (kept as the horse's chest equipment). */
    public SlotAccess m_141942_(int slot) {
        return new SlotAccess() {
            @Override public ItemStack m_142196_() {
                return slot == 400 ? saddle : slot == 401 ? m_6844_(EquipmentSlot.CHEST) : ItemStack.f_41583_;
            }
            @Override public boolean m_142104_(ItemStack stack) {
                // This stub stores any stack in either slot, whereas Minecraft's horse takes only
                // a saddle in 400 and only valid armour, on horses that can wear it, in 401.
                if (slot == 400) saddle = stack;
                else if (slot == 401) m_8061_(EquipmentSlot.CHEST, stack);
                else return false;
                return true;
            }
        };
    }
}
