// Stand-in for Mojang's rendering/math library's com.mojang.blaze3d.vertex.PoseStack: only what the mod calls, written from its callers.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    /** pushPose */
    public void m_85836_() { stack.push(new Matrix4f(stack.peek())); }

    /** popPose */
    public void m_85849_() { stack.pop(); }

    /** translate */
    public void m_85837_(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }

    /** scale */
    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y, z); }

    /** mulPose */
    public void m_252781_(Quaternionf q) { stack.peek().rotate(q); }

    /** Stand-in: the current (top) pose matrix. */
    public Matrix4f pose() { return stack.peek(); }

    /** Stand-in: how many poses are on the stack (1 when balanced). */
    public int depth() { return stack.size(); }
}
