// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: only what the mod calls, written from its callers.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    /** Damage a raised shield does not stop. */
    public static final TagKey<DamageType> f_276146_ = new TagKey<>("minecraft:bypasses_shield");
}
