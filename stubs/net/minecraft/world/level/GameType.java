// Stand-in for Minecraft 1.21.1's GameType (the game cannot be had here): a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
