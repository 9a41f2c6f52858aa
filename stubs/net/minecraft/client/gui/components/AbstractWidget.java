// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: only what the mod calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    /** Stand-in host: the widget's current message. */
    public Component getMessage() { return message; }
}
