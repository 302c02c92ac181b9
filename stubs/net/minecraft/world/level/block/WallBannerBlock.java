// Stand-in for Minecraft 1.21.1's WallBannerBlock (the game cannot be had here): a banner hung on a wall.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

public class WallBannerBlock extends AbstractBannerBlock {
    public WallBannerBlock(DyeColor color) {
        super(color);
    }
}
