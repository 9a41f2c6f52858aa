// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: only what the mod calls, written from its callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class LivingEntityRenderer<T extends LivingEntity,M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T,M> {
    protected final M model;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    @Override
    public M getModel() { return model; }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    /** getOverlayCoords: no hurt or white flash overlay is drawn here. */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) { return 0; }

    /**
     * Stand-in frame: posts RenderLivingEvent.Pre (a cancel skips the entity), then turns to the body yaw, flips
     * into model space (feet at model y 24), poses and draws the model and runs every layer.
     */
    @Override
    public void render(T e, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(e, this, partialTick, ps, buffers, light))) return;
        ps.m_85836_();
        float age = e.f_19797_ + partialTick;
        float headYaw = e.m_6080_() - e.f_20883_;
        float pitch = e.m_146909_();
        ps.m_252781_(Axis.f_252436_.m_252977_(180f - e.f_20883_));
        ps.m_85841_(-1f, -1f, 1f);
        ps.m_85837_(0, -1.5, 0);
        model.m_6839_(e, 0f, 0f, partialTick);
        model.m_6973_(e, 0f, 0f, age, headYaw, pitch);
        model.m_7695_(ps, buffers.m_6299_(RenderType.m_110458_(m_5478_(e))), light, m_115338_(e, 0f), 1f, 1f, 1f, 1f);
        for (RenderLayer<T, M> layer : layers) layer.m_6494_(ps, buffers, light, e, 0f, 0f, partialTick, age, headYaw, pitch);
        ps.m_85849_();
    }
}
