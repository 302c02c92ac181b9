// Stand-in for Minecraft 1.21.1's BedBlock (the game cannot be had here): nothing happens on a daytime right click.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
}
