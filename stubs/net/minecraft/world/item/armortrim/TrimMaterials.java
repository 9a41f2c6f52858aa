// Stand-in for Minecraft's net.minecraft.world.item.armortrim.TrimMaterials: only what the mod calls, written from its callers.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class TrimMaterials {
    public static final ResourceKey<TrimMaterial> f_265937_ = ResourceKey.m_135785_(Registries.f_266076_, new ResourceLocation("gold"));
}
