// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: only what the mod calls, written from its callers.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width, height */
    public int f_96543_, height;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Stand-in: what Minecraft.setScreen does with a new screen: size it, drop old widgets and run its init. */
    public void init(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.font;
        f_96543_ = width;
        this.height = height;
        widgets.clear();
        m_7856_();
    }

    /** init: adds the widgets */
    protected void m_7856_() {}

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** onClose: back to no screen */
    public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(null); }

    /** render: draws nothing */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    /** renderBackground: draws nothing */
    public void m_280273_(GuiGraphics graphics) {}

    /** Stand-in host: the title. */
    public Component getTitle() { return f_96539_; }

    /** Stand-in host: the widgets in the order added. */
    public List<AbstractWidget> widgets() { return widgets; }
}
