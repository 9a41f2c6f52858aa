// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: only what the mod calls, written from its callers.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.f_20461_, level);
        m_7678_(x, y, z, f_19796_.m_188501_() * 360.0F, 0.0F);
        this.item = item;
    }

    public ItemStack m_32055_() { return item; }

    @Override protected double gravity() { return 0.04; }
    @Override protected double drag() { return 0.98; }
    /** Lies on the ground for five minutes, then goes. */
    @Override public void m_8119_() { super.m_8119_(); if (f_19797_ >= 6000) m_146870_(); }
}
