// Stand-in for Minecraft's net.minecraft.util.Mth: only what the mod calls, written from its callers.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float rad) { return (float) Math.sin(rad); }
    public static float m_14089_(float rad) { return (float) Math.cos(rad); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float m_14177_(float deg) {
        float w = deg % 360.0F;
        if (w >= 180.0F) w -= 360.0F;
        if (w < -180.0F) w += 360.0F;
        return w;
    }
}
