// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: only what the mod calls, written from its callers.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    /** The MOD bus. */
    public IEventBus getModEventBus() { return modBus; }
}
