// Stand-in for Minecraft 1.21.1's chat Component (the game cannot be had here): a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, without formatting. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
