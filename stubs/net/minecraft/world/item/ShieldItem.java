// Stand-in for Minecraft's net.minecraft.world.item.ShieldItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties props) { super(props); }
}
