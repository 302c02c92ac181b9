// Stand-in for Minecraft 1.21.1's ButtonBlock (the game cannot be had here): a right click presses it.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ButtonBlock extends Block {
    public ButtonBlock() {
        super(Map.of("powered", false));
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) {
        if (state.<Boolean>getValue("powered")) {
            return InteractionResult.CONSUME;
        }
        level.setBlock(pos, state.setValue("powered", true), UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }
}
