// Stand-in for Minecraft's net.minecraft.world.item.AxeItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Item.Properties props) { super(tier, props); }
}
