// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParams: only what the mod calls, written from its callers.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    /** origin: centre of the broken block. */
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>("origin");
    /** this_entity: the entity that broke the block, when one did. */
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>("this_entity");
}
