// Stand-in for Minecraft's net.minecraft.client.model.EntityModel: only what the mod calls, written from its callers.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;

public abstract class EntityModel<T extends Entity> {
    /** attackTime */
    public float f_102608_;
    /** young */
    public boolean f_102610_;
    /** Stand-in record of drawing: the pose and light of the last draw, and the number of draws. */
    public Matrix4f lastPose;
    public int lastLight, draws;

    /** setupAnim */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    /** prepareMobModel */
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {}

    /** renderToBuffer: nothing is drawn; the pose and light are recorded. */
    public void m_7695_(PoseStack poseStack, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        lastPose = new Matrix4f(poseStack.pose());
        lastLight = light;
        draws++;
    }
}
