// Stand-in for Brigadier's com.mojang.brigadier.builder.LiteralArgumentBuilder: only what the mod calls, written from its callers.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public final String literal;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }
}
