// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Item.Properties props) { super(props); }
}
