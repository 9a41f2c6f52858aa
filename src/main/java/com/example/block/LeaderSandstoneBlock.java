/*
 * A plain block adding no behavior; all it does comes from the properties passed to its
 * constructor.
 */
package com.example.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 统帅砂岩：将领压平岛屿时铺在台面的砂岩。属性由 ModBlockEntities 给出（复制砂岩、不可破坏），
 * 只有空中压制（将领的与压制之书的）会把它打碎。
 */
public class LeaderSandstoneBlock extends Block {

    public LeaderSandstoneBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
