// Stand-in for Brigadier's StringReader (Brigadier cannot be had here): a cursor over a command line, with the word, string and boolean readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private static final CommandExceptionType INVALID_BOOL = new CommandExceptionType() { };
    private static final CommandExceptionType INVALID_ESCAPE = new CommandExceptionType() { };
    /**
     * Every error this reader throws is made without the input text or cursor position, unlike
     * Brigadier's StringReader, which uses createWithContext so the message also says where
     * reading stopped.
     */
    private static final SimpleCommandExceptionType EXPECTED_BOOL =
            new SimpleCommandExceptionType(new LiteralMessage("Expected boolean"));
    private static final SimpleCommandExceptionType EXPECTED_START_OF_QUOTE =
            new SimpleCommandExceptionType(new LiteralMessage("Expected quote to start a string"));
    private static final SimpleCommandExceptionType EXPECTED_END_OF_QUOTE =
            new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getTotalLength() {
        return string.length();
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    /** Reads [0-9A-Za-z_.+-]* from the cursor; may be empty. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads "..." or '...'; a backslash escapes the quote character or another backslash. */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char quote = peek();
        if (!isQuotedStringStart(quote)) {
            throw EXPECTED_START_OF_QUOTE.create();
        }
        skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    setCursor(cursor - 1);
                    throw new CommandSyntaxException(INVALID_ESCAPE,
                            new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw EXPECTED_END_OF_QUOTE.create();
    }

    /** A quoted string if the next character is a quote, else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && isQuotedStringStart(peek())) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.isEmpty()) {
            throw EXPECTED_BOOL.create();
        }
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }
        cursor = start;
        throw new CommandSyntaxException(INVALID_BOOL,
                new LiteralMessage("Invalid boolean, expected true or false but found '" + value + "'"));
    }
}
