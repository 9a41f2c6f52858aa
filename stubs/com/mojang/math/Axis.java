// Stand-in for Mojang's rendering/math library's com.mojang.math.Axis: only what the mod calls, written from its callers.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** +X (pitch/tilt) */
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** +Y (yaw) */
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    /** +Z (roll) */
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
