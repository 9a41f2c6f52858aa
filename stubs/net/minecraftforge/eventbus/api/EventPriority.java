// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority: only what the mod calls, written from its callers.
package net.minecraftforge.eventbus.api;

/** Listeners run in this order. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
