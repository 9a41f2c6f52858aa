// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: only what the mod calls, written from its callers.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Predicate<String> filter = s -> true;
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
    }

    /** setValue: cut to the max length; ignored when the filter rejects it. */
    public void m_94144_(String text) {
        String s = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (filter.test(s)) value = s;
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** setMaxLength: also cuts the current value. */
    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) value = value.substring(0, max);
    }

    /** Stand-in host: typing text at the end of the box (filter and max length apply). */
    public void type(String text) { m_94144_(value + text); }
}
