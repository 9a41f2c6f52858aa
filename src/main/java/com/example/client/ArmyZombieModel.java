package com.example.client;

import com.example.entity.ArmyZombieEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.Items;

/**
 * Army zombie model: leans the upper body forward while charging, raises the
 * off-arm when blocking with a shield and holds the reins while riding a horse.
 */
public class ArmyZombieModel extends ZombieModel<ArmyZombieEntity> {
    /**
     * Rest positions are copied once here, so later changes to the model's default layout are not
     * picked up.
     */
    private static final float COUCH_LEAN = 35.0f;
    // Waist height in model units.
    private static final float WAIST_Y = 12.0f;
    private static final float HEAD_COUNTER = 0.75f;
    private static final float LANCE_ARM_PITCH = -75.0f;
    private static final float LANCE_ARM_YAW = -8.0f;
    private static final float REIN_ARM_PITCH = -30.0f;
    private static final float REIN_ARM_YAW = 15.0f;

    // Rest positions captured at construction.
    private final float[] defHead = capture(this.f_102808_);
    private final float[] defBody = capture(this.f_102810_);
    private final float[] defRightArm = capture(this.f_102811_);
    private final float[] defLeftArm = capture(this.f_102812_);

    /**
     * The rest-position field initializers run after super(root) returns, so the parts they read
     * are already assigned.
     */
    public ArmyZombieModel(ModelPart root) {
        super(root);
    }

    private static float[] capture(ModelPart part) {
        return new float[] {part.f_104200_, part.f_104201_, part.f_104202_};
    }

    /**
     * Tilt a model part around the waist ({@link #WAIST_Y}) instead of its own
     * pivot, adding {@code theta * rotScale} to its pitch.
     */
    private void lean(ModelPart part, float[] def, float theta, float rotScale) {
        float cos = Mth.m_14089_(theta);
        float sin = Mth.m_14031_(theta);
        // Position is rebuilt from the captured rest values, never from the current ones, so
        // calling this every frame does not drift.
        float relY = def[1] - WAIST_Y;
        float relZ = def[2];
        // Example: theta 0.61086524 (35 degrees), def y 0, z 0 gives relY -12, so y = 12 - 12 *
        // 0.819 = 2.17 and z = -12 * 0.574 = -6.88.
        part.f_104201_ = WAIST_Y + relY * cos - relZ * sin;
        part.f_104202_ = relY * sin + relZ * cos;
        // Pitch is added, not set, so this relies on the pitch having been written fresh earlier
        // in the same frame.
        part.f_104203_ += theta * rotScale;
    }

    private void resetPart(ModelPart part, float[] def) {
        part.f_104200_ = def[0];
        part.f_104201_ = def[1];
        part.f_104202_ = def[2];
    }

    /**
     * Vanilla walk swing for both arms plus a small constant outward roll.
     */
    public static void applyArmsDown(HumanoidModel<?> model, float limbSwing, float limbSwingAmount) {
        // The right arm is offset by PI so the arms swing in opposite directions; a
        // limbSwingAmount of 0 leaves both pitches at 0.
        model.f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
        model.f_102812_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        model.f_102811_.f_104204_ = 0.0f;
        model.f_102812_.f_104204_ = 0.0f;
        model.f_102811_.f_104205_ = 0.05f;
        model.f_102812_.f_104205_ = -0.05f;
    }

    private void armsDown(float limbSwing, float limbSwingAmount) {
        applyArmsDown(this, limbSwing, limbSwingAmount);
    }

    @Override
    public void m_6973_(ArmyZombieEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs first so every override below replaces the pose the superclass just wrote.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (!entity.isCharging()) {
            // Undo any lean left over from the previous charge frame.
            resetPart(this.f_102808_, defHead);
            resetPart(this.f_102810_, defBody);
            resetPart(this.f_102811_, defRightArm);
            resetPart(this.f_102812_, defLeftArm);
            // Headwear follows the head back.
            this.f_102809_.m_104315_(this.f_102808_);
            // Raise the off-arm while blocking with an off-hand shield.
            boolean blocking = entity.m_6117_() && entity.m_7655_() == InteractionHand.OFF_HAND
                    && entity.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_);
            if (blocking) {
                this.f_102812_.f_104203_ = -0.94f;
                this.f_102812_.f_104204_ = 0.52f;
                this.f_102812_.f_104205_ = 0.0f;
                // Same swing formula as applyArmsDown's right arm; keep the two in step.
                this.f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
                this.f_102811_.f_104204_ = 0.0f;
                this.f_102811_.f_104205_ = 0.05f;
            } else if (!(this.f_102608_ > 0.0f)) {
                // Riding a horse: right arm forward on the reins, left arm hanging.
                if (entity.m_20202_() instanceof AbstractHorse) {
                    // -11 * PI / 36 is -55 degrees, -0.31415927 is -18 degrees, and the roll is +8
                    // degrees.
                    this.f_102811_.f_104203_ = -(float) (Math.PI * 11.0 / 36.0);
                    this.f_102811_.f_104204_ = -0.31415927f;
                    this.f_102811_.f_104205_ = 8.0f * (float) (Math.PI / 180.0);
                    this.f_102812_.f_104203_ = 0.0f;
                    this.f_102812_.f_104204_ = 0.0f;
                    this.f_102812_.f_104205_ = -0.05f;
                } else {
                    // Otherwise let the arms hang and swing.
                    armsDown(limbSwing, limbSwingAmount);
                }
            }
            // Returning here keeps non-charging frames out of the lean below.
            return;
        }
        // Charging: lean the upper body forward about the waist, arms hanging straight.
        float lean = (float) Math.toRadians(COUCH_LEAN);
        // 0.61086524 rad is 35 degrees. The body pitches by the full angle, the head by a quarter,
        // but both move about the same waist so the head stays on the body.
        lean(this.f_102810_, defBody, lean, 1.0f);
        lean(this.f_102808_, defHead, lean, 0.25f);
        // Headwear follows the head.
        this.f_102809_.m_104315_(this.f_102808_);
        // A rotScale of 0 moves only the position; the pitch, yaw and roll are then overwritten so
        // the arms hang straight whatever the lean.
        lean(this.f_102811_, defRightArm, lean, 0.0f);
        this.f_102811_.f_104203_ = 0.0f;
        this.f_102811_.f_104204_ = 0.0f;
        this.f_102811_.f_104205_ = 0.05f;
        lean(this.f_102812_, defLeftArm, lean, 0.0f);
        this.f_102812_.f_104203_ = 0.0f;
        this.f_102812_.f_104204_ = 0.0f;
        this.f_102812_.f_104205_ = -0.05f;
    }
}
