// Stand-in for Forge's net.minecraftforge.fml.common.Mod: only what the mod calls, written from its callers.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid() default "";
        Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
        Bus bus() default Bus.FORGE;

        enum Bus {
            FORGE, MOD;

            /** The bus this value names (stand-in for the bus supplier). */
            public IEventBus bus() {
                return this == FORGE ? MinecraftForge.EVENT_BUS : FMLJavaModLoadingContext.get().getModEventBus();
            }
        }
    }
}
