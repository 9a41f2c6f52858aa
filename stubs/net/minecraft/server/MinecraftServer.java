// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: only what the mod calls, written from its callers.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Holds the overworld, the players, the tick count, the command dispatcher and a task queue run each tick. */
public class MinecraftServer implements Executor {
    public record WorldOptions(long m_245499_) {}
    public record WorldData(WorldOptions m_246337_) {}

    /** The player list: players in join order. */
    public static class PlayerList {
        public final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> m_11314_() { return players; }

        public ServerPlayer m_11259_(UUID id) {
            for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
            return null;
        }
    }

    private final RegistryAccess registries;
    private final WorldData worldData;
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private ServerLevel overworld;
    public int tickCount;

    /** Stand-in host constructor; the new server becomes ServerLifecycleHooks' current one. */
    public MinecraftServer(RegistryAccess registries, long seed) {
        this.registries = registries;
        this.worldData = new WorldData(new WorldOptions(seed));
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public void setOverworld(ServerLevel level) { overworld = level; }

    public ServerLevel m_129783_() { return overworld; }

    public Iterable<ServerLevel> m_129785_() { return overworld == null ? List.of() : List.of(overworld); }

    public RegistryAccess m_206579_() { return registries; }

    public WorldData m_129910_() { return worldData; }

    public PlayerList m_6846_() { return playerList; }

    /** Queues the task; it runs on the next tick. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** Stand-in host tick: ServerTickEvent START, queued tasks, the overworld's tick, ServerTickEvent END. */
    public void tickStandIn() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (int n = tasks.size(); n > 0; n--) {
            Runnable r = tasks.poll();
            if (r == null) break;
            r.run();
        }
        if (overworld != null) overworld.tickStandIn();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
