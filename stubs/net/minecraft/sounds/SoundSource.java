// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: only what the mod calls, written from its callers.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE, NEUTRAL, PLAYERS;
}
