/*
 * Draws a horse-armor texture over a skeleton horse's own model, choosing the texture from the
 * chest slot of the horse's rider. The render method asks armorTextureFor for a texture and
 * returns at once on null, so no posing or vertex work happens for other riders. Otherwise it
 * poses the parent model again with this frame's values and renders it into a buffer of the chosen
 * texture's render type.
 */
package com.example.client;

import com.example.entity.ArmyZombieEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders horse armor on a {@link SkeletonHorse} ridden by an {@link ArmyZombieEntity}:
 * iron armor when the rider wears an iron chestplate, diamond armor for a diamond or
 * netherite chestplate, nothing otherwise.
 */
public class SkeletalHorseArmorLayer extends RenderLayer<SkeletonHorse, HorseModel<SkeletonHorse>> {
    private static final ResourceLocation IRON_TEXTURE =
            new ResourceLocation("textures/entity/horse/armor/horse_armor_iron.png");
    private static final ResourceLocation DIAMOND_TEXTURE =
            new ResourceLocation("textures/entity/horse/armor/horse_armor_diamond.png");

    public SkeletalHorseArmorLayer(RenderLayerParent<SkeletonHorse, HorseModel<SkeletonHorse>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        SkeletonHorse horse, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        ResourceLocation texture = armorTextureFor(horse);
        // Null means the rider or chest item did not match, so nothing is drawn and the parent's
        // model is left untouched.
        if (texture == null) return;
        // The parent's model is posed again with this frame's values so the armor follows the same
        // limb positions as the horse body it covers.
        this.m_117386_().m_6839_(horse, limbSwing, limbSwingAmount, partialTick);
        this.m_117386_().m_6973_(horse, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(texture));
        // The overlay comes from the renderer's static helper with a zero second argument, and the
        // four 1.0 values draw the texture untinted.
        this.m_117386_().m_7695_(poseStack, vc, packedLight,
                LivingEntityRenderer.m_115338_(horse, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static ResourceLocation armorTextureFor(SkeletonHorse horse) {
        Entity rider = horse.m_146895_();
        // A rider that is not an ArmyZombieEntity, or no rider at all, yields null.
        if (!(rider instanceof ArmyZombieEntity army)) return null;
        ItemStack chest = army.m_6844_(EquipmentSlot.CHEST);
        // Checks run in order, and a chest stack that matches none of the three items returns
        // null.
        if (chest.m_150930_(Items.f_42469_)) return IRON_TEXTURE;
        if (chest.m_150930_(Items.f_42473_) || chest.m_150930_(Items.f_42481_)) return DIAMOND_TEXTURE;
        return null;
    }
}
