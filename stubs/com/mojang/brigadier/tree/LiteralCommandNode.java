// Stand-in for Brigadier's LiteralCommandNode (Brigadier cannot be had here): a node matched by one exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Map;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command) {
        super(literal, command);
    }

    public String getLiteral() {
        return getName();
    }

    /** Matches the literal only as a whole word: it must be followed by a space or the end of the line. */
    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        String remaining = reader.getRemaining();
        String literal = getLiteral();
        if (remaining.startsWith(literal) && (remaining.length() == literal.length() || remaining.charAt(literal.length()) == ' ')) {
            reader.setCursor(reader.getCursor() + literal.length());
            return;
        }
        throw new SimpleCommandExceptionType(new LiteralMessage("Expected literal " + literal)).create();
    }
}
