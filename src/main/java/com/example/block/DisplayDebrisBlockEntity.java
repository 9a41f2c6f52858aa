/*
 * Holds no data of its own; it only binds each display-debris block to the DISPLAY_DEBRIS type
 * registered in ModBlockEntities.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayDebrisBlockEntity extends BlockEntity {

    public DisplayDebrisBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DISPLAY_DEBRIS.get(), pos, state);
    }
}
