// Stand-in for Brigadier's com.mojang.brigadier.Command: only what the mod calls, written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
