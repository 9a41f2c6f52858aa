package com.example.client;

import com.example.entity.ZombieLeaderEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The zombie leader's humanoid model. {@link ZombieLeaderRenderer} subclasses it for the
 * ritual and mounted poses, and {@link ZombieCorpseRenderer} poses one instance as a corpse.
 */
public class ZombieLeaderModel extends HumanoidModel<ZombieLeaderEntity> {
    public ZombieLeaderModel(ModelPart root) {
        super(root);
    }
}
