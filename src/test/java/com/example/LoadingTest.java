/*
 * Starts the example host and checks by reflection that each public static RegistryObject field in
 * the seven registry holder classes resolves to a non-null object. It also checks that the spawn
 * egg is registered under the expected key and that the leader horse has an attribute supplier.
 * New registry entries are picked up without editing the test.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.block.ModBlockEntities;
import com.example.entity.ModEntities;
import com.example.worldgen.ModBiomeSources;
import com.example.worldgen.ModFeatures;
import com.example.worldgen.ModPlacementModifiers;
import examplehost.ExampleHost;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** The host constructs the mod, every deferred register resolves, attributes exist. */
class LoadingTest {
    @Test
    void everyDeferredRegisterResolvesAndAttributesExist() throws Exception {
        ExampleHost.start();
        int resolved = 0;
        for (Class<?> holder : new Class<?>[] {ModEntities.class, ModItems.class, ModBlocks.class, ModBlockEntities.class,
                ModPlacementModifiers.class, ModBiomeSources.class, ModFeatures.class}) {
            for (Field f : holder.getFields()) {
                // getFields returns only public fields, so a non-public holder field is never
                // checked; the identity type test also skips fields declared as a subtype of
                // RegistryObject.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != RegistryObject.class) continue;
                assertNotNull(((RegistryObject<?>) f.get(null)).get(), f.toString());
                resolved++;
            }
        }
        // The floor on the count catches holders whose fields stopped matching the filter, which
        // would otherwise pass after zero checks.
        assertTrue(resolved > 20, "registry objects: " + resolved);
        assertEquals("zombie_leader:zombie_leader_spawn_egg",
                BuiltInRegistries.f_257033_.m_7981_(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get()).toString());
        assertTrue(EntityAttributeCreationEvent.SUPPLIERS.containsKey(ModEntities.LEADER_HORSE.get()));
    }
}
