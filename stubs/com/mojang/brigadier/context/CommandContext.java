// Stand-in for Brigadier's com.mojang.brigadier.context.CommandContext: only what the mod calls, written from its callers.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) { this.source = source; }

    public S getSource() { return source; }
}
