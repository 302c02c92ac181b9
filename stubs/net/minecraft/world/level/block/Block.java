// Stand-in for Minecraft 1.21.1's Block (the game cannot be had here): a block type with default property values,
// an optional block entity and an optional right-click effect.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    /** setBlock flags: notify neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;

    private final Map<String, Object> defaultProperties;

    public Block() {
        this(Map.of());
    }

    protected Block(Map<String, Object> defaultProperties) {
        this.defaultProperties = defaultProperties;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, defaultProperties);
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public FluidState getFluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** The block's own reaction to a right click with the use not denied. */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) {
        return InteractionResult.PASS;
    }

    /** Flips a boolean property in the world, as doors, gates and levers do. */
    protected static InteractionResult toggle(BlockState state, Level level, BlockPos pos, String property) {
        boolean value = state.getValue(property);
        level.setBlock(pos, state.setValue(property, !value), UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
