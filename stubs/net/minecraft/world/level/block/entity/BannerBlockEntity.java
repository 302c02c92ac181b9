// Stand-in for Minecraft 1.21.1's BannerBlockEntity (the game cannot be had here): a banner whose own data is its
// colour, the same data a banner item carries in minecraft:block_entity_data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
    public static final String TYPE_ID = "minecraft:banner";

    private final DyeColor baseColor;

    public BannerBlockEntity(BlockPos pos, BlockState state, DyeColor baseColor) {
        super(TYPE_ID, pos, state);
        this.baseColor = baseColor;
    }

    /** The banner's own data for a colour. */
    public static CompoundTag bannerData(DyeColor color) {
        CompoundTag tag = new CompoundTag();
        tag.putString("base_color", color.getName());
        return tag;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        for (String key : bannerData(baseColor).getAllKeys()) {
            tag.put(key, bannerData(baseColor).get(key));
        }
    }
}
