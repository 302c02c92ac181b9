// Stand-in for Minecraft 1.21.1's AbstractBannerBlock (the game cannot be had here): a banner of one colour with its
// block entity, standing or on a wall.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractBannerBlock extends Block {
    private final DyeColor color;

    protected AbstractBannerBlock(DyeColor color) {
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BannerBlockEntity(pos, state, color);
    }
}
