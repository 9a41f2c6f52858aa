package com.example.client;

import com.example.network.BattlefieldFogSync;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dense fog in the battlefield ruins biome. Near the synced site center the fog
 * is at its thickest and blends out to the vanilla distances at
 * {@link #FOG_RADIUS}; once the site is cleared the fog is left alone.
 */
@Mod.EventBusSubscriber(modid = "zombie_leader", value = Dist.CLIENT)
public class BattlefieldFogHandler {
    private static final ResourceKey<Biome> BATTLEFIELD_RUINS =
            ResourceKey.m_135785_(Registries.f_256952_,
                    new ResourceLocation("zombie_leader", "battlefield_ruins"));

    // Fog distances at the center; also used when no site center is known.
    private static final float CENTER_FAR = 64.0f;
    private static final float CENTER_NEAR = 0.0f;
    private static final float FOG_RADIUS = 320.0f;

    /**
     * Lowest priority so these distances are set after other handlers have run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Only applies when the camera is not inside a fluid or other fog medium.
        if (event.getType() != FogType.NONE) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // The biome is sampled at the player's block position, not the camera's.
        if (!mc.f_91073_.m_204166_(mc.f_91074_.m_20183_()).m_203565_(BATTLEFIELD_RUINS)) return;

        BlockPos site = BattlefieldFogSync.getSiteCenter();
        // The cleared flag only counts once a center is known; with no center, the biome gets the
        // full center fog everywhere.
        if (site != null && BattlefieldFogSync.isSiteCleared()) return; // normal sky
        float near = CENTER_NEAR;
        float far = CENTER_FAR;
        if (site != null) {
            // Horizontal distance to the block's centre; height is ignored.
            double dx = mc.f_91074_.m_20185_() - (site.m_123341_() + 0.5);
            double dz = mc.f_91074_.m_20189_() - (site.m_123343_() + 0.5);
            // Smoothstep blend from the center fog to the vanilla distances.
            float t = (float) Mth.m_14008_(Math.sqrt(dx * dx + dz * dz) / FOG_RADIUS, 0.0, 1.0);
            float s = t * t * (3.0f - 2.0f * t);
            // Near the radius the blend is almost vanilla, so the event is left untouched.
            if (s >= 0.999f) return; // far enough out: keep vanilla fog
            near = Mth.m_14179_(s, CENTER_NEAR, event.getNearPlaneDistance());
            far = Mth.m_14179_(s, CENTER_FAR, event.getFarPlaneDistance());
        }
        event.setNearPlaneDistance(near);
        event.setFarPlaneDistance(far);
        // The event has to be cancelled for the new distances to take effect.
        event.setCanceled(true);
    }
}
