// Stand-in for Minecraft 1.21.1's CompoundTag (the game cannot be had here): named tags by key, with the game's lenient getters.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    // Insertion order is kept, so a file read and written again comes out byte-for-byte the same.
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /** Stores the tag itself (not a copy) and returns the one it replaced, or null. */
    public Tag put(String key, Tag tag) {
        return tags.put(key, Objects.requireNonNull(tag, "Null value not allowed"));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    /** Stored as four ints, most significant first, like the game. */
    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        return getTagType(key) == type && contains(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag string ? string.getAsString() : "";
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag number ? number.getAsInt() : 0;
    }

    public long getLong(String key) {
        return tags.get(key) instanceof NumericTag number ? number.getAsLong() : 0L;
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof NumericTag number && number.getAsByte() != 0;
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
    }

    /** Throws IllegalArgumentException unless the key holds a 4-int array. */
    public UUID getUUID(String key) {
        if (!hasUUID(key)) {
            throw new IllegalArgumentException("Expected UUID-Array under '" + key + "' to be an int array of length 4, found " + tags.get(key));
        }
        int[] ints = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** The stored compound itself, or a new empty one when the key is missing or holds another type. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /**
     * The stored list itself when it is empty or holds elements of the given type; otherwise (missing,
     * not a list, other element type) a new empty list.
     */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            text.append(text.length() == 1 ? "" : ",").append(entry.getKey()).append(':').append(entry.getValue());
        }
        return text.append('}').toString();
    }
}
