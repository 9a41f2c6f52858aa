// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: only what the mod calls, written from its callers.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with which permission level; feedback and failures are kept for the host to print. */
public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    public final List<Component> feedback = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, Vec3 position, int permission) {
        this.level = level;
        this.position = position;
        this.permission = permission;
    }

    public ServerLevel m_81372_() { return level; }

    public Vec3 m_81371_() { return position; }

    public boolean m_6761_(int level) { return permission >= level; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { feedback.add(message.get()); }

    public void m_81352_(Component message) { failures.add(message); }
}
