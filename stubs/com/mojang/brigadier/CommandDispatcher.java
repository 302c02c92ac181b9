// Stand-in for Brigadier's CommandDispatcher (Brigadier cannot be had here): holds the command tree, parses a typed line down it and runs the command found.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final CommandNode<S> root = new RootNode<>();

    /** Adds the command to the tree; a literal already registered under the same name gets the new children merged in. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return built;
    }

    /**
     * Parses the line (no leading slash) and runs the command of the deepest node reached. Throws the
     * single argument error met at that point, "Incorrect argument for command" for unparsed text after a
     * known command word, and "Unknown or incomplete command, see below for error" for an unknown first
     * word or a line that stops at a node without a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, reader, new HashMap<>(), false);
        if (parse.cursor < input.length()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.get(0);
            }
            throw (parse.consumedAny ? UNKNOWN_ARGUMENT : UNKNOWN_COMMAND).create();
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            throw UNKNOWN_COMMAND.create();
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, boolean consumedAny) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw EXPECTED_SEPARATOR.create();
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, childArguments, true));
            } else {
                potentials.add(new Parse<>(child, childArguments, reader.getCursor(), List.of(), true));
            }
        }
        reader.setCursor(start);
        if (potentials.isEmpty()) {
            return new Parse<>(node, arguments, start, errors, consumedAny);
        }
        // Prefer a parse that used the whole line, then one without errors.
        potentials.sort(Comparator.<Parse<S>, Boolean>comparing(p -> p.cursor < reader.getTotalLength())
                .thenComparing(p -> !p.errors.isEmpty()));
        return potentials.get(0);
    }

    /** An exactly matching literal child alone if there is one, else the argument children. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        String remaining = reader.getRemaining();
        int end = remaining.indexOf(ARGUMENT_SEPARATOR);
        CommandNode<S> literal = node.getChild(end < 0 ? remaining : remaining.substring(0, end));
        if (literal instanceof LiteralCommandNode) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
                            List<CommandSyntaxException> errors, boolean consumedAny) {
    }

    private static final class RootNode<S> extends CommandNode<S> {
        RootNode() {
            super("", null);
        }

        @Override
        public void parse(StringReader reader, Map<String, Object> arguments) {
            throw new UnsupportedOperationException("The root of the command tree matches no text");
        }
    }
}
