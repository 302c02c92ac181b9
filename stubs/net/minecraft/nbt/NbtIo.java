// Stand-in for Minecraft 1.21.1's NbtIo (the game cannot be had here): gzip-compressed binary NBT files with a named root compound.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Writes type id 10, an empty root name, then the compound's payload, all gzip-compressed. */
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            output.writeByte(Tag.TAG_COMPOUND);
            output.writeUTF("");
            tag.write(output);
        }
    }

    public static CompoundTag readCompressed(Path path) throws IOException {
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (input.readByte() != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag must be a named compound tag");
            }
            input.readUTF();
            return (CompoundTag) readPayload(Tag.TAG_COMPOUND, input, 0);
        }
    }

    /**
     * Only nesting depth is limited here, while the game's reader takes an accounter that can also
     * cap the bytes read.
     */
    private static Tag readPayload(byte type, DataInput input, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        }
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_STRING:
                return StringTag.valueOf(input.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[checkedLength(input.readInt())];
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int length = checkedLength(input.readInt());
                if (elementType == Tag.TAG_END && length > 0) {
                    throw new IOException("Missing type on ListTag");
                }
                ListTag list = new ListTag();
                for (int i = 0; i < length; i++) {
                    list.add(readPayload(elementType, input, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    compound.put(key, readPayload(entryType, input, depth + 1));
                }
                return compound;
            }
            // Only byte, int, long, string, int array, list and compound tags are read here. The
            // game also reads short, float, double, byte array and long array tags, which reach
            // this IOException here.
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static int checkedLength(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Negative NBT length " + length);
        }
        return length;
    }
}
