// Stand-in for Minecraft 1.21.1's ByteTag (the game cannot be had here): one signed byte, which is also how booleans are stored.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    public static ByteTag valueOf(boolean data) {
        return new ByteTag(data ? (byte) 1 : (byte) 0);
    }

    @Override
    public long getAsLong() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag other && data == other.data;
    }

    @Override
    public int hashCode() {
        return data;
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
