// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty: only what the mod calls, written from its callers.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    public DirectionProperty(String name, Direction... values) { super(name, List.of(values)); }
}
