package com.dorrezo.claims.claim;

import com.dorrezo.claims.network.ModMessages;
import com.dorrezo.claims.network.SyncClaimedChunksPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Stores all claimed chunks in the world.
 * This is the central registry for land claims.
 */
public class ClaimSavedData extends SavedData {
    /**
     * The save file name under the Overworld's data storage. Changing it leaves existing claims
     * unread and starts an empty registry.
     */
    private static final String DATA_NAME = "terraboundclaimingmod_claims";

    /**
     * Keyed by ClaimedChunk.createKey, for example "minecraft:overworld|3|-5", so each chunk in
     * each dimension holds at most one claim.
     */
    private final Map<String, ClaimedChunk> claimsByChunkKey = new HashMap<>();

    /**
     * Gets or creates the ClaimSavedData for the given level.
     * Uses Overworld to ensure consistency across dimensions.
     */
    public static ClaimSavedData get(ServerLevel level) {
        // Claims for every dimension live in one instance stored with the Overworld's data, so the
        // Nether and End see the same registry. The dimension is part of each key instead.
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is not available while loading claim data.");
        }

        DimensionDataStorage storage = overworld.getDataStorage();
        return storage.computeIfAbsent(
                new SavedData.Factory<>(
                        ClaimSavedData::new,
                        ClaimSavedData::load,
                        null
                ),
                DATA_NAME
        );
    }

    /**
     * Claims a chunk for a kingdom.
     *
     * @param level The server level
     * @param chunkPos Position of the chunk
     * @param kingdomName Name of the kingdom making the claim
     * @return true if claimed successfully, false if chunk is already claimed
     */
    public boolean claimChunk(ServerLevel level, ChunkPos chunkPos, String kingdomName) {
        // Must use the same key builder as load and ClaimedChunk.getKey, or lookups miss stored
        // claims.
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);

        // The first claim wins. An existing claim is never overwritten, whoever owns it.
        if (claimsByChunkKey.containsKey(key)) {
            return false;
        }

        // The empty coalition name marks this as a kingdom claim. The constructor throws if
        // kingdomName is null or empty.
        ClaimedChunk claim = new ClaimedChunk(level.dimension(), chunkPos.x, chunkPos.z, kingdomName, "");
        claimsByChunkKey.put(key, claim);
        // The claim is marked dirty before the sync, so it is persisted on the next save even if
        // sending throws.
        setDirty();

        // Send update to all clients
        sendClaimsToAllClients(level.getServer());

        return true;
    }

    /**
     * Claims a chunk for a coalition.
     *
     * @param level The server level
     * @param chunkPos Position of the chunk
     * @param coalitionName Name of the coalition making the claim
     * @return true if claimed successfully, false if chunk is already claimed
     */
    public boolean claimChunkByCoalition(ServerLevel level, ChunkPos chunkPos, String coalitionName) {
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);

        if (claimsByChunkKey.containsKey(key)) {
            return false;
        }

        // The empty kingdom name marks this as a coalition claim. The constructor throws if
        // coalitionName is null or empty.
        ClaimedChunk claim = new ClaimedChunk(level.dimension(), chunkPos.x, chunkPos.z, "", coalitionName);
        claimsByChunkKey.put(key, claim);
        setDirty();

        // Send update to all clients
        sendClaimsToAllClients(level.getServer());

        return true;
    }

    /**
     * Unclaims a chunk.
     *
     * @param level The server level
     * @param chunkPos Position of the chunk
     * @param kingdomName Name of the kingdom (for verification)
     * @return true if unclaimed successfully, false if chunk wasn't claimed or not owned by this kingdom
     */
    public boolean unclaimChunk(ServerLevel level, ChunkPos chunkPos, String kingdomName) {
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);
        ClaimedChunk claim = claimsByChunkKey.get(key);

        // Names compare case-insensitively, so "North" releases a claim made as "north". A
        // coalition claim is never released here, even when the names match.
        if (claim == null) {
            return false;
        }

        // Verify ownership
        if (!claim.getKingdomName().equalsIgnoreCase(kingdomName) || !claim.getCoalitionName().isEmpty()) {
            return false;
        }

        claimsByChunkKey.remove(key);
        setDirty();

        // Send update to all clients
        sendClaimsToAllClients(level.getServer());

        return true;
    }

    /**
     * Unclaims a chunk for a coalition.
     *
     * @param level The server level
     * @param chunkPos Position of the chunk
     * @param coalitionName Name of the coalition (for verification)
     * @return true if unclaimed successfully, false if chunk wasn't claimed or not owned by this coalition
     */
    public boolean unclaimChunkByCoalition(ServerLevel level, ChunkPos chunkPos, String coalitionName) {
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);
        ClaimedChunk claim = claimsByChunkKey.get(key);

        // A kingdom claim is never released here, even when the names match.
        if (claim == null) {
            return false;
        }

        // Verify ownership
        if (!claim.getCoalitionName().equalsIgnoreCase(coalitionName) || !claim.getKingdomName().isEmpty()) {
            return false;
        }

        claimsByChunkKey.remove(key);
        setDirty();

        // Send update to all clients
        sendClaimsToAllClients(level.getServer());

        return true;
    }

    /**
     * Removes all claims for a specific kingdom.
     *
     * @param level The server level
     * @param kingdomName Name of the kingdom
     * @return Number of claims removed
     */
    public int removeClaimsForKingdom(ServerLevel level, String kingdomName) {
        int count = 0;

        // Removing through the iterator keeps the loop valid. Calling claimsByChunkKey.remove
        // inside it would throw ConcurrentModificationException.
        var iterator = claimsByChunkKey.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            ClaimedChunk claim = entry.getValue();

            if (claim.getKingdomName().equalsIgnoreCase(kingdomName) && claim.getCoalitionName().isEmpty()) {
                iterator.remove();
                count++;
            }
        }

        // When nothing matched, nothing is saved or synced.
        if (count > 0) {
            setDirty();
            // Send update to all clients
            sendClaimsToAllClients(level.getServer());
        }

        return count;
    }

    /**
     * Removes all claims for a specific coalition.
     *
     * @param level The server level
     * @param coalitionName Name of the coalition
     * @return Number of claims removed
     */
    public int removeClaimsForCoalition(ServerLevel level, String coalitionName) {
        int count = 0;

        var iterator = claimsByChunkKey.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            ClaimedChunk claim = entry.getValue();

            if (claim.getCoalitionName().equalsIgnoreCase(coalitionName) && claim.getKingdomName().isEmpty()) {
                iterator.remove();
                count++;
            }
        }

        if (count > 0) {
            setDirty();
            // Send update to all clients
            sendClaimsToAllClients(level.getServer());
        }

        return count;
    }

    /**
     * Counts claims for a kingdom.
     */
    public int countClaimsForKingdom(String kingdomName) {
        // Only claims with no coalition name count, and names match case-insensitively.
        int count = 0;
        for (ClaimedChunk claim : claimsByChunkKey.values()) {
            if (claim.getKingdomName().equalsIgnoreCase(kingdomName) && claim.getCoalitionName().isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts claims for a coalition.
     */
    public int countClaimsForCoalition(String coalitionName) {
        int count = 0;
        for (ClaimedChunk claim : claimsByChunkKey.values()) {
            if (claim.getCoalitionName().equalsIgnoreCase(coalitionName) && claim.getKingdomName().isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gets the claim for a specific chunk.
     */
    public Optional<ClaimedChunk> getClaim(ServerLevel level, ChunkPos chunkPos) {
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);
        // Returns an empty Optional when the chunk is unclaimed.
        return Optional.ofNullable(claimsByChunkKey.get(key));
    }

    /**
     * Checks if a chunk is claimed by anyone.
     */
    public boolean isChunkClaimed(ServerLevel level, ChunkPos chunkPos) {
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);
        return claimsByChunkKey.containsKey(key);
    }

    /**
     * Checks if a chunk is claimed by a specific kingdom.
     */
    public boolean isChunkClaimedByKingdom(ServerLevel level, ChunkPos chunkPos, String kingdomName) {
        Optional<ClaimedChunk> claim = getClaim(level, chunkPos);
        if (claim.isEmpty()) {
            return false;
        }
        return claim.get().getKingdomName().equalsIgnoreCase(kingdomName) && claim.get().getCoalitionName().isEmpty();
    }

    /**
     * Checks if a chunk is claimed by a specific coalition.
     */
    public boolean isChunkClaimedByCoalition(ServerLevel level, ChunkPos chunkPos, String coalitionName) {
        Optional<ClaimedChunk> claim = getClaim(level, chunkPos);
        if (claim.isEmpty()) {
            return false;
        }
        return claim.get().getCoalitionName().equalsIgnoreCase(coalitionName) && claim.get().getKingdomName().isEmpty();
    }

    /**
     * Gets all claims.
     */
    public Collection<ClaimedChunk> getClaims() {
        // This is a live view of the map, not a copy. It reflects later changes, and removing
        // through it drops claims without marking dirty or syncing clients.
        return claimsByChunkKey.values();
    }

    /**
     * Gets all chunks claimed by a kingdom.
     */
    public List<ChunkPos> getClaimedChunksForKingdom(String kingdomName) {
        List<ChunkPos> chunks = new ArrayList<>();
        for (ClaimedChunk claim : claimsByChunkKey.values()) {
            if (claim.getKingdomName().equalsIgnoreCase(kingdomName) && claim.getCoalitionName().isEmpty()) {
                // Dimension is not included, so overworld chunk (0, 0) and nether chunk (0, 0)
                // both appear as (0, 0).
                chunks.add(claim.getChunkPos());
            }
        }
        return chunks;
    }

    /**
     * Gets all chunks claimed by a coalition.
     */
    public List<ChunkPos> getClaimedChunksForCoalition(String coalitionName) {
        List<ChunkPos> chunks = new ArrayList<>();
        for (ClaimedChunk claim : claimsByChunkKey.values()) {
            if (claim.getCoalitionName().equalsIgnoreCase(coalitionName) && claim.getKingdomName().isEmpty()) {
                chunks.add(claim.getChunkPos());
            }
        }
        return chunks;
    }

    /**
     * Updates the permissions for a claimed chunk.
     * Ownership is not checked here.
     * 
     * @param level The level containing the chunk
     * @param chunkPos The chunk position
     * @param allowNonMembersToInteract Whether non-members can interact
     * @param allowAllFakePlayers Whether all fake players can interact
     * @return true if the chunk was updated, false if not claimed
     */
    public boolean updateClaimPermissions(ServerLevel level, ChunkPos chunkPos, boolean allowNonMembersToInteract, boolean allowAllFakePlayers) {
        // Only the two given flags change. Every other permission flag keeps its value.
        String key = ClaimedChunk.createKey(level.dimension(), chunkPos);
        ClaimedChunk claim = claimsByChunkKey.get(key);
        
        if (claim == null) {
            return false;
        }
        
        claim.setAllowNonMembersToInteract(allowNonMembersToInteract);
        claim.setAllowAllFakePlayers(allowAllFakePlayers);
        setDirty();

        // Send update to all clients
        sendClaimsToAllClients(level.getServer());

        return true;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Each claim is written as its own compound. The map key is not stored and is rebuilt from
        // dimension and coordinates on load.
        ListTag claimsList = new ListTag();
        for (ClaimedChunk claim : claimsByChunkKey.values()) {
            claimsList.add(claim.save());
        }
        tag.put("Claims", claimsList);
        return tag;
    }

    public static ClaimSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ClaimSavedData data = new ClaimSavedData();

        // The list is empty when "Claims" is absent, so a fresh tag loads as no claims.
        ListTag claimsList = tag.getList("Claims", Tag.TAG_COMPOUND);
        for (int i = 0; i < claimsList.size(); i++) {
            ClaimedChunk claim = ClaimedChunk.load(claimsList.getCompound(i));
            // A later entry with the same key replaces an earlier one. A tag with both or neither
            // owner name makes ClaimedChunk.load throw, which aborts the whole load.
            data.claimsByChunkKey.put(claim.getKey(), claim);
        }

        return data;
    }

    /**
     * Sends all claimed chunk data to all connected clients.
     */
    private void sendClaimsToAllClients(MinecraftServer server) {
        // Build map of all claims with detailed information
        Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> clientClaimData = new HashMap<>();

        // A full snapshot of every claim is built on each change, not just the changed chunk, so
        // packet size grows with the total claim count. Permission flags are not included.
        for (ClaimedChunk claim : claimsByChunkKey.values()) {
            String key = SyncClaimedChunksPacket.ClientClaimedChunkInfo.createKey(claim.getDimension(), claim.getChunkPos());
            clientClaimData.put(key, new SyncClaimedChunksPacket.ClientClaimedChunkInfo(
                    claim.getDimension(),
                    claim.getChunkPos(),
                    claim.getKingdomName(),
                    claim.getCoalitionName()
            ));
        }

        // Send to all players
        SyncClaimedChunksPacket packet = new SyncClaimedChunksPacket(clientClaimData);
        // Every connected player receives the packet, whatever dimension they are in.
        ModMessages.sendToAllPlayers(packet);
    }
}
