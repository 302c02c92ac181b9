// Stand-in for Brigadier's LiteralArgumentBuilder (Brigadier cannot be had here): builds a node matched by an exact word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public LiteralCommandNode<S> build() {
        // The node gets only the name and command, with no requirement or redirect, unlike
        // Brigadier's builder, which passes those as well.
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, getCommand());
        for (CommandNode<S> argument : getArguments()) {
            node.addChild(argument);
        }
        return node;
    }
}
