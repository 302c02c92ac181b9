// Stand-in for Minecraft 1.21.1's ListTag (the game cannot be had here): an ordered list of tags that all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    /** The first element fixes the element type; an element of another type is refused. */
    public boolean add(Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Trying to add an end tag to a list");
        }
        if (list.isEmpty()) {
            type = tag.getId();
        } else if (tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /** The element type id, or 0 (TAG_END) while the list is empty. */
    public byte getElementType() {
        return list.isEmpty() ? TAG_END : type;
    }

    /** The compound at index, or a new empty compound if the index is out of range or holds another type. */
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    /** The string at index, or "" if the index is out of range or holds another type. */
    public String getString(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof StringTag string) {
            return string.getAsString();
        }
        return "";
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(output);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            text.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return text.append(']').toString();
    }
}
