/*
 * Renders army zombies as humanoid mobs, using ArmyZombieModel for the body, an armour layer for
 * worn equipment and a glowing eyes layer over a base texture that is the same for every entity.
 */
package com.example.client;

import com.example.entity.ArmyZombieEntity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class ArmyZombieRenderer extends HumanoidMobRenderer<ArmyZombieEntity, ArmyZombieModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("zombie_leader", "textures/entity/army_zombie.png");
    private static final ResourceLocation EYES_TEXTURE = new ResourceLocation("zombie_leader", "textures/entity/army_zombie_eyes.png");

    public ArmyZombieRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the vanilla zombie layer, so its parts line up with ZombieModel;
        // 0.5 is the shadow radius.
        super(context, new ArmyZombieModel(context.m_174023_(ModelLayers.f_171223_)), 0.5f);
        // Worn armour is drawn on two separate zombie-shaped models, inner and outer, not on the
        // army zombie model itself.
        this.m_115326_(new HumanoidArmorLayer<>(this, new ZombieModel<>(context.m_174023_(ModelLayers.f_171226_)), new ZombieModel<>(context.m_174023_(ModelLayers.f_171227_)), context.m_266367_()));
        // Eyes drawn as a separate glowing layer.
        this.m_115326_(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    @Override
    public ResourceLocation m_5478_(ArmyZombieEntity entity) {
        // Every army zombie gets this one texture, whatever its state.
        return TEXTURE;
    }
}
