// Stand-in for Minecraft 1.21.1's Checkbox (the game client cannot be had here): a labelled box that flips on each click and tells its listener.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private static final int GAP = 4;

    private final Font font;
    private final OnValueChange onValueChange;
    private boolean selected;

    private Checkbox(int x, int y, int width, int height, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, height, message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    /** The label, right of the square box (which is as tall as the widget). */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, message.getString(), x + height + GAP, y + (height - font.lineHeight) / 2, 0xFFE0E0E0);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private int maxWidth = Integer.MAX_VALUE;
        private boolean selected;
        private OnValueChange onValueChange = (checkbox, value) -> { };

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        /** Caps the clickable width: box, gap and label together. */
        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** The box is a square as tall as a line plus 8 px, and the label widens the widget. */
        public Checkbox build() {
            int box = font.lineHeight + 8;
            int width = Math.min(box + GAP + font.width(message.getString()), maxWidth);
            return new Checkbox(x, y, width, box, message, font, selected, onValueChange);
        }
    }
}
