// Stand-in for Minecraft 1.21.1's ChatFormatting (the game cannot be had here): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED,
    GOLD,
    GREEN,
    AQUA,
    RED,
    YELLOW
}
