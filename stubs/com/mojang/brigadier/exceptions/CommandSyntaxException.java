// Stand-in for Brigadier's CommandSyntaxException (Brigadier cannot be had here): a command that cannot be parsed or run, with the text to show.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString());
        this.type = type;
        this.message = message;
    }

    /** Just the message text. */
    @Override
    public String getMessage() {
        return message.getString();
    }
}
