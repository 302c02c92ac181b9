// Stand-in for NeoForge's BlockEvent (the loader cannot be had here): a block about to be broken, placed, or flowed
// into; each may be cancelled.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedState, Entity entity) {
            super(level, pos, placedState);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent implements ICancellableEvent {
        private final BlockPos liquidPos;
        private BlockState newState;

        public FluidPlaceBlockEvent(Level level, BlockPos pos, BlockPos liquidPos, BlockState newState) {
            super(level, pos, level.getBlockState(pos));
            this.liquidPos = liquidPos;
            this.newState = newState;
        }

        public BlockPos getLiquidPos() {
            return liquidPos;
        }

        public BlockState getNewState() {
            return newState;
        }

        public void setNewState(BlockState newState) {
            this.newState = newState;
        }
    }
}
