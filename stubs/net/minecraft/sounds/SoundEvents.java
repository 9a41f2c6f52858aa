// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: only what the mod calls, written from its callers.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11668_ = reg("block.anvil.land");
    public static final SoundEvent f_11852_ = reg("entity.enderman.teleport");
    public static final SoundEvent f_11868_ = reg("entity.evoker.prepare_summon");
    public static final SoundEvent f_12031_ = reg("entity.illusioner.mirror_move");
    public static final SoundEvent f_12346_ = reg("item.shield.block");
    public static final SoundEvent f_12363_ = reg("block.smithing_table.use");
    public static final SoundEvent f_12404_ = reg("item.totem.use");

    static {
        // The goat horn variants are looked up by id ("item.goat_horn.sound.0" ...) from the registry.
        for (int i = 0; i < 8; i++) reg("item.goat_horn.sound." + i);
    }

    private static SoundEvent reg(String path) {
        SoundEvent e = new SoundEvent(new ResourceLocation("minecraft", path));
        BuiltInRegistries.f_256894_.register("minecraft:" + path, e);
        return e;
    }
}
