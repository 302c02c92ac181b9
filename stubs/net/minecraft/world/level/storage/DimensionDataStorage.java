// Stand-in for Minecraft 1.21.1's DimensionDataStorage (the game cannot be had here): one SavedData per name, kept in
// <dataDir>/<name>.dat as gzip NBT {data: ..., DataVersion}, read back through the factory's load function.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A failed read of a data file throws here, unlike Minecraft, which logs the error and builds
 * fresh data through the factory's constructor instead.
 */
public class DimensionDataStorage {
    private static final int DATA_VERSION = 3955;

    private final Path dataDir;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir, HolderLookup.Provider registries) {
        this.dataDir = dataDir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData existing = cache.get(name);
        if (existing != null) {
            return (T) existing;
        }
        Path file = dataDir.resolve(name + ".dat");
        T data;
        if (Files.exists(file)) {
            try {
                // The factory's DataFixTypes and the stored DataVersion are ignored here, unlike
                // Minecraft, which upgrades older data before handing it to the load function.
                data = factory.deserializer().apply(NbtIo.readCompressed(file).getCompound("data"), registries);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + file, e);
            }
        } else {
            data = factory.constructor().get();
        }
        cache.put(name, data);
        return data;
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) {
                continue;
            }
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            root.putInt("DataVersion", DATA_VERSION);
            try {
                Files.createDirectories(dataDir);
                NbtIo.writeCompressed(root, dataDir.resolve(entry.getKey() + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write " + entry.getKey(), e);
            }
            data.setDirty(false);
        }
    }
}
