// Stand-in for Minecraft 1.21.1's RegistryAccess (the game cannot be had here): the registries a level hands to saving code.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
