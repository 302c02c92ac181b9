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

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, Entity entity) {
            super(level, pos);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent implements ICancellableEvent {
        /**
         * The new state is fixed in this stub, while NeoForge's event also has setNewState so
         * handlers can change the block the fluid makes.
         */
        private final BlockState newState;

        public FluidPlaceBlockEvent(Level level, BlockPos pos, BlockState newState) {
            super(level, pos);
            this.newState = newState;
        }

        public BlockState getNewState() {
            return newState;
        }
    }
}
