// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");

    /** Plain stand-in: every tab key above, in order. */
    public static List<ResourceKey<CreativeModeTab>> allTabs() { return List.of(f_256797_, f_256731_, f_256869_, f_256791_); }

    private static ResourceKey<CreativeModeTab> key(String id) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(id));
    }
}
