// Stand-in for Minecraft's net.minecraft.world.item.TridentItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties props) { super(props); }
}
