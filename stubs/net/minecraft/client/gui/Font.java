// Stand-in for Minecraft's net.minecraft.client.gui.Font: only what the mod calls, written from its callers.
package net.minecraft.client.gui;

/** Handed to widgets and draw calls; draws nothing here. */
public class Font {
}
