// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem: only what the mod calls, written from its callers.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** A spawn egg whose entity type comes from a supplier (read when used, after registration). */
public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.type = type;
    }

    @Override
    protected EntityType<? extends Mob> spawnType() { return type.get(); }
}
