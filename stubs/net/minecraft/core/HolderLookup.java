// Stand-in for Minecraft 1.21.1's HolderLookup (the game cannot be had here): only the Provider type that save/load methods take.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Marker for the registry access handed to saved-data save and load; nothing here reads from it. */
    interface Provider {
    }
}
