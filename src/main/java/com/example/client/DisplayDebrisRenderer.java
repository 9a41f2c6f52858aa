package com.example.client;

import com.example.ModBlocks;
import com.example.SpearItem;
import com.example.block.DisplayDebrisBlock;
import com.example.block.DisplayDebrisBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the debris of a {@code DisplayDebrisBlockEntity}: either a random weapon
 * from the pool, stuck in the ground or lying flat, or a single random armour
 * piece. The choice is seeded from the block position, so it stays stable.
 */
public class DisplayDebrisRenderer implements BlockEntityRenderer<DisplayDebrisBlockEntity> {
    /** Chance that a weapon sticks into the ground; the rest lie flat. */
    private static final float STUCK_CHANCE = 0.45f;
    /** Spears are drawn enlarged by this factor. */
    private static final float SPEAR_SCALE = 3.9f;

    /**
     * These models are shared by every debris block, so each draw must set their full visibility
     * and pose.
     */
    private final HumanoidModel<?> armorOuter;
    private final HumanoidModel<?> armorInner;

    /**
     * {@code restY} and {@code centerZ} offset the laid-down piece so it rests on
     * the ground; {@code layer} picks the armour texture layer and model.
     */
    private enum ArmorPiece {
        HELMET(0.25F, -0.25F, 1),
        CHESTPLATE(0.125F, 0.375F, 1),
        LEGGINGS(0.125F, 0.75F, 2),
        BOOTS(0.125F, 1.125F, 1);

        final float restY;
        final float centerZ;
        final int layer;

        ArmorPiece(float restY, float centerZ, int layer) {
            this.restY = restY;
            this.centerZ = centerZ;
            this.layer = layer;
        }
    }

    public DisplayDebrisRenderer(BlockEntityRendererProvider.Context context) {
        this.armorOuter = new HumanoidModel<>(context.m_173582_(ModelLayers.f_171261_));
        this.armorInner = new HumanoidModel<>(context.m_173582_(ModelLayers.f_171208_));
    }

    private static List<ItemStack> weaponPool() {
        return DisplayDebrisBlock.weaponPool();
    }

    @Override
    public void m_6922_(DisplayDebrisBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = be.m_58900_();
        // The seed is the packed block position, so a block draws the same way every frame. Each
        // later draw depends on how many were taken before it, so adding or reordering a draw
        // changes every pick after it.
        RandomSource rand = RandomSource.m_216335_(be.m_58899_().m_121878_());
        if (state.m_60713_(ModBlocks.BATTLEFIELD_ARMOR_DEBRIS.get())) {
            renderArmor(rand, poseStack, buffer, packedLight, packedOverlay);
        } else {
            renderWeapon(rand, poseStack, buffer, packedLight, packedOverlay, be);
        }
    }

    private void renderWeapon(RandomSource rand, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, DisplayDebrisBlockEntity be) {
        List<ItemStack> pool = weaponPool();
        // The pool's order must stay fixed for picks to stay stable; an empty pool makes the
        // bounded draw throw.
        ItemStack stack = pool.get(rand.m_188503_(pool.size()));
        boolean spear = stack.m_41720_() instanceof SpearItem;
        float scale = spear ? SPEAR_SCALE : 1.0f;
        // Spears keep their item depth unscaled.
        float zScale = spear ? 1.0f : scale;

        poseStack.m_85836_();
        if (rand.m_188501_() < STUCK_CHANCE) {
            // Stuck in the ground: sink the tip partly below the surface.
            float burial = 0.25f * scale + 0.05f;
            float offsetY = 0.707f * scale * (93.0f / 100.0f) - burial;
            poseStack.m_85837_(0.5, offsetY, 0.5);
            // Random yaw, a 12-34 degree tilt, then roll the item so it points down.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rand.m_188501_() * 360f));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(12f + rand.m_188501_() * 22f));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(225f));
        } else {
            // Lying flat just above the ground with a random facing.
            float dropY = 0.032f * zScale + 0.003f;
            poseStack.m_85837_(0.5, dropY, 0.5);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rand.m_188501_() * 360f));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f));
        }
        // Applied after the rotations, so the scale acts along the item's own axes.
        poseStack.m_85841_(scale, scale, zScale);

        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.NONE, packedLight, packedOverlay,
                poseStack, buffer, be.m_58904_(), 1);
        // Pops the push made at the start of this method.
        poseStack.m_85849_();
    }

    private void renderArmor(RandomSource rand, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // One random piece of one random material.
        ArmorPiece piece = ArmorPiece.values()[rand.m_188503_(ArmorPiece.values().length)];
        String material = DisplayDebrisBlock.ARMOR_MATERIALS[rand.m_188503_(DisplayDebrisBlock.ARMOR_MATERIALS.length)];
        // Only leggings use layer 2 and the inner model; the texture name is built from the same
        // layer number.
        HumanoidModel<?> model = piece.layer == 1 ? armorOuter : armorInner;
        ResourceLocation texture = new ResourceLocation("textures/models/armor/" + material + "_layer_" + piece.layer + ".png");

        // Reset the model's pose, then show just this piece.
        zeroArmorPose(model);
        model.f_102808_.f_104207_ = false;
        model.f_102809_.f_104207_ = false;
        model.f_102810_.f_104207_ = false;
        model.f_102812_.f_104207_ = false;
        model.f_102811_.f_104207_ = false;
        model.f_102814_.f_104207_ = false;
        model.f_102813_.f_104207_ = false;
        switch (piece) {
            case HELMET -> {
                model.f_102808_.f_104207_ = true;
                model.f_102809_.f_104207_ = true;
            }
            case CHESTPLATE -> {
                model.f_102810_.f_104207_ = true;
                model.f_102812_.f_104207_ = true;
                model.f_102811_.f_104207_ = true;
            }
            case LEGGINGS -> {
                model.f_102810_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
                model.f_102813_.f_104207_ = true;
            }
            case BOOTS -> {
                model.f_102814_.f_104207_ = true;
                model.f_102813_.f_104207_ = true;
            }
        }

        poseStack.m_85836_();
        // Centre in the block with a random facing.
        poseStack.m_85837_(0.5, 0.0, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rand.m_188501_() * 360f));
        // Lay it flat.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f));
        // Shift the piece so it rests on the ground.
        poseStack.m_85837_(0, -piece.centerZ, piece.restY);

        VertexConsumer vertices = buffer.m_6299_(RenderType.m_110431_(texture));
        model.m_7695_(poseStack, vertices, packedLight, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.m_85849_();
    }

    /** Clear the young flag and every part's rotation. */
    private static void zeroArmorPose(HumanoidModel<?> model) {
        // The young flag is cleared so the piece is drawn at adult proportions.
        model.f_102610_ = false;
        for (ModelPart part : new ModelPart[] {model.f_102808_, model.f_102809_, model.f_102810_, model.f_102812_, model.f_102811_, model.f_102814_, model.f_102813_}) {
            part.f_104203_ = 0.0f;
            part.f_104204_ = 0.0f;
            part.f_104205_ = 0.0f;
        }
    }
}
