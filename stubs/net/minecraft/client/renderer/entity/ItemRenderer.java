// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

public class ItemRenderer {
    /** Stand-in record: the last item drawn, its pose and the number of draws. */
    public ItemStack last;
    public Matrix4f lastPose;
    public int draws;

    /** renderStatic: nothing is drawn; the item is recorded. */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int seed) {
        last = stack;
        lastPose = new Matrix4f(poseStack.pose());
        draws++;
    }
}
