// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only what the mod calls, written from its callers.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing a texture; nothing is drawn here. */
public class RenderType {
    public final String name;
    public final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entity cutout without culling: entity textures */
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    /** armour cutout without culling: armour textures */
    public static RenderType m_110431_(ResourceLocation texture) { return new RenderType("armor_cutout_no_cull", texture); }
}
