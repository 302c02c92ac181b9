// Stand-in for Minecraft 1.21.1's Level (the game cannot be had here): one dimension's blocks, block entities and time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * Fixed for every dimension; in the game the nether and end span 0 to 256.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public RegistryAccess registryAccess() {
        // Empty here, not the server's loaded registries.
        return RegistryAccess.EMPTY;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Puts a state at pos; a new block gets a new block entity, a changed property keeps the old one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Positions outside the build height are not refused, unlike the game.
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(key, state);
            if (blockEntity != null) {
                blockEntities.put(key, blockEntity);
            }
        }
        return !old.equals(state);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        if (getBlockState(pos).isAir()) {
            return false;
        }
        // dropBlock and entity are ignored; the game drops items when dropBlock is true.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
}
