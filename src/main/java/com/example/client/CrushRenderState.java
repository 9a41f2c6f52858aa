package com.example.client;

import com.example.ModConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side crush amount per entity id: eases toward 1 while the entity is crushed and
 * back to 0 afterwards, at the per-second {@code TELEPORT_CRUSH_ANIM_*_SPEED} values.
 */
public final class CrushRenderState {
    private static final float TICKS_PER_SECOND = 20.0f;

    /** Entity id to {current amount, 1 if crushed else 0}. */
    private static final Map<Integer, float[]> STATES = new HashMap<>();

    private CrushRenderState() {}

    /** Advances every amount by one client tick; entries back at 0 and no longer crushed are dropped. */
    public static void tick() {
        STATES.values().removeIf(s -> {
            if (s[1] > 0f) {
                s[0] = Math.min(1f, s[0] + ModConfig.TELEPORT_CRUSH_ANIM_IN_SPEED / TICKS_PER_SECOND);
                return false;
            }
            s[0] = Math.max(0f, s[0] - ModConfig.TELEPORT_CRUSH_ANIM_OUT_SPEED / TICKS_PER_SECOND);
            return s[0] <= 0f;
        });
    }

    /** Sets whether the entity is currently crushed; an uncrushed entity with no amount is not tracked. */
    public static void markCrushed(int entityId, boolean crushed) {
        float[] s = STATES.get(entityId);
        if (s == null) {
            if (!crushed) return;
            STATES.put(entityId, s = new float[2]);
        }
        s[1] = crushed ? 1f : 0f;
    }

    /** The current crush amount, 0 to 1. */
    public static float getAmount(int entityId) {
        float[] s = STATES.get(entityId);
        return s == null ? 0f : s[0];
    }

    /** Forgets every entity, e.g. on logout. */
    public static void clear() {
        STATES.clear();
    }
}
