// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: only what the mod calls, written from its callers.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>(Float.class);
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>(Boolean.class);
}
