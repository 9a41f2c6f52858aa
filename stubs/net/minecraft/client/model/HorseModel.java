// Stand-in for Minecraft's net.minecraft.client.model.HorseModel: only what the mod calls, written from its callers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class HorseModel<T extends AbstractHorse> extends EntityModel<T> {
    public final ModelPart body, head;

    public HorseModel(ModelPart root) {
        body = root.getChild("body");
        head = root.getChild("head");
    }

    /** setupAnim: the head follows yaw and pitch (degrees). */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104203_ = headPitch * (float) (Math.PI / 180.0);
        head.f_104204_ = netHeadYaw * (float) (Math.PI / 180.0);
    }
}
