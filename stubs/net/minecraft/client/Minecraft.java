// Stand-in for Minecraft's net.minecraft.client.Minecraft: only what the mod calls, written from its callers.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.jodah.typetools.TypeResolver;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

/** The client: it sees the host's level and player (there is no separate client world); it draws nothing. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Full-bright packed light. */
    public static final int FULL_BRIGHT = 0xF000F0;
    private static final VertexConsumer NO_VERTICES = new VertexConsumer() {};
    /** Stand-in record: the render types (textures) asked for since the last entity or block entity frame began. */
    public static final List<RenderType> DRAWN = new ArrayList<>();
    /** Stand-in: hands out a vertex sink that keeps nothing; the render type is recorded. */
    public static final MultiBufferSource BUFFERS = type -> { DRAWN.add(type); return NO_VERTICES; };

    /** player */
    public Player f_91074_;
    /** level */
    public Level f_91073_;
    /** screen */
    public Screen f_91080_;
    public final Font font = new Font();
    /** Stand-in: the GUI-scaled window size screens are laid out in. */
    public int width = 427, height = 240;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    /** Stand-in: the baked renderers, per entity type and per block entity class. */
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    public final Map<Class<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** getItemRenderer */
    public ItemRenderer m_91291_() { return itemRenderer; }

    /** setScreen: the new screen (or none) is shown and initialised. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /**
     * Stand-in host: builds the renderers a posted RegisterRenderers event collected, plus the vanilla skeleton
     * horse one; returns the AddLayers event to post next.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderersEvent.AddLayers bakeRenderers(EntityRenderersEvent.RegisterRenderers event) {
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context();
        entityRenderers.put(EntityType.f_20525_, new LivingEntityRenderer<SkeletonHorse, HorseModel<SkeletonHorse>>(
                ctx, new HorseModel<>(ctx.m_174023_(ModelLayers.HORSE)), 1f) {
            @Override
            public ResourceLocation m_5478_(SkeletonHorse horse) { return new ResourceLocation("textures/entity/horse/horse_skeleton.png"); }
        });
        event.entities.forEach((type, p) -> entityRenderers.put(type, p.create(ctx)));
        BlockEntityRendererProvider.Context bctx = new BlockEntityRendererProvider.Context();
        event.blockEntities.forEach((type, p) -> {
            BlockEntityRenderer<?> r = p.create(bctx);
            blockEntityRenderers.put(TypeResolver.resolveRawArgument(BlockEntityRenderer.class, r.getClass()), r);
        });
        return new EntityRenderersEvent.AddLayers(entityRenderers);
    }

    /**
     * Stand-in host: one frame of one entity (living ones post RenderLivingEvent.Pre). Returns the entity's outer
     * pose after the frame: identity unless a handler changed it (e.g. the crush scale), or null with no renderer.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Matrix4f renderEntity(Entity entity, float partialTick) {
        EntityRenderer r = entityRenderers.get(entity.m_6095_());
        if (r == null) return null;
        DRAWN.clear();
        PoseStack ps = new PoseStack();
        r.render(entity, partialTick, ps, BUFFERS, FULL_BRIGHT);
        return ps.pose();
    }

    /** Stand-in host: one frame of one block entity; false when none is registered for its class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean renderBlockEntity(BlockEntity be, float partialTick) {
        BlockEntityRenderer r = blockEntityRenderers.get(be.getClass());
        if (r == null) return false;
        DRAWN.clear();
        r.m_6922_(be, partialTick, new PoseStack(), BUFFERS, FULL_BRIGHT, 0);
        return true;
    }

    /** Stand-in host: fog setup posts ViewportEvent.RenderFog on the Forge bus; the event holds the result. */
    public ViewportEvent.RenderFog setupFog(FogType type, float near, float far) {
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(type, near, far);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * Stand-in host: one frame: every entity within 64 blocks of the player, the given block entities, then the
     * open-air fog with vanilla distances (near 0, far 192). Returns the fog event.
     */
    public ViewportEvent.RenderFog renderFrame(float partialTick, List<? extends BlockEntity> blockEntities) {
        if (f_91073_ != null && f_91074_ != null) {
            for (Entity e : f_91073_.m_6443_(Entity.class, f_91074_.m_20191_().m_82400_(64.0), x -> true)) renderEntity(e, partialTick);
        }
        for (BlockEntity be : blockEntities) renderBlockEntity(be, partialTick);
        return setupFog(FogType.NONE, 0f, 192f);
    }
}
