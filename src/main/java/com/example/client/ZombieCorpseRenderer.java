package com.example.client;

import com.example.block.ZombieCorpseBlock;
import com.example.block.ZombieCorpseBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders Zombie Leader corpses, either lying on the ground or sitting.
 * Uses its own model instance that is posed statically.
 */
public class ZombieCorpseRenderer implements BlockEntityRenderer<ZombieCorpseBlockEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png");

    /** Forward lean — corpse droops forward from the hips. */
    public static final float LEAN_ANGLE = 10f;

    /** Pivot height for the lean rotation. */
    public static final float HIP_HEIGHT = 0.10f;
    /** Backward slide applied to seated corpses. */
    private static final float BACK_OFFSET = 0.15f;

    /**
     * All corpses drawn by this renderer share one model instance. Each pose routine must
     * therefore set every rotation and visibility it depends on, because values left by the
     * previously drawn corpse stay in place.
     */
    private final ZombieLeaderModel model;
    /** Chance that a lying corpse is missing one or two limbs. */
    private static final float DISMEMBER_CHANCE = 0.25f;

    public ZombieCorpseRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new ZombieLeaderModel(context.m_173582_(ModelLayers.f_171223_));
    }

    @Override
    public void m_6922_(ZombieCorpseBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                         MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.m_58900_();

        Direction facing = state.m_61143_(ZombieCorpseBlock.f_54117_);
        boolean lying = state.m_61143_(ZombieCorpseBlock.LYING);

        // The pose pushed here is popped after drawing, so every transform below applies only to
        // this corpse.
        poseStack.m_85836_();

        // Start from block center at ground level
        poseStack.m_85837_(0.5, 0, 0.5);

        if (lying) {
            // Deterministic per-corpse variation from block position.
            RandomSource rand = RandomSource.m_216335_(blockEntity.m_58899_().m_121878_());
            // 1-in-3 chance: lie prone (face down); otherwise on the back.
            boolean prone = rand.m_188503_(3) == 0;
            if (prone) {
                // A lean of -90 or +90 degrees lays the body flat, and the sign picks face down or
                // on the back.
                applySitTransform(poseStack, 180f - facing.m_122435_(), 0f, -90f); // lean forward = face down
                // The rest pose resets visibility and all rotations first, and the randomizing
                // step then overwrites part of them.
                applyLyingCorpsePose(model);
            } else {
                applySitTransform(poseStack, 180f - facing.m_122435_(), 0f, 90f); // lean backward = on the back
                applyLyingCorpsePose(model);
            }
            // Sprawl the limbs randomly and, one in four of the time, remove a limb or two.
            randomizeLyingPose(model, rand, prone);
            applyDismemberment(model, rand);
        } else {
            // Seated corpses use the default 10 degree forward lean and slide back by 0.15.
            applySitTransform(poseStack, 180f - facing.m_122435_(), BACK_OFFSET);

            applyCorpsePose(model);
        }

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(poseStack, vc, packedLight, packedOverlay, 1f, 1f, 1f, 1f);

        poseStack.m_85849_();
    }

    public static void applySitTransform(PoseStack poseStack, float yawDeg, float backOffset) {
        applySitTransform(poseStack, yawDeg, backOffset, LEAN_ANGLE);
    }

    public static void applySitTransform(PoseStack poseStack, float yawDeg, float backOffset, float leanAngle) {
        // Yaw rotation around block center
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDeg));

        // Lean around hip pivot (slightly above feet)
        poseStack.m_85837_(0, HIP_HEIGHT, 0);
        // The lean is applied between raising and lowering by HIP_HEIGHT, so the rotation pivots
        // 0.10 above the ground rather than at the feet.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(leanAngle));
        poseStack.m_85837_(0, -HIP_HEIGHT, 0);

        // Slide backward after the pivot.
        if (backOffset != 0f) {
            // This translation comes after the lean, so the slide follows the leaned frame.
            poseStack.m_85837_(0, 0, backOffset);
        }

        // Entity model coords → world coords: flip X and Y
        poseStack.m_85841_(-1, -1, 1);

        // Shift the model origin relative to the pivot.
        poseStack.m_85837_(0, -0.85f, 0);
    }

    /**
     * Seated corpse pose: head and hat hidden, legs raised forward as if sitting,
     * torso and arms slightly tilted.
     */
    public static void applyCorpsePose(ZombieLeaderModel m) {
        m.f_102610_ = false;
        m.f_102808_.f_104207_ = false; // head
        m.f_102809_.f_104207_ = false; // hat
        // The limbs are shown again because a lying corpse drawn earlier on the shared model may
        // have hidden some.
        m.f_102811_.f_104207_ = true;
        m.f_102812_.f_104207_ = true;
        m.f_102813_.f_104207_ = true;
        m.f_102814_.f_104207_ = true;

        m.f_102810_.f_104203_ = 0.06f;
        m.f_102810_.f_104204_ = 0f;
        m.f_102810_.f_104205_ = 0.05f;

        m.f_102813_.f_104203_ = -1.3f;
        m.f_102813_.f_104204_ = 0.5f;
        m.f_102813_.f_104205_ = 0.1f;

        m.f_102814_.f_104203_ = -1.3f;
        m.f_102814_.f_104204_ = -0.5f;
        m.f_102814_.f_104205_ = -0.1f;

        m.f_102811_.f_104203_ = 0.05f;
        m.f_102811_.f_104204_ = 0f;
        m.f_102811_.f_104205_ = 0.14f;

        m.f_102812_.f_104203_ = -0.08f;
        m.f_102812_.f_104204_ = 0f;
        m.f_102812_.f_104205_ = -0.12f;
    }

    /**
     * Varies a lying-down corpse per instance (seeded from the block position in
     * {@link #m_6922_}): tilts the body, splays the legs, spreads the arms, and for corpses
     * on their back sometimes swings one arm across the body.
     */
    private static void randomizeLyingPose(ZombieLeaderModel m, RandomSource rand, boolean prone) {
        // Body tilt
        m.f_102810_.f_104205_ = (rand.m_188501_() - 0.5f) * 0.2f;
        // The body roll falls in ±0.1 rad and the yaw in ±0.075 rad.
        m.f_102810_.f_104204_ = (rand.m_188501_() - 0.5f) * 0.15f;

        // Legs splayed outward with a little bend
        m.f_102813_.f_104204_ = 0.02f + rand.m_188501_() * 0.48f;      // right leg
        // Leg yaw is 0.02 to 0.50 rad, mirrored between the legs so they always splay outward.
        m.f_102814_.f_104204_ = -(0.02f + rand.m_188501_() * 0.48f);   // left leg
        m.f_102813_.f_104203_ = (rand.m_188501_() - 0.5f) * 0.2f;
        m.f_102814_.f_104203_ = (rand.m_188501_() - 0.5f) * 0.2f;
        m.f_102813_.f_104205_ = rand.m_188501_() * 0.12f;
        m.f_102814_.f_104205_ = -rand.m_188501_() * 0.12f;

        // Arms spread out from the body
        m.f_102811_.f_104205_ = 0.05f + rand.m_188501_() * 1.15f;      // right arm
        // Arm spread is 0.05 to 1.20 rad, mirrored.
        m.f_102812_.f_104205_ = -(0.05f + rand.m_188501_() * 1.15f);   // left arm
        // The clutch draws happen only for corpses on their back, so every later draw differs
        // between prone and back-lying corpses.
        if (!prone && rand.m_188501_() < 0.30f) {
            // On the back only: one arm swung across the body.
            boolean right = rand.m_188499_();
            float clutch = 0.2f + rand.m_188501_() * 0.5f;
            // The clutch angle has the opposite sign to that arm's normal spread, which swings the
            // arm across the body.
            if (right) m.f_102811_.f_104205_ = -clutch; else m.f_102812_.f_104205_ = clutch;
        }
        m.f_102811_.f_104203_ = (rand.m_188501_() - 0.5f) * 0.3f;
        m.f_102812_.f_104203_ = (rand.m_188501_() - 0.5f) * 0.3f;
    }

    /**
     * Makes all limbs visible, then with probability {@link #DISMEMBER_CHANCE} hides one or
     * two randomly picked limbs (the same limb may be picked twice). Head and body are untouched.
     */
    private static void applyDismemberment(ZombieLeaderModel m, RandomSource rand) {
        m.f_102811_.f_104207_ = true;
        m.f_102812_.f_104207_ = true;
        m.f_102813_.f_104207_ = true;
        m.f_102814_.f_104207_ = true;
        // In 75% of cases the corpse keeps all four limbs.
        if (rand.m_188501_() >= DISMEMBER_CHANCE) return;
        ModelPart[] limbs = {m.f_102811_, m.f_102812_, m.f_102813_, m.f_102814_};
        // Remove 1-2 limbs.
        int rips = 1 + rand.m_188503_(2);
        for (int i = 0; i < rips; i++) {
            // Indices may repeat, so two rips can hide just one limb. Exactly two limbs go missing
            // with chance 0.25 × 1/2 × 3/4 ≈ 9.4%.
            limbs[rand.m_188503_(limbs.length)].f_104207_ = false;
        }
    }

    /**
     * Lying-on-back / lying-face-down rest pose: head and hat hidden, body straight,
     * legs slightly splayed and arms angled out from the body.
     */
    public static void applyLyingCorpsePose(ZombieLeaderModel m) {
        m.f_102610_ = false;
        m.f_102808_.f_104207_ = false; // head
        m.f_102809_.f_104207_ = false; // hat
        m.f_102811_.f_104207_ = true;
        m.f_102812_.f_104207_ = true;
        m.f_102813_.f_104207_ = true;
        m.f_102814_.f_104207_ = true;

        m.f_102810_.f_104203_ = 0.0f;     // body X
        m.f_102810_.f_104204_ = 0.0f;     // body Y
        m.f_102810_.f_104205_ = 0.0f;     // body Z

        m.f_102813_.f_104203_ = 0f;       // right leg X (straight)
        m.f_102813_.f_104204_ = 0.10f;    // right leg Y
        m.f_102813_.f_104205_ = 0.04f;    // right leg Z
        m.f_102814_.f_104203_ = 0f;       // left leg X
        m.f_102814_.f_104204_ = -0.10f;   // left leg Y
        m.f_102814_.f_104205_ = -0.04f;   // left leg Z

        m.f_102811_.f_104203_ = 0f;       // right arm X
        m.f_102811_.f_104204_ = 0f;       // right arm Y
        m.f_102811_.f_104205_ = 0.35f;    // right arm Z (out from the body)
        m.f_102812_.f_104203_ = 0f;       // left arm X
        m.f_102812_.f_104204_ = 0f;
        m.f_102812_.f_104205_ = -0.30f;   // left arm Z (out from the body)
    }

}
