// Stand-in for Minecraft's net.minecraft.world.item.Tiers: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(59, 0f), STONE(131, 1f), IRON(250, 2f), DIAMOND(1561, 3f), GOLD(32, 0f), NETHERITE(2031, 4f);

    private final int uses;
    private final float damageBonus;

    Tiers(int uses, float damageBonus) { this.uses = uses; this.damageBonus = damageBonus; }

    @Override public float m_6631_() { return damageBonus; }
    @Override public int getUses() { return uses; }
}
