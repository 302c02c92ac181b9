// Stand-in for Minecraft 1.21.1's StreamDecoder (the game cannot be had here): reads a value from a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
