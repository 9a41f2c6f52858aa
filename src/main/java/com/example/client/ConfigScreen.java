/*
 * Builds a settings screen whose edit boxes and sliders start from the current ModConfig values.
 * Nothing is written back until Done, which parses and clamps the entries, saves the config and
 * returns to the parent screen. Reset only refills the widgets, and Cancel returns without
 * writing. Labels are kept in a list and painted in render, while the widgets are registered with
 * and drawn by the Screen base.
 */
package com.example.client;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * In-game settings screen for army size, cavalry and javelin ratios and the
 * tier upgrade interval.
 */
public class ConfigScreen extends Screen {
    private static final String PREFIX = "screen.zombie_leader.config.";

    /**
     * Shown again on close, whether the user saves or cancels.
     */
    private final Screen parent;
    private EditBox maxArmyBox;
    private EditBox tierIntervalBox;
    private RatioSlider cavalrySlider;
    private RatioSlider javelinSlider;
    // Labels painted in render().
    private final List<Object[]> labels = new ArrayList<>(); // {x, y, Component}

    public ConfigScreen(Screen parent) {
        super(Component.m_237115_(PREFIX + "title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Init can run again, for example on a window resize, so the list is emptied first or each
        // label would be painted twice.
        labels.clear();
        int cx = this.f_96543_ / 2;
        int colW = 150;
        // The columns are 150 wide and sit 10 pixels either side of the centre; a width of 400
        // gives leftX 40 and rightX 210.
        int leftX = cx - colW - 10;
        int rightX = cx + 10;
        int y = 45;
        // Each row is 42 pixels tall, with the label at y and its widget 12 below.
        int step = 42;

        addLabel(leftX, y, "max_army");
        maxArmyBox = addIntBox(leftX, y + 12, colW, ModConfig.MAX_ARMY_SIZE);
        y += step;
        cavalrySlider = new RatioSlider(leftX, y + 12, colW, ModConfig.CAVALRY_RATIO, "cavalry_ratio");
        m_142416_(cavalrySlider);
        y += step;
        javelinSlider = new RatioSlider(leftX, y + 12, colW, ModConfig.JAVELIN_RATIO, "javelin_ratio");
        m_142416_(javelinSlider);

        y = 45;
        addLabel(rightX, y, "tier_interval");
        // The box shows the stored interval divided by 20 with integer division, so 130 shows as 6
        // and is saved back as 120.
        tierIntervalBox = addIntBox(rightX, y + 12, colW, ModConfig.TIER_UPGRADE_INTERVAL / 20);

        // The buttons sit below the third row: 45 + 3 * 42 + 8 = 179.
        int btnY = 45 + step * 3 + 8;
        // Three buttons, each 100 wide, at cx-155, cx-50 and cx+55 leave 5-pixel gaps between
        // them.
        m_142416_(Button.m_253074_(Component.m_237115_(PREFIX + "reset"), b -> resetDefaults())
                .m_252987_(cx - 155, btnY, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> saveAndClose())
                .m_252987_(cx - 50, btnY, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130656_, b -> m_7379_())
                .m_252987_(cx + 55, btnY, 100, 20).m_253136_());
    }

    private void addLabel(int x, int y, String key) {
        labels.add(new Object[]{x, y, Component.m_237115_(PREFIX + key)});
    }

    private EditBox addIntBox(int x, int y, int w, int value) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, 20, Component.m_237119_());
        box.m_94144_(String.valueOf(value));
        // The empty string passes the filter so the user can clear the box and retype.
        box.m_94153_(s -> s.matches("\\d*")); // digits only, allow mid-edit empty
        // Six digits cap the entry at 999999, so the interval times 20 stays well inside int
        // range.
        box.m_94199_(6);
        m_142416_(box);
        return box;
    }

    /**
     * Defaults reach ModConfig only after Done; the interval box's 6 saves as 120.
     */
    private void resetDefaults() {
        maxArmyBox.m_94144_("256");
        // setRatio skips the 5% snap, so these values are used exactly as given.
        cavalrySlider.setRatio(0.3);
        javelinSlider.setRatio(0.2);
        tierIntervalBox.m_94144_("6");
    }

    private void saveAndClose() {
        // Unparseable input keeps the current value, and 0 is raised to 1.
        ModConfig.MAX_ARMY_SIZE = Math.max(1, parseOr(maxArmyBox, ModConfig.MAX_ARMY_SIZE));
        ModConfig.CAVALRY_RATIO = cavalrySlider.ratio();
        ModConfig.JAVELIN_RATIO = javelinSlider.ratio();
        // An empty box falls back to the current interval over 20, so it saves rounded down to a
        // multiple of 20; entering 0 hits the floor of 20.
        ModConfig.TIER_UPGRADE_INTERVAL = Math.max(20, parseOr(tierIntervalBox, ModConfig.TIER_UPGRADE_INTERVAL / 20) * 20);
        ModConfig.save();
        this.m_7379_(); // back to the parent screen
    }

    /**
     * Empty text is the only input the digit filter lets through that fails to parse.
     */
    private int parseOr(EditBox box, int fallback) {
        try {
            return Integer.parseInt(box.m_94155_());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Both Cancel and Done end here, which shows the parent screen.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background goes first, then the title and labels, then super draws the widgets on
        // top.
        this.m_280273_(graphics); // background
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 18, 0xFFFFFF);
        for (Object[] label : labels) {
            // Labels are stored as {x, y, Component} and cast back here, so this order must match
            // addLabel.
            graphics.m_280430_(this.f_96547_, (Component) label[2], (int) label[0], (int) label[1], 0xA0A0A0);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** A ratio slider that shows its value in percent and snaps to 5% steps. */
    private static class RatioSlider extends AbstractSliderButton {
        private final String key;

        RatioSlider(int x, int y, int w, double value, String key) {
            super(x, y, w, 20, Component.m_237119_(), value);
            this.key = key;
            // The base constructor gets an empty message, so this sets the percent text from the
            // starting value.
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // A value of 0.35 shows as 35%.
            m_93666_(Component.m_237110_(PREFIX + key, Math.round(this.f_93577_ * 100) + "%"));
        }

        @Override
        protected void m_5697_() {
            // Runs when the user moves the slider: 0.33 becomes round(6.6) / 20 = 0.35.
            this.f_93577_ = Math.round(this.f_93577_ * 20D) / 20D; // snap to 5% steps
        }

        double ratio() {
            return this.f_93577_;
        }

        void setRatio(double v) {
            this.f_93577_ = v;
            m_5695_();
        }
    }
}
