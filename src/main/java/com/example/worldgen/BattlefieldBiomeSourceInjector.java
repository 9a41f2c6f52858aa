/*
 * At server start, this class replaces the overworld chunk generator's biome source with a
 * StructureAnchoredBiomeSource. The new source is built from the original source, the
 * battlefield_ruins patch biome, three allowed biomes, placement values read live from the
 * ritual_site random_spread set, and two radius constants. Because the generator holds a memoized
 * per-step feature list computed from its old biome source, that supplier is replaced with one
 * built from the wrapped source. It then counts zombie_leader placed features in the new list and
 * logs an error when there are none. Any failed precondition returns early and leaves the
 * generator untouched.
 */
package com.example.worldgen;

import com.example.ZombieLeader;
import com.google.common.base.Suppliers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 世界加载（SERVER_ABOUT_TO_START）时，把主世界 LevelStem 的 BiomeSource 包一层
 * {@link StructureAnchoredBiomeSource}，让 battlefield_ruins 群系 patch 跟随战场结构生成。
 * <p>
 * 以下情况跳过，原 biome source 原样保留：
 * <ul>
 *   <li>主世界 LevelStem 缺失</li>
 *   <li>已被包装为 {@link StructureAnchoredBiomeSource}（避免双重包装）</li>
 *   <li>主世界 chunk generator 不是 {@link NoiseBasedChunkGenerator}</li>
 *   <li>找不到战场结构集，或其 placement 不是 random_spread</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public final class BattlefieldBiomeSourceInjector {

    private BattlefieldBiomeSourceInjector() {}

    /** 补丁区域使用的群系。 */
    private static final ResourceKey<Biome> PATCH_BIOME = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("zombie_leader", "battlefield_ruins")
    );

    /** 传给 StructureAnchoredBiomeSource 的允许群系列表。 */
    private static final List<ResourceKey<Biome>> ALLOWED_BIOMES = List.of(
            Biomes.f_48202_,
            Biomes.f_48176_,
            Biomes.f_186761_
    );

    /** 战场结构集的 resource key——用于运行时从注册表查 placement 的 spacing/separation/salt。 */
    private static final ResourceKey<StructureSet> RITUAL_SITE_SET = ResourceKey.m_135785_(
            Registries.f_256998_,
            new ResourceLocation("zombie_leader", "ritual_site")
    );

    /** 传给 StructureAnchoredBiomeSource 的群系补丁半径参数。 */
    private static final int MIN_RADIUS = 200;
    private static final int EXTRA_RADIUS = 120;

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        MinecraftServer server = event.getServer();
        // Stems come from the server's registry access, so the generator changed below is the same
        // object the overworld stem holds.
        Registry<LevelStem> stems = server.m_206579_().m_175515_(Registries.f_256862_);
        LevelStem overworld = stems.m_6246_(LevelStem.f_63971_);
        if (overworld == null) return;

        ChunkGenerator cg = overworld.f_63976_();
        BiomeSource originalSource = cg.m_62218_();
        // Returning here keeps injection idempotent. Wrapping again would nest one
        // StructureAnchoredBiomeSource inside another.
        if (originalSource instanceof StructureAnchoredBiomeSource) return; // 已注入

        // 仅处理 NoiseBasedChunkGenerator
        if (!(cg instanceof NoiseBasedChunkGenerator)) return;

        // 按 resource key 去注册表查结构集——datapack 覆盖了 ritual_site 的 placement 也跟着动。
        StructureSet set = server.m_206579_().m_175515_(Registries.f_256998_)
                .m_6246_(RITUAL_SITE_SET);
        if (set == null) {
            ZombieLeader.LOGGER.warn("找不到结构集 {}，战场群系补丁未注入", RITUAL_SITE_SET.m_135782_());
            return;
        }
        StructurePlacement placement = set.f_210004_();
        // Only a random_spread placement exposes the spacing and separation values used below. Any
        // other placement kind logs a warning and leaves the source unchanged.
        if (!(placement instanceof RandomSpreadStructurePlacement spread)) {
            ZombieLeader.LOGGER.warn("结构集 {} 的 placement 不是 random_spread，战场群系补丁未注入",
                    RITUAL_SITE_SET.m_135782_());
            return;
        }

        Registry<Biome> biomeRegistry = server.m_206579_().m_175515_(Registries.f_256952_);
        Holder<Biome> patchBiome = biomeRegistry.m_246971_(PATCH_BIOME);
        // The allowed holders keep the order of ALLOWED_BIOMES, since they are looked up one by
        // one in the same biome registry as the patch biome.
        List<Holder<Biome>> allowed = new ArrayList<>(ALLOWED_BIOMES.size());
        for (ResourceKey<Biome> b : ALLOWED_BIOMES) {
            allowed.add(biomeRegistry.m_246971_(b));
        }

        // The arguments are, in order: the original source, the patch biome, the allowed list,
        // then spacing, separation and salt (as logged below), two further placement values, and
        // MIN_RADIUS and EXTRA_RADIUS. This order must match the StructureAnchoredBiomeSource
        // constructor.
        BiomeSource wrapped = new StructureAnchoredBiomeSource(
                originalSource,
                patchBiome,
                allowed,
                spread.m_205003_(),
                spread.m_205004_(),
                placement.m_227075_(),
                placement.m_227074_(),
                spread.m_205005_(),
                MIN_RADIUS,
                EXTRA_RADIUS
        );

        // 直接替换 chunk generator 的 biome source。
        cg.f_62137_ = wrapped;

        // 重建 featuresPerStep——ChunkGenerator.featuresPerStep 是按当时 biome source 的
        // 可能群系 memoize 算好的，运行时换 biome source 不会自动重建，必须手动替换。
        // 语义照搬原版：取 wrapped 的 possibleBiomes，交给 FeatureSorter 排序成 featuresPerStep。
        cg.f_223020_ = Suppliers.memoize(() -> FeatureSorter.m_220603_(
                List.copyOf(wrapped.m_207840_()),
                h -> h.m_203334_().m_47536_().m_47818_(),
                true
        ));

        ZombieLeader.LOGGER.info(
                "战场群系补丁已注入主世界群系源（spacing={}, separation={}, salt={}）",
                spread.m_205003_(), spread.m_205004_(), placement.m_227075_()
        );

        // 自检：featuresPerStep 中是否含 zombie_leader 命名空间的 placed_feature。如果 0，立刻报错。
        Registry<PlacedFeature> placedFeatures = server.m_206579_()
                .m_175515_(Registries.f_256988_);
        // This walks every step's feature list and keeps features whose registry key has the
        // zombie_leader namespace. distinct makes a feature that appears in several steps count
        // once. A feature missing from the registry yields a null key and is skipped.
        long modFeaturesInSorted = cg.f_223020_.get().stream()
                .flatMap(step -> step.f_220624_().stream())
                .filter(f -> {
                    ResourceLocation k = placedFeatures.m_7981_(f);
                    return k != null && k.m_135827_().equals("zombie_leader");
                })
                .distinct()
                .count();
        if (modFeaturesInSorted == 0) {
            ZombieLeader.LOGGER.error("战场 feature 自检失败：featuresPerStep 里没有战场 feature，装饰不会生成！");
        } else {
            ZombieLeader.LOGGER.info("战场 feature 自检通过：featuresPerStep 内含 {} 个战场 feature", modFeaturesInSorted);
        }
    }
}
