// Stand-in for Minecraft's net.minecraft.core.registries.Registries: only what the mod calls, written from its callers.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimPattern;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Registry keys for built-in and data-driven registries, made from a registry name as Minecraft
 * makes them; only part of Minecraft's keys are declared here.
 */
public class Registries {
    // built-in registries
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = key("sound_event");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = key("mob_effect");
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = key("attribute");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = key("block_entity_type");
    public static final ResourceKey<Registry<Feature<?>>> FEATURE = key("worldgen/feature");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    public static final ResourceKey<Registry<Codec<? extends BiomeSource>>> f_256826_ = key("worldgen/biome_source");
    public static final ResourceKey<Registry<PlacementModifierType<?>>> f_256843_ = key("worldgen/placement_modifier_type");
    // data-driven registries (RegistryAccess)
    public static final ResourceKey<Registry<Biome>> f_256952_ = key("worldgen/biome");
    public static final ResourceKey<Registry<StructureSet>> f_256998_ = key("worldgen/structure_set");
    public static final ResourceKey<Registry<Structure>> f_256944_ = key("worldgen/structure");
    public static final ResourceKey<Registry<LevelStem>> f_256862_ = key("dimension");
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> CONFIGURED_FEATURE = key("worldgen/configured_feature");
    public static final ResourceKey<Registry<PlacedFeature>> f_256988_ = key("worldgen/placed_feature");
    public static final ResourceKey<Registry<TrimMaterial>> f_266076_ = key("trim_material");
    public static final ResourceKey<Registry<TrimPattern>> f_266063_ = key("trim_pattern");

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.m_135788_(new ResourceLocation(name)); }
}
