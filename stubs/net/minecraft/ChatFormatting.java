// Stand-in for Minecraft's net.minecraft.ChatFormatting: only what the mod calls, written from its callers.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE, DARK_RED, GRAY, BOLD, ITALIC;
}
