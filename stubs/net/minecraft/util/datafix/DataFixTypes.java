// Stand-in for Minecraft 1.21.1's DataFixTypes (the game cannot be had here): saved data may name one; nothing is upgraded here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    SAVED_DATA_COMMAND_STORAGE
}
