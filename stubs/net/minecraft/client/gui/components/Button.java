// Stand-in for Minecraft's net.minecraft.client.gui.components.Button: only what the mod calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /** Stand-in host: a click on the button runs its handler. */
    public void onPress() { onPress.onPress(this); }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        /** build */
        public Button m_253136_() { return new Button(x, y, w, h, message, onPress); }
    }
}
