// Stand-in for Minecraft 1.21.1's LongTag (the game cannot be had here): one 64-bit long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /**
     * This always creates a new tag, while the game's valueOf returns cached instances for small
     * values.
     */
    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public long getAsLong() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag other && data == other.data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
