// Stand-in for Minecraft 1.21.1's NBT Tag (the game cannot be had here): the common face of every NBT value, with the game's type ids.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    /** A deep copy: changing the copy never changes this tag. */
    Tag copy();

    /** Writes the payload only (no type id, no name), in the binary NBT layout. */
    void write(DataOutput output) throws IOException;
}
