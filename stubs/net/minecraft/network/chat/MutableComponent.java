// Stand-in for Minecraft 1.21.1's MutableComponent (the game cannot be had here): literal chat text plus the formatting applied to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text);
    }

    /** Adds the formatting and returns this component, so calls chain. */
    public MutableComponent withStyle(ChatFormatting format) {
        formatting.add(format);
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && text.equals(other.text) && formatting.equals(other.formatting);
    }

    @Override
    public int hashCode() {
        return 31 * text.hashCode() + formatting.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
