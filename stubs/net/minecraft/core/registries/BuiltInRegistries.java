// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: only what the mod calls, written from its callers.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

/**
 * Builds ten registries empty, then fills them by forcing the vanilla constant classes to load;
 * Minecraft has no BY_KEY map and fills and freezes its registries in its bootstrap. A class
 * missing from the list stops this class's initialisation, so later uses of any registry here fail
 * too.
 */
public class BuiltInRegistries {
    /** Every built-in registry by its registry id (stand-in: how DeferredRegister finds its target). */
    public static final Map<ResourceLocation, MappedRegistry<?>> BY_KEY = new LinkedHashMap<>();

    public static final MappedRegistry<Block> BLOCK = make(Registries.BLOCK);
    public static final MappedRegistry<Item> ITEM = make(Registries.ITEM), f_257033_ = ITEM;
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE), f_256780_ = ENTITY_TYPE;
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT), f_256894_ = SOUND_EVENT;
    public static final MappedRegistry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final MappedRegistry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<Feature<?>> FEATURE = make(Registries.FEATURE);
    public static final MappedRegistry<Codec<? extends BiomeSource>> BIOME_SOURCE = make(Registries.f_256826_);
    public static final MappedRegistry<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE = make(Registries.f_256843_);

    private static <T> MappedRegistry<T> make(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> r = new MappedRegistry<>(key);
        BY_KEY.put(key.m_135782_(), r);
        return r;
    }

    static {
        // Load the vanilla constant holders so their entries are registered.
        for (String c : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.ai.attributes.Attributes"}) {
            try {
                Class.forName(c, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
