// Stand-in for Mojang's rendering/math library's com.mojang.blaze3d.vertex.VertexConsumer: only what the mod calls, written from its callers.
package com.mojang.blaze3d.vertex;

/** Receives no vertices here: drawing is not rebuilt. */
public interface VertexConsumer {
}
