/*
 * Wires up client-only presentation on the mod bus: a config key mapping, entity and block-entity
 * renderers, an armor layer on the vanilla skeleton horse, and creative-tab entries. The nested
 * class listens on the Forge bus instead. There, each client tick advances CrushRenderState and
 * may open the config screen, and each living-entity render reports crush status and applies the
 * interpolated squash. Logging out clears the crush and fog caches. configKey links the two
 * halves: it is set at key registration and read during ticks.
 */
package com.example;

import com.example.block.ModBlockEntities;
import com.example.client.ArmyZombieRenderer;
import com.example.client.ConfigScreen;
import com.example.client.CrushRenderState;
import com.example.client.DisplayDebrisRenderer;
import com.example.client.SkeletalHorseArmorLayer;
import com.example.client.ZombieCorpseRenderer;
import com.example.client.ZombieLeaderRenderer;
import com.example.entity.ModEntities;
import com.example.network.BattlefieldFogSync;
import com.example.network.CrushRenderSync;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HorseModel;
import net.minecraft.client.renderer.entity.HorseRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownTridentRenderer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * ========== 客户端初始化 ==========
 * 按键、渲染器、渲染层与创造模式标签页注册。
 *
 * 要点：
 * - TickEvent.ClientTickEvent 推进碾压渲染状态并轮询配置按键
 * - RenderLivingEvent.Pre 仅在碾压量大于 0 时执行缩放
 */
@Mod.EventBusSubscriber(modid = "zombie_leader", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ZombieLeaderClient {

    /**
     * Stays null until key registration runs, which is why the tick handler checks it before use.
     */
    private static KeyMapping configKey;

    @SubscribeEvent
    public static void onRegisterKey(RegisterKeyMappingsEvent event) {
        // Defaults to the B key under the mod's own controls category.
        configKey = new KeyMapping("key.zombie_leader.config",
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, "category.zombie_leader");
        event.register(configKey);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ZOMBIE_LEADER.get(), ZombieLeaderRenderer::new);
        event.registerEntityRenderer(ModEntities.ARMY_ZOMBIE.get(), ArmyZombieRenderer::new);
        // The custom horse and trident entities reuse the vanilla renderers, so they draw like the
        // vanilla horse and trident.
        event.registerEntityRenderer(ModEntities.LEADER_HORSE.get(), HorseRenderer::new);
        event.registerEntityRenderer(ModEntities.ARMY_TRIDENT.get(), ThrownTridentRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ZOMBIE_CORPSE.get(), ZombieCorpseRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DISPLAY_DEBRIS.get(), DisplayDebrisRenderer::new);
    }

    /** 给原版骷髅马添加复用的盔甲层。 */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // getRenderer can yield null, and in that case no layer is added.
        LivingEntityRenderer<SkeletonHorse, HorseModel<SkeletonHorse>> r = event.getRenderer(EntityType.f_20525_);
        if (r != null) r.m_115326_(new SkeletalHorseArmorLayer(r));
    }

    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Each tab is tested separately and entries are appended in call order, so the spears
        // appear from wood to netherite.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ModItems.WOODEN_SPEAR.get());
            event.m_246326_(ModItems.IRON_SPEAR.get());
            event.m_246326_(ModItems.DIAMOND_SPEAR.get());
            event.m_246326_(ModItems.NETHERITE_SPEAR.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get());
            event.m_246326_(ModItems.INFANTRY_SQUAD_EGG.get());
            event.m_246326_(ModItems.JAVELIN_SQUAD_EGG.get());
            event.m_246326_(ModItems.CAVALRY_SQUAD_EGG.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.TELEPORT_DENY_TOME.get());
            event.m_246326_(ModItems.SUPPRESSION_TOME.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.m_246326_(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM.get());
        }
    }

    @Mod.EventBusSubscriber(modid = "zombie_leader", value = Dist.CLIENT)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Acting only in the END phase advances crush state once per tick rather than twice.
            if (event.phase != TickEvent.Phase.END) return;

            CrushRenderState.tick();

            // The screen opens only when configKey exists, its m_90859_ call returns true,
            // f_91074_ is set and f_91080_ is null.
            if (configKey != null && configKey.m_90859_()
                    && Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91080_ == null) {
                Minecraft.m_91087_().m_91152_(new ConfigScreen(null));
            }
        }

        /**
         * 实体渲染前缩放：拥有该效果或被服务端同步标记为碾压时，
         * 按渐变的碾压量让身体变宽、变矮；碾压量为 0 时不做矩阵操作。
         */
        @SubscribeEvent
        public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
            boolean crushed = event.getEntity().m_21023_(MobEffects.f_19590_)
                    || CrushRenderSync.isCrushed(event.getEntity().m_19879_());
            // The status is reported on every render, and getAmount then returns the gradual
            // amount that CrushRenderState keeps for this entity id.
            CrushRenderState.markCrushed(event.getEntity().m_19879_(), crushed);
            float amount = CrushRenderState.getAmount(event.getEntity().m_19879_());
            if (amount <= 0f) return;

            // Both scales interpolate linearly from 1 at zero crush to the configured factor at
            // full crush. With an amount of 0.5 and a widen factor of 1.4, xzScale = 1 + 0.4 × 0.5
            // = 1.2.
            float xzScale = 1f + (ModConfig.TELEPORT_CRUSH_WIDEN - 1f) * amount;
            float yScale = 1f + (ModConfig.TELEPORT_CRUSH_SQUASH_Y - 1f) * amount;
            // Width scales x and z equally while y uses its own factor, and the scaling applies to
            // this render's pose stack.
            event.getPoseStack().m_85841_(xzScale, yScale, xzScale);
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing both sync caches and the render state on logout keeps crush and fog marks
            // from one server out of the next session.
            CrushRenderSync.clearClientCache();
            BattlefieldFogSync.clearClientCache();
            CrushRenderState.clear();
        }
    }
}
