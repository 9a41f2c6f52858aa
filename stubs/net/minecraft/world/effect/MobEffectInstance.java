// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: only what the mod calls, written from its callers.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect effect() { return effect; }
    public int amplifier() { return amplifier; }
    public int m_19557_() { return duration; }

    /** Plain stand-in: one tick passes; false once the effect has run out. */
    public boolean tickDown() { return --duration > 0; }

    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", " + duration + " ticks"; }
}
