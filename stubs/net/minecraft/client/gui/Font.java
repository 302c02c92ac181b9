// Stand-in for Minecraft 1.21.1's Font (the game client cannot be had here): a fixed-size font, 9 px lines and 6 px per character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
