// Stand-in for Minecraft 1.21.1's LiquidBlock (the game cannot be had here): water, whose "level" grows as it spreads.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock() {
        super(Map.of("level", 0));
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return FluidState.WATER;
    }
}
