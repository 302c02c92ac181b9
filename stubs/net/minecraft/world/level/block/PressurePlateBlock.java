// Stand-in for Minecraft 1.21.1's PressurePlateBlock (the game cannot be had here): nothing happens on a daytime right click.
package net.minecraft.world.level.block;

public class PressurePlateBlock extends Block {
}
