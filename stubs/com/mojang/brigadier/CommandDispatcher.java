// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: only what the mod calls, written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /**
     * Stand-in: runs a typed line ("/a b c" or "a b c") as the source. Each word must match a literal
     * whose requirement the source meets; the last one's command runs and its result is returned.
     * Throws IllegalArgumentException for an unknown or incomplete command.
     */
    public int execute(String line, S source) {
        String s = line.strip();
        if (s.startsWith("/")) s = s.substring(1);
        List<? extends ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : s.split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> c : level)
                if (c instanceof LiteralArgumentBuilder<?> l && l.literal.equals(word) && c.requirement.test(source)) next = c;
            if (next == null) throw new IllegalArgumentException((node == null ? "Unknown command: " : "Incorrect argument for command: ") + line.strip());
            node = next;
            level = next.children;
        }
        if (node == null || node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + line.strip());
        return node.command.run(new CommandContext<>(source));
    }
}
