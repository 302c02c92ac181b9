// Stand-in for Minecraft 1.21.1's BannerItem (the game cannot be had here): places a banner of its colour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.BannerBlock;

public class BannerItem extends BlockItem {
    public BannerItem(BannerBlock block, Properties properties) {
        super(block, properties);
    }

    public DyeColor getColor() {
        return ((BannerBlock) getBlock()).getColor();
    }
}
