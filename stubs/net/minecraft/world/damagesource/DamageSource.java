// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: only what the mod calls, written from its callers.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity direct, causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageType type() { return type; }
    /** The entity responsible (the thrower of a trident, the attacker of a melee hit). */
    public Entity m_7639_() { return causing; }
    /** The entity that touched the victim (the trident itself for a throw). */
    public Entity m_7640_() { return direct; }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags.contains(tag); }

    @Override public String toString() { return "DamageSource(" + type + ")"; }
}
