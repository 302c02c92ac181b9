// Stand-in for Minecraft 1.21.1's ItemStack (the game cannot be had here): a count of one item; a banner stack carries
// its banner data in the minecraft:block_entity_data component.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BannerBlockEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        // Clamps to the stack size, so three water buckets give count 1; the game keeps the given
        // count.
        this.count = this.item == null ? 0 : Math.min(count, this.item.getMaxStackSize());
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * An empty stack is written here; the game's save throws IllegalStateException for it.
     */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        tag.putInt("count", count);
        if (item instanceof BannerItem banner) {
            CompoundTag blockEntityData = new CompoundTag();
            blockEntityData.putString("id", BannerBlockEntity.TYPE_ID);
            blockEntityData.put("tag", BannerBlockEntity.bannerData(banner.getColor()));
            CompoundTag components = new CompoundTag();
            components.put("minecraft:block_entity_data", blockEntityData);
            tag.put("components", components);
        }
        return tag;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item;
    }
}
