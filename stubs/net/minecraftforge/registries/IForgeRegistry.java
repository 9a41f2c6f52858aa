// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: only what the mod calls, written from its callers.
package net.minecraftforge.registries;

/** Stand-in: implemented by net.minecraft.core.MappedRegistry, so a Forge registry is the vanilla one. */
public interface IForgeRegistry<V> {
}
