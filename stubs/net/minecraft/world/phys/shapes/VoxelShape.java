// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: only what the mod calls, written from its callers.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A single box (in block-local 0..1 coordinates), or none when empty. */
public class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) { this.box = box; }

    public boolean m_83281_() { return box == null; }
    /** bounds(); throws on an empty shape. */
    public AABB m_83215_() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
