// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSliderButton: only what the mod calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** value, 0..1 */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int w, int h, Component message, double value) {
        super(x, y, w, h, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    /** Stand-in host: drag the slider to a value (clamped to 0..1), then apply it and update the message. */
    public void slideTo(double value) {
        f_93577_ = Math.max(0, Math.min(1, value));
        m_5697_();
        m_5695_();
    }

    /** Stand-in host: the slider's value. */
    public double getValue() { return f_93577_; }
}
