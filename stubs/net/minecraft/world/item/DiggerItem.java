// Stand-in for Minecraft's net.minecraft.world.item.DiggerItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Tier tier, Item.Properties props) { super(tier, props); }
}
