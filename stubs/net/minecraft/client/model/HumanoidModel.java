// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: only what the mod calls, written from its callers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** head, hat, body, rightArm, leftArm, rightLeg, leftLeg */
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.getChild("head");
        f_102809_ = root.getChild("hat");
        f_102810_ = root.getChild("body");
        f_102811_ = root.getChild("right_arm");
        f_102812_ = root.getChild("left_arm");
        f_102813_ = root.getChild("right_leg");
        f_102814_ = root.getChild("left_leg");
    }

    /** setupAnim: every rotation is written fresh; head turned by yaw and pitch (degrees), limbs swing in opposite pairs. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ModelPart p : new ModelPart[] {f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) {
            p.f_104203_ = 0f;
            p.f_104204_ = 0f;
            p.f_104205_ = 0f;
        }
        f_102808_.f_104203_ = headPitch * (float) (Math.PI / 180.0);
        f_102808_.f_104204_ = netHeadYaw * (float) (Math.PI / 180.0);
        f_102808_.f_104205_ = 0f;
        float swing = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = swing;
        f_102814_.f_104203_ = -swing;
        f_102809_.m_104315_(f_102808_);
    }
}
