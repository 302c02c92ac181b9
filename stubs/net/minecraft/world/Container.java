// Stand-in for Minecraft 1.21.1's Container (the game cannot be had here): a block entity holding item slots.
package net.minecraft.world;

public interface Container {
}
