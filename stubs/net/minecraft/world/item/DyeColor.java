// Stand-in for Minecraft 1.21.1's DyeColor (the game cannot be had here): the dye colours of the host's banners.
package net.minecraft.world.item;

import java.util.Locale;

public enum DyeColor {
    WHITE, BLUE, RED;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
