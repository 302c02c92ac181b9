// Stand-in for Minecraft 1.21.1's Blocks (the game cannot be had here): the few vanilla blocks the jobs need.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

/**
 * Registers only these seventeen vanilla blocks, built with no block properties, unlike Minecraft,
 * whose Blocks registers every vanilla block, each with its own properties.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block WATER = register("water", new LiquidBlock());
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock());
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock());
    public static final Block LEVER = register("lever", new LeverBlock());
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", new PressurePlateBlock());
    public static final Block RED_BED = register("red_bed", new BedBlock());
    public static final Block WHITE_BANNER = register("white_banner", new BannerBlock(DyeColor.WHITE));
    public static final Block RED_BANNER = register("red_banner", new BannerBlock(DyeColor.RED));
    public static final Block BLUE_BANNER = register("blue_banner", new BannerBlock(DyeColor.BLUE));
    public static final Block WHITE_WALL_BANNER = register("white_wall_banner", new WallBannerBlock(DyeColor.WHITE));
    public static final Block RED_WALL_BANNER = register("red_wall_banner", new WallBannerBlock(DyeColor.RED));
    public static final Block BLUE_WALL_BANNER = register("blue_wall_banner", new WallBannerBlock(DyeColor.BLUE));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
