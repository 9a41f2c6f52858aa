// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder: only what the mod calls, written from its callers.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    /** sidedSuccess: SUCCESS on the client side, CONSUME on the server. */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(InteractionResult.FAIL, object); }

    public InteractionResult m_19089_() { return result; }
}
