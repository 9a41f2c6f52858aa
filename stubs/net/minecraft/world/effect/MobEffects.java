// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: only what the mod calls, written from its callers.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffects {
    public static final MobEffect f_19596_ = register("speed");
    public static final MobEffect f_19597_ = register("slowness");
    public static final MobEffect f_19610_ = register("blindness");
    public static final MobEffect f_19613_ = register("weakness");
    public static final MobEffect f_19621_ = register("luck");
    public static final MobEffect f_19590_ = register("unluck");

    /**
     * Effects here carry only a name, not Minecraft's category and colour.
     */
    private static MobEffect register(String id) {
        return BuiltInRegistries.MOB_EFFECT.register("minecraft:" + id, new MobEffect(id));
    }
}
