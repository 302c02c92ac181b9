// Stand-in for Minecraft 1.21.1's BlockEntity (the game cannot be had here): data attached to one block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final String typeId;
    private final BlockPos worldPosition;

    protected BlockEntity(String typeId, BlockPos pos, BlockState state) {
        this.typeId = typeId;
        this.worldPosition = pos.immutable();
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /** The block entity's own data plus its position and type id. */
    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        tag.putString("id", typeId);
        return tag;
    }
}
