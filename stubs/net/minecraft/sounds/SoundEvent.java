// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: only what the mod calls, written from its callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
