// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: only what the mod calls, written from its callers.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Drawing is not rebuilt: the draw calls do nothing. */
public class GuiGraphics {
    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {}

    /** drawString; returns the end x */
    public int m_280430_(Font font, Component text, int x, int y, int color) { return x; }
}
