// Stand-in for Minecraft's net.minecraft.world.item.armortrim.ArmorTrim: only what the mod calls, written from its callers.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class ArmorTrim {
    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) { this.material = material; this.pattern = pattern; }

    /** Writes the trim's material and pattern ids into the stack's "Trim" tag; only armour takes a trim. */
    public static boolean m_266570_(RegistryAccess access, ItemStack stack, ArmorTrim trim) {
        if (!(stack.m_41720_() instanceof ArmorItem)) return false;
        CompoundTag t = new CompoundTag();
        t.m_128359_("material", String.valueOf(access.m_175515_(Registries.f_266076_).m_7981_(trim.material.m_203334_())));
        t.m_128359_("pattern", String.valueOf(access.m_175515_(Registries.f_266063_).m_7981_(trim.pattern.m_203334_())));
        stack.m_41784_().m_128365_("Trim", t);
        return true;
    }
}
