// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: only what the mod calls, written from its callers.
package net.minecraft.client.resources.model;

/** Handed to armour layers; holds nothing here. */
public class ModelManager {
}
