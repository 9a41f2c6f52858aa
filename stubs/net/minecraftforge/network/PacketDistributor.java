// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: only what the mod calls, written from its callers.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** A kind of target; with() binds it to its argument. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("TRACKING_ENTITY_AND_SELF");

    private final String name;

    private PacketDistributor(String name) { this.name = name; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input.get()); }

    @Override public String toString() { return name; }

    public record PacketTarget(PacketDistributor<?> distributor, Object argument) {}
}
