// Stand-in for Minecraft 1.21.1's Items (the game cannot be had here): the vanilla items the jobs need.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item STONE = blockItem("stone", Blocks.STONE);
    public static final Item CHEST = blockItem("chest", Blocks.CHEST);
    public static final Item OAK_DOOR = blockItem("oak_door", Blocks.OAK_DOOR);
    public static final Item OAK_TRAPDOOR = blockItem("oak_trapdoor", Blocks.OAK_TRAPDOOR);
    public static final Item OAK_FENCE_GATE = blockItem("oak_fence_gate", Blocks.OAK_FENCE_GATE);
    public static final Item STONE_BUTTON = blockItem("stone_button", Blocks.STONE_BUTTON);
    public static final Item LEVER = blockItem("lever", Blocks.LEVER);
    public static final Item STONE_PRESSURE_PLATE = blockItem("stone_pressure_plate", Blocks.STONE_PRESSURE_PLATE);
    public static final Item RED_BED = blockItem("red_bed", Blocks.RED_BED);
    public static final Item WHITE_BANNER = register("white_banner", new BannerItem((BannerBlock) Blocks.WHITE_BANNER, new Item.Properties().stacksTo(16)));
    public static final Item RED_BANNER = register("red_banner", new BannerItem((BannerBlock) Blocks.RED_BANNER, new Item.Properties().stacksTo(16)));
    public static final Item BLUE_BANNER = register("blue_banner", new BannerItem((BannerBlock) Blocks.BLUE_BANNER, new Item.Properties().stacksTo(16)));
    /**
     * Bucket contents are blocks here, null when empty; the game's BucketItem holds a fluid,
     * Fluids.EMPTY for this one and Fluids.WATER for the water bucket.
     */
    public static final Item BUCKET = register("bucket", new BucketItem(null, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Blocks.WATER, new Item.Properties().stacksTo(1)));

    private Items() {
    }

    private static Item blockItem(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
