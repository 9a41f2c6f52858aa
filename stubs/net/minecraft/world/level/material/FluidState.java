// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: only what the mod calls, written from its callers.
package net.minecraft.world.level.material;

/** The stand-in has no fluids, so every block's fluid state is the empty one. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() { }

    public boolean m_76178_() { return this == EMPTY; }
}
