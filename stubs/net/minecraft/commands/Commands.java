// Stand-in for Minecraft's net.minecraft.commands.Commands: only what the mod calls, written from its callers.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return new LiteralArgumentBuilder<>(name); }
}
