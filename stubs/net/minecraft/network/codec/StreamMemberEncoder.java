// Stand-in for Minecraft 1.21.1's StreamMemberEncoder (the game cannot be had here): an encoder with the value first, so an instance method `void write(Buf)` fits.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
