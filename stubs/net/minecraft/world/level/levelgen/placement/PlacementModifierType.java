// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementModifierType: a registered type handing back its codec.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    Codec<P> codec();
}
