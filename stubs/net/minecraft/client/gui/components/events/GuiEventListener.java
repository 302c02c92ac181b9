// Stand-in for Minecraft 1.21.1's GuiEventListener (the game client cannot be had here): a screen element that can take clicks, keys, typed characters and focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** Returns true when the click was handled. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    void setFocused(boolean focused);
}
