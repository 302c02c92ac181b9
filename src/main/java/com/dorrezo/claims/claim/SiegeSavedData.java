/*
 * Keeps the set of active sieges, keyed by dimension and banner block position, and persists it
 * through the world's saved data. get always uses the overworld's data storage, so every dimension
 * shares one instance. addSiege replaces any siege already stored at the same banner position, and
 * removeSiege marks the data dirty only when an entry was actually removed. save writes each siege
 * through its own save method, and load rebuilds each key from the siege's stored dimension and
 * banner position.
 */
package com.dorrezo.claims.claim;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class SiegeSavedData extends SavedData {
    private static final String DATA_NAME = "terraboundclaimingmod_sieges";
    private final Map<String, ActiveSiege> activeSieges = new HashMap<>();

    /**
     * Throws if the overworld is not loaded; otherwise computeIfAbsent returns the cached
     * instance, loads it from disk through load, or creates an empty one.
     */
    public static SiegeSavedData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is not available while loading siege data.");
        }

        DimensionDataStorage storage = overworld.getDataStorage();
        return storage.computeIfAbsent(
                new SavedData.Factory<>(
                        SiegeSavedData::new,
                        SiegeSavedData::load,
                        null
                ),
                DATA_NAME
        );
    }

    public void addSiege(ActiveSiege siege) {
        String key = createSiegeKey(siege.getDimension(), siege.getBannerPos());
        // put overwrites silently, so adding a second siege at the same banner position drops the
        // first.
        activeSieges.put(key, siege);
        setDirty();
    }

    public Optional<ActiveSiege> getSiege(ResourceKey<Level> dimension, BlockPos bannerPos) {
        String key = createSiegeKey(dimension, bannerPos);
        return Optional.ofNullable(activeSieges.get(key));
    }

    public void removeSiege(ResourceKey<Level> dimension, BlockPos bannerPos) {
        String key = createSiegeKey(dimension, bannerPos);
        if (activeSieges.remove(key) != null) {
            setDirty();
        }
    }

    /**
     * Returns the map's live values view, so later adds and removes show through it and modifying
     * it changes this data without calling setDirty.
     */
    public Collection<ActiveSiege> getAllActiveSieges() {
        return activeSieges.values();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag siegesListTag = new ListTag();
        for (ActiveSiege siege : activeSieges.values()) {
            siegesListTag.add(siege.save());
        }
        tag.put("ActiveSieges", siegesListTag);
        return tag;
    }

    public static SiegeSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SiegeSavedData data = new SiegeSavedData();
        ListTag siegesListTag = tag.getList("ActiveSieges", Tag.TAG_COMPOUND);
        for (int i = 0; i < siegesListTag.size(); i++) {
            CompoundTag siegeTag = siegesListTag.getCompound(i);
            ActiveSiege siege = new ActiveSiege(siegeTag);
            data.activeSieges.put(createSiegeKey(siege.getDimension(), siege.getBannerPos()), siege);
        }
        return data;
    }

    private static String createSiegeKey(ResourceKey<Level> dimension, BlockPos pos) {
        // Example: overworld banner at 10, 64, -5 gives "minecraft:overworld_10_64_-5"; a siege is
        // identified by its exact block, not its chunk.
        return dimension.location().toString() + "_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ();
    }
}
