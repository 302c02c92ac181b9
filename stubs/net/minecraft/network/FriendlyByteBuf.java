// Stand-in for Minecraft 1.21.1's FriendlyByteBuf (the game cannot be had here): game-format reads and writes over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;

/**
 * This wraps the buffer instead of extending ByteBuf as the game's class does, so only the methods
 * below exist.
 */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private static final int MAX_UTF8_BYTES_PER_CHAR = 3;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    /** 7 bits per byte, low bits first; the top bit of a byte says another byte follows. At most 5 bytes. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        // This throws IllegalArgumentException, while the game throws a RuntimeException with this
        // message.
        throw new IllegalArgumentException("VarInt too big");
    }

    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, MAX_STRING_LENGTH);
    }

    /** VarInt byte length, then the UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        // Both size checks throw IllegalArgumentException here, while the game throws netty's
        // EncoderException with the same messages.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * MAX_UTF8_BYTES_PER_CHAR) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * MAX_UTF8_BYTES_PER_CHAR + ")");
        }
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int maxBytes = maxLength * MAX_UTF8_BYTES_PER_CHAR;
        int byteLength = readVarInt();
        // These checks throw IllegalArgumentException, while the game throws netty's
        // DecoderException. The game also refuses a length beyond the readable bytes before
        // reading, while here netty's readBytes fails instead.
        if (byteLength > maxBytes) {
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + byteLength + " > " + maxBytes + ")");
        }
        if (byteLength < 0) {
            throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        }
        byte[] bytes = new byte[byteLength];
        source.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    /** VarInt count, then each element. */
    public <T> void writeCollection(Collection<T> collection, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeVarInt(collection.size());
        for (T element : collection) {
            encoder.encode(this, element);
        }
    }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        int size = readVarInt();
        if (size < 0) {
            throw new IllegalArgumentException("Negative collection size " + size);
        }
        C collection = factory.apply(size);
        for (int i = 0; i < size; i++) {
            collection.add(decoder.decode(this));
        }
        return collection;
    }

    /** The constant's ordinal as a VarInt, so reordering constants changes what a number means. */
    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> enumClass) {
        return enumClass.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation location) {
        return writeUtf(location.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }
}
