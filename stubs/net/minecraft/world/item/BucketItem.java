// Stand-in for Minecraft 1.21.1's BucketItem (the game cannot be had here): an empty bucket, or one holding a liquid
// block it pours out.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BucketItem extends Item {
    private final Block content;

    public BucketItem(Block content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /** The liquid block poured out, or null for an empty bucket. */
    public Block getContent() {
        return content;
    }
}
