// Stand-in for Minecraft's net.minecraft.client.renderer.entity.HorseRenderer: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.horse.Horse;

/**
 * Every horse gets the white texture here; the game's renderer picks it by horse variant.
 */
public class HorseRenderer extends LivingEntityRenderer<Horse,HorseModel<Horse>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/horse/horse_white.png");

    public HorseRenderer(EntityRendererProvider.Context context) {
        super(context, new HorseModel<>(context.m_174023_(ModelLayers.HORSE)), 1.1f);
    }

    @Override
    public ResourceLocation m_5478_(Horse horse) { return TEXTURE; }
}
