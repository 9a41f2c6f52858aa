// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a plain damage kind with its tags.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageType {
    public static final DamageType GENERIC = new DamageType("generic", false);
    public static final DamageType MOB_ATTACK = new DamageType("mob", false);
    public static final DamageType PLAYER_ATTACK = new DamageType("player", false);
    public static final DamageType TRIDENT = new DamageType("trident", false);
    public static final DamageType FALL = new DamageType("fall", true, DamageTypeTags.f_276146_);
    public static final DamageType MAGIC = new DamageType("magic", true, DamageTypeTags.f_276146_);

    public final String msgId;
    public final boolean bypassesArmor;
    /**
     * Unlike Minecraft's record, tags are fixed at construction instead of loaded from registry
     * tag data.
     */
    final Set<TagKey<DamageType>> tags;

    @SafeVarargs
    public DamageType(String msgId, boolean bypassesArmor, TagKey<DamageType>... tags) {
        this.msgId = msgId;
        this.bypassesArmor = bypassesArmor;
        this.tags = Set.of(tags);
    }

    @Override public String toString() { return msgId; }
}
