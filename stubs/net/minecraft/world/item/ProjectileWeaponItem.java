// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties props) { super(props); }
}
