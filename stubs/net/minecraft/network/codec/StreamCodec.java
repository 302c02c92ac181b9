// Stand-in for Minecraft 1.21.1's StreamCodec (the game cannot be had here): an encoder and decoder for one value type on one buffer type.
package net.minecraft.network.codec;

import java.util.Objects;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return of((buffer, value) -> encoder.encode(value, buffer), decoder);
    }

    /** Writes nothing and always decodes to the given value; encoding any other value is an error. */
    static <B, V> StreamCodec<B, V> unit(V expected) {
        return of((buffer, value) -> {
            if (!Objects.equals(value, expected)) {
                throw new IllegalStateException("Can't encode '" + value + "', expected '" + expected + "'");
            }
        }, buffer -> expected);
    }
}
