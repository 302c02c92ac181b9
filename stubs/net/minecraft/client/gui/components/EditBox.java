// Stand-in for Minecraft 1.21.1's EditBox (the game client cannot be had here): a one-line text field, typed into at the end while focused, guarded by a length limit and a filter.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Also cuts the current text down to the new limit. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    /** Text the filter rejects is ignored; text over the limit is cut to it. */
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public String getValue() {
        return value;
    }

    /** Later edits are kept only if the whole resulting text passes the filter. */
    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /**
     * Appends the character while the field is focused and visible. A control character is not
     * consumed; a printable one is consumed even when the limit or the filter drops it.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || Character.isISOControl(codePoint)) {
            return false;
        }
        String result = value + codePoint;
        if (result.length() <= maxLength && filter.test(result)) {
            value = result;
        }
        return true;
    }

    /** Draws the text typed so far, if any, inset from the left edge. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!value.isEmpty()) {
            guiGraphics.drawString(font, value, x + 4, y + (height - font.lineHeight) / 2, 0xFFE0E0E0);
        }
    }
}
