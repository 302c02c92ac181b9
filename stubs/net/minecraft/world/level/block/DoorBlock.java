// Stand-in for Minecraft 1.21.1's DoorBlock (the game cannot be had here): a right click opens or closes it.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DoorBlock extends Block {
    public DoorBlock() {
        super(Map.of("open", false));
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) {
        return toggle(state, level, pos, "open");
    }
}
