/*
 * Renders the zombie leader with a humanoid model whose animation is overridden in two synced
 * states, and adds armor and glowing-eye layers. createRitualModel wraps a model root in an
 * anonymous subclass that runs the normal animation first and then overwrites chosen part
 * rotations. The same wrapper is applied to the main model and to both armor models. Ritual
 * hovering is checked before riding, so an entity in both states shows the ritual pose.
 */
package com.example.client;

import com.example.entity.ZombieLeaderEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ZombieLeaderRenderer extends HumanoidMobRenderer<ZombieLeaderEntity, ZombieLeaderModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png");
    private static final ResourceLocation EYES_TEXTURE =
            new ResourceLocation("zombie_leader", "textures/entity/zombie_leader_eyes.png");

    public ZombieLeaderRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the shadow radius passed to the humanoid mob renderer.
        super(context, createRitualModel(context.m_174023_(ModelLayers.f_171223_)), 0.5f);
        this.m_115326_(
                new HumanoidArmorLayer<>(
                        this,
                        createRitualModel(context.m_174023_(ModelLayers.f_171226_)),
                        createRitualModel(context.m_174023_(ModelLayers.f_171227_)),
                        context.m_266367_()
                ));
        // Glowing eyes layer.
        this.m_115326_(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    private static ZombieLeaderModel createRitualModel(ModelPart root) {
        return new ZombieLeaderModel(root) {
            @Override
            public void m_6973_(ZombieLeaderEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch) {
                // Super runs first so only the rotations set below replace the base animation, and
                // every other part keeps it.
                super.m_6973_(e, limbSwing, limbSwingAmount, ageInTicks, yaw, pitch);
                if (e.isHoveringRitual()) {
                    // Ritual hover pose: head bowed, arms hanging with a slow sway.
                    this.f_102808_.f_104203_ = 0.6f;   // head bow down
                    this.f_102808_.f_104204_ = 0f;
                    this.f_102808_.f_104205_ = 0f;

                    // A trig wave of ageInTicks * 0.09, bounded by ±0.05, with a period of about
                    // 70 ticks (2π / 0.09).
                    float sway = Mth.m_14089_(ageInTicks * 0.09f) * 0.05f;
                    this.f_102811_.f_104203_ = sway;              // right arm sway
                    this.f_102812_.f_104203_ = sway;              // left arm sway
                    // The Z values mirror each other: at sway 0.05 the right arm gets 0.025 and
                    // the left -0.025, and at sway -0.05 they get 0.075 and -0.075.
                    this.f_102811_.f_104205_ = 0.05f - sway * 0.5f;
                    this.f_102812_.f_104205_ = -0.05f + sway * 0.5f;
                } else if (e.isRidingSynced()) {
                    // Mounted pose: arms held forward and turned inward with a slight sway;
                    // head turned by the synced watch angle (degrees).
                    float sway = Mth.m_14089_(ageInTicks * 0.09f) * 0.03f;
                    // -1.0 rad is about 57°, and the sway here stays within ±0.03.
                    this.f_102811_.f_104203_ = -1.0f + sway;       // arms forward
                    this.f_102812_.f_104203_ = -1.0f + sway;
                    this.f_102811_.f_104204_ = -0.35f;             // hands turned inward
                    this.f_102812_.f_104204_ = 0.35f;
                    this.f_102811_.f_104205_ = -0.1f;
                    this.f_102812_.f_104205_ = 0.1f;
                    // For example, a watch angle of 30 becomes about 0.52 rad; head X and Z keep
                    // the values from the base animation.
                    this.f_102808_.f_104204_ = e.getWatchHeadRel() * (float) (Math.PI / 180.0);
                }
            }
        };
    }

    @Override
    public ResourceLocation m_5478_(ZombieLeaderEntity entity) {
        // The same texture is returned for every instance and state.
        return TEXTURE;
    }
}
