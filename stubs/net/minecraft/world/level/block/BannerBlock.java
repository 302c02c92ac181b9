// Stand-in for Minecraft 1.21.1's BannerBlock (the game cannot be had here): a standing banner.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

public class BannerBlock extends AbstractBannerBlock {
    public BannerBlock(DyeColor color) {
        super(color);
    }
}
