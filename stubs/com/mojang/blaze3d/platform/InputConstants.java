// Stand-in for Minecraft 1.21.1's InputConstants (the game client cannot be had here): kinds of input a key binding uses.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_APOSTROPHE = 39;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
