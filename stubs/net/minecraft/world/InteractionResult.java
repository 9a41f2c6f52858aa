// Stand-in for Minecraft's net.minecraft.world.InteractionResult: only what the mod calls, written from its callers.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** consumesAction(): the click was used up (no further handling). */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME; }
}
