// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: only what the mod calls, written from its callers.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Both sides run the same code here, so the versions always match; the checks are still applied once. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String v = version.get();
        if (!clientAcceptedVersions.test(v) || !serverAcceptedVersions.test(v))
            throw new IllegalStateException("Channel " + name + " rejects its own version " + v);
        return new SimpleChannel(name);
    }
}
