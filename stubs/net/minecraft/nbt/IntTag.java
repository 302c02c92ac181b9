// Stand-in for Minecraft 1.21.1's IntTag (the game cannot be had here): one 32-bit int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * This always creates a new tag, while the game's valueOf returns cached instances for small
     * values.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public long getAsLong() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag other && data == other.data;
    }

    @Override
    public int hashCode() {
        return data;
    }

    @Override
    public String toString() {
        return Integer.toString(data);
    }
}
