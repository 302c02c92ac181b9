package com.dorrezo.claims.client;

import com.dorrezo.claims.network.SyncClaimedChunksPacket;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Client-side cache for information about claimed chunks.
 */
public class ClientClaimedChunkCache {
    // Stores information about claimed chunks, keyed by dimension and chunk position
    private static Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> claimedChunks = new HashMap<>();

    /**
     * Updates the cache with new claimed chunk information.
     * @param newClaimedChunks The new map of claimed chunks.
     */
    public static void setClaimedChunks(Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> newClaimedChunks) {
        // Keeps the caller's map itself, not a copy, so later changes the caller makes to it show
        // up here, and clear() empties that same map.
        claimedChunks = newClaimedChunks;
    }

    /**
     * Retrieves the current cache of claimed chunks.
     * @return An unmodifiable map of claimed chunks.
     */
    public static Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> getClaimedChunks() {
        // This is a read-only view, not a snapshot. It follows changes to the current map, but a
        // view taken before a later setClaimedChunks call still shows the old map.
        return Collections.unmodifiableMap(claimedChunks);
    }

    /**
     * Checks if a specific chunk is claimed, based on the client's cached data.
     * @param dimension The dimension of the chunk.
     * @param chunkPos The chunk position.
     * @return True if the chunk is claimed, false otherwise.
     */
    public static boolean isChunkClaimed(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        // The lookup only hits if createKey builds exactly the key string used for the map's
        // entries.
        String key = SyncClaimedChunksPacket.ClientClaimedChunkInfo.createKey(dimension, chunkPos);
        return claimedChunks.containsKey(key);
    }

    /**
     * Gets the kingdom name for a claimed chunk, based on the client's cached data.
     * @param dimension The dimension of the chunk.
     * @param chunkPos The chunk position.
     * @return An Optional containing the kingdom name if claimed by a kingdom, otherwise empty.
     */
    public static Optional<String> getClaimedKingdomName(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        String key = SyncClaimedChunksPacket.ClientClaimedChunkInfo.createKey(dimension, chunkPos);
        // A claimed chunk with an empty kingdom name gives an empty Optional, the same as an
        // unclaimed chunk.
        return Optional.ofNullable(claimedChunks.get(key)).map(info -> info.kingdomName().isEmpty() ? null : info.kingdomName());
    }

    /**
     * Gets the coalition name for a claimed chunk, based on the client's cached data.
     * @param dimension The dimension of the chunk.
     * @param chunkPos The chunk position.
     * @return An Optional containing the coalition name if claimed by a coalition, otherwise empty.
     */
    public static Optional<String> getClaimedCoalitionName(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        String key = SyncClaimedChunksPacket.ClientClaimedChunkInfo.createKey(dimension, chunkPos);
        // An empty coalition name is treated as no coalition, just as in the kingdom lookup.
        return Optional.ofNullable(claimedChunks.get(key)).map(info -> info.coalitionName().isEmpty() ? null : info.coalitionName());
    }

    /**
     * Clears all cached claimed chunk data.
     * Called when the player logs out.
     */
    public static void clear() {
        claimedChunks.clear();
    }
}
