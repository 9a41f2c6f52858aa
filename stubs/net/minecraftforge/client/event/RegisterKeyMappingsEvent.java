// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent: only what the mod calls, written from its callers.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Registers the mapping under its name, so the host can press it. */
    public void register(KeyMapping key) { KeyMapping.REGISTERED.put(key.getName(), key); }
}
