// Stand-in for Brigadier's ArgumentBuilder (Brigadier cannot be had here): collects a node's children and command before it is built.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    /** Builds the given child now and adds it; children with the same name merge when this node is built. */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    protected List<CommandNode<S>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    public abstract CommandNode<S> build();
}
