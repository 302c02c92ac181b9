// Stand-in for Minecraft 1.21.1's CreativeModeTab (the game cannot be had here): a tab and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
