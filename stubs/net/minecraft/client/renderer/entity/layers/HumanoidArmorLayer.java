// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/** Draws each worn armour piece with an armour model posed like the parent model (leggings use the inner one). */
public class HumanoidArmorLayer<T extends LivingEntity,M extends HumanoidModel<T>,A extends HumanoidModel<T>> extends RenderLayer<T,M> {
    private final A inner, outer;

    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A inner, A outer, ModelManager models) {
        super(parent);
        this.inner = inner;
        this.outer = outer;
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, T e, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            // Any non-empty stack is drawn here, whatever its item; the game's layer draws only an
            // armour item whose own slot is this one.
            if (e.m_6844_(slot).m_41619_()) continue;
            A a = slot == EquipmentSlot.LEGS ? inner : outer;
            M p = m_117386_();
            ModelPart[] from = {p.f_102808_, p.f_102809_, p.f_102810_, p.f_102811_, p.f_102812_, p.f_102813_, p.f_102814_};
            ModelPart[] to = {a.f_102808_, a.f_102809_, a.f_102810_, a.f_102811_, a.f_102812_, a.f_102813_, a.f_102814_};
            for (int i = 0; i < to.length; i++) to[i].m_104315_(from[i]);
            a.f_102610_ = p.f_102610_;
            a.f_102808_.f_104207_ = a.f_102809_.f_104207_ = slot == EquipmentSlot.HEAD;
            a.f_102810_.f_104207_ = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
            a.f_102811_.f_104207_ = a.f_102812_.f_104207_ = slot == EquipmentSlot.CHEST;
            a.f_102813_.f_104207_ = a.f_102814_.f_104207_ = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
            // No buffer, texture, trim, dye or glint here; the game draws into an armour render
            // type taken from the buffers.
            a.m_7695_(ps, null, light, 0, 1f, 1f, 1f, 1f);
        }
    }
}
