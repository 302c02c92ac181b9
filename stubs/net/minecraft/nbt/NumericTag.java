// Stand-in for Minecraft 1.21.1's NumericTag (the game cannot be had here): lets the number getters read any stored number type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public int getAsInt() {
        return (int) getAsLong();
    }

    public byte getAsByte() {
        return (byte) getAsLong();
    }
}
