// Stand-in for Minecraft's net.minecraft.world.item.armortrim.TrimPatterns: only what the mod calls, written from its callers.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class TrimPatterns {
    public static final ResourceKey<TrimPattern> f_266091_ = ResourceKey.m_135785_(Registries.f_266063_, new ResourceLocation("eye"));
}
