// Stand-in for Minecraft 1.21.1's BlockState (the game cannot be had here): a block with named property values
// (open, powered, level).
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/**
 * Properties are keyed by name; getValue gives null and setValue adds the property where the state
 * lacks it, unlike Minecraft, which throws IllegalArgumentException for both.
 */
public final class BlockState {
    private final Block block;
    private final Map<String, Object> properties;

    public BlockState(Block block, Map<String, Object> properties) {
        this.block = block;
        this.properties = new TreeMap<>(properties);
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block.isAir();
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String property) {
        return (T) properties.get(property);
    }

    public BlockState setValue(String property, Object value) {
        Map<String, Object> changed = new TreeMap<>(properties);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return properties.isEmpty() ? block.toString() : block + properties.toString();
    }
}
