// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: only what the mod calls, written from its callers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Takes entries until the host calls {@link #fireRegistration()}; then each RegistryObject answers. */
public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final MappedRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached, fired;

    private DeferredRegister(MappedRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>((MappedRegistry<T>) registry, modid);
    }

    @SuppressWarnings("unchecked")
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        MappedRegistry<T> r = (MappedRegistry<T>) BuiltInRegistries.BY_KEY.get(key.m_135782_());
        if (r == null) throw new IllegalArgumentException("No built-in registry " + key.m_135782_());
        return new DeferredRegister<>(r, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (fired) throw new IllegalStateException("Cannot register " + name + " after registration fired");
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(obj, sup);
        return obj;
    }

    /** Attaches this register (once); only attached registers take part in registration. */
    public void register(IEventBus bus) {
        synchronized (ATTACHED) {
            if (!attached) ATTACHED.add(this);
            attached = true;
        }
    }

    /**
     * Stand-in host hook: registers every attached DeferredRegister's entries (those of blocks first,
     * then items, then the rest, each in creation order) into their registries and resolves them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void fireRegistration() {
        List<DeferredRegister<?>> order = new ArrayList<>();
        synchronized (ATTACHED) {
            for (DeferredRegister<?> d : ATTACHED) if (d.registry == BuiltInRegistries.BLOCK) order.add(d);
            for (DeferredRegister<?> d : ATTACHED) if (d.registry == BuiltInRegistries.ITEM) order.add(d);
            for (DeferredRegister<?> d : ATTACHED) if (!order.contains(d)) order.add(d);
        }
        for (DeferredRegister d : order) {
            if (d.fired) continue;
            d.fired = true;
            d.entries.forEach((o, s) -> {
                RegistryObject obj = (RegistryObject) o;
                obj.value = d.registry.register(obj.getId().toString(), ((Supplier) s).get());
            });
        }
    }
}
