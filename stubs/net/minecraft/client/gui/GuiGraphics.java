// Stand-in for Minecraft 1.21.1's GuiGraphics (the game client cannot be had here): nothing reaches a display; every text and fill drawn is recorded in public lists.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** The drawn strings, in drawing order. */
    public final List<String> texts = new ArrayList<>();
    /** The filled rectangles, in drawing order: "x1,y1,x2,y2 #AARRGGBB". */
    public final List<String> fills = new ArrayList<>();

    /** Draws text with its left edge at x; returns the x just past its end. */
    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(text);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(x1 + "," + y1 + "," + x2 + "," + y2 + " " + hex(color));
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
