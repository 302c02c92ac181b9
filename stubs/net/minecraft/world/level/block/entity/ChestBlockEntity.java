// Stand-in for Minecraft 1.21.1's ChestBlockEntity (the game cannot be had here): a container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super("minecraft:chest", pos, state);
    }
}
