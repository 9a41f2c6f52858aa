// Stand-in for Minecraft's net.minecraft.world.item.TieredItem: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public class TieredItem extends Item {
    protected final Tier tier;

    public TieredItem(Tier tier, Item.Properties props) { super(props.durability(tier.getUses())); this.tier = tier; }
}
