// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: only what the mod calls, written from its callers.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An instance subscribes its @SubscribeEvent instance methods; a Class its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event; true when it ended up canceled. */
    boolean post(Event event);
}
