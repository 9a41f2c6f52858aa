// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ThrownTridentRenderer: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.ThrownTrident;

public class ThrownTridentRenderer extends EntityRenderer<ThrownTrident> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/trident.png");

    public ThrownTridentRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public ResourceLocation m_5478_(ThrownTrident trident) { return TEXTURE; }
}
