/*
 * Holds one chunk claim: its dimension, chunk coordinates, exactly one owner name (a kingdom or a
 * coalition, with the other stored as an empty string) and nine boolean permission flags that all
 * start false. The identity fields are final, so changing a claim's owner or position means
 * building a new object. save writes every field to an NBT compound. load reads it back through
 * the main constructor, so the one-owner rule is checked again on load, and any flag key absent
 * from the tag keeps its false default. createKey produces the string the claim registry uses as
 * its map key, and getKey gives the same string for an existing claim.
 */
package com.dorrezo.claims.claim;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Represents a claimed chunk in the world.
 * Tracks ownership and permissions for each claimed chunk.
 * A chunk can be owned by either a kingdom or a coalition (but not both).
 */
public class ClaimedChunk {
    private final ResourceKey<Level> dimension;
    private final int chunkX;
    private final int chunkZ;
    private final String kingdomName;
    private final String coalitionName;

    // Permission settings for this claim
    private boolean allowAlliesBreak;
    private boolean allowAlliesPlace;
    private boolean allowAlliesInteractContainers;
    private boolean allowAlliesInteractBlocks;
    private boolean allowAllFakePlayers; // Default permission for all fake players

    // Per-fake-player permissions
    private boolean allowFakePlayersBreak;
    private boolean allowFakePlayersPlace;
    private boolean allowFakePlayersInteractContainers;
    private boolean allowFakePlayersInteractBlocks;

    // Non-member access settings
    private boolean allowNonMembersToInteract;

    /**
     * Worked cases: kingdom "North" with coalition null gives hasKingdom true and hasCoalition
     * false, so it is accepted and the coalition is stored as ""; both empty, both null, or both
     * non-empty makes the two flags equal and throws.
     */
    public ClaimedChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ, String kingdomName, String coalitionName) {
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;

        // Validate that exactly one of kingdomName or coalitionName is set
        boolean hasKingdom = kingdomName != null && !kingdomName.isEmpty();
        boolean hasCoalition = coalitionName != null && !coalitionName.isEmpty();

        // Comparing the two flags with == covers both bad cases in one test: both true (two
        // owners) and both false (no owner).
        if (hasKingdom == hasCoalition) {
            throw new IllegalArgumentException("A ClaimedChunk must be associated with either a kingdomName or a coalitionName, but not both or neither.");
        }

        // Null is turned into "" here, so the getters never return null and callers can call
        // isEmpty or equalsIgnoreCase on either name without a null check.
        this.kingdomName = hasKingdom ? kingdomName : "";
        this.coalitionName = hasCoalition ? coalitionName : "";

        // Default permissions - kingdoms/coalitions can change these
        this.allowAlliesBreak = false;
        this.allowAlliesPlace = false;
        this.allowAlliesInteractContainers = false;
        this.allowAlliesInteractBlocks = false;
        this.allowAllFakePlayers = false;

        // Per-fake-player permissions - all default to false
        this.allowFakePlayersBreak = false;
        this.allowFakePlayersPlace = false;
        this.allowFakePlayersInteractContainers = false;
        this.allowFakePlayersInteractBlocks = false;

        this.allowNonMembersToInteract = false;  // Public claims by default off
    }

    /**
     * Constructor for kingdom-owned claims.
     */
    public ClaimedChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ, String kingdomName) {
        // Passes "" as the coalition, so a null or empty kingdomName leaves neither owner set and
        // the main constructor throws.
        this(dimension, chunkX, chunkZ, kingdomName, "");
    }

    // Getters
    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public String getKingdomName() {
        return kingdomName;
    }

    public String getCoalitionName() {
        return coalitionName;
    }

    /**
     * Builds a new ChunkPos from the stored coordinates on each call rather than keeping one as a
     * field.
     */
    public ChunkPos getChunkPos() {
        return new ChunkPos(chunkX, chunkZ);
    }

    /**
     * Creates a unique key for this chunk in the format "dimension|x|z"
     */
    public String getKey() {
        // Delegates to the static createKey, so a claim's own key matches the key built from a
        // dimension and ChunkPos when the registry looks a chunk up.
        return createKey(dimension, chunkX, chunkZ);
    }

    // Permission getters
    public boolean isAllowAlliesBreak() {
        return allowAlliesBreak;
    }

    public void setAllowAlliesBreak(boolean allowAlliesBreak) {
        this.allowAlliesBreak = allowAlliesBreak;
    }

    public boolean isAllowAlliesPlace() {
        return allowAlliesPlace;
    }

    public void setAllowAlliesPlace(boolean allowAlliesPlace) {
        this.allowAlliesPlace = allowAlliesPlace;
    }

    public boolean isAllowAlliesInteractContainers() {
        return allowAlliesInteractContainers;
    }

    public void setAllowAlliesInteractContainers(boolean allowAlliesInteractContainers) {
        this.allowAlliesInteractContainers = allowAlliesInteractContainers;
    }

    public boolean isAllowAlliesInteractBlocks() {
        return allowAlliesInteractBlocks;
    }

    public void setAllowAlliesInteractBlocks(boolean allowAlliesInteractBlocks) {
        this.allowAlliesInteractBlocks = allowAlliesInteractBlocks;
    }

    public boolean isAllowAllFakePlayers() {
        return allowAllFakePlayers;
    }

    public void setAllowAllFakePlayers(boolean allowAllFakePlayers) {
        this.allowAllFakePlayers = allowAllFakePlayers;
    }

    // Per-fake-player permission getters/setters
    public boolean isAllowFakePlayersBreak() {
        return allowFakePlayersBreak;
    }

    public void setAllowFakePlayersBreak(boolean allowFakePlayersBreak) {
        this.allowFakePlayersBreak = allowFakePlayersBreak;
    }

    public boolean isAllowFakePlayersPlace() {
        return allowFakePlayersPlace;
    }

    public void setAllowFakePlayersPlace(boolean allowFakePlayersPlace) {
        this.allowFakePlayersPlace = allowFakePlayersPlace;
    }

    public boolean isAllowFakePlayersInteractContainers() {
        return allowFakePlayersInteractContainers;
    }

    public void setAllowFakePlayersInteractContainers(boolean allowFakePlayersInteractContainers) {
        this.allowFakePlayersInteractContainers = allowFakePlayersInteractContainers;
    }

    public boolean isAllowFakePlayersInteractBlocks() {
        return allowFakePlayersInteractBlocks;
    }

    public void setAllowFakePlayersInteractBlocks(boolean allowFakePlayersInteractBlocks) {
        this.allowFakePlayersInteractBlocks = allowFakePlayersInteractBlocks;
    }

    public boolean isAllowNonMembersToInteract() {
        return allowNonMembersToInteract;
    }

    public void setAllowNonMembersToInteract(boolean allowNonMembersToInteract) {
        this.allowNonMembersToInteract = allowNonMembersToInteract;
    }

    /**
     * Serializes this claim to NBT.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        // The dimension is stored as its resource location text, and load parses this text back
        // into a dimension key.
        tag.putString("Dimension", dimension.location().toString());
        tag.putInt("ChunkX", chunkX);
        tag.putInt("ChunkZ", chunkZ);
        // An empty owner name is left out of the tag rather than written as "", and load turns a
        // missing name key back into "".
        if (!kingdomName.isEmpty()) {
            tag.putString("KingdomName", kingdomName);
        }
        if (!coalitionName.isEmpty()) {
            tag.putString("CoalitionName", coalitionName);
        }

        // Save permissions
        tag.putBoolean("AllowAlliesBreak", allowAlliesBreak);
        tag.putBoolean("AllowAlliesPlace", allowAlliesPlace);
        tag.putBoolean("AllowAlliesInteractContainers", allowAlliesInteractContainers);
        tag.putBoolean("AllowAlliesInteractBlocks", allowAlliesInteractBlocks);
        tag.putBoolean("AllowAllFakePlayers", allowAllFakePlayers);

        // Save per-fake-player permissions
        tag.putBoolean("AllowFakePlayersBreak", allowFakePlayersBreak);
        tag.putBoolean("AllowFakePlayersPlace", allowFakePlayersPlace);
        tag.putBoolean("AllowFakePlayersInteractContainers", allowFakePlayersInteractContainers);
        tag.putBoolean("AllowFakePlayersInteractBlocks", allowFakePlayersInteractBlocks);

        // Save non-member access settings
        tag.putBoolean("AllowNonMembersToInteract", allowNonMembersToInteract);

        return tag;
    }

    /**
     * Deserializes a claim from NBT.
     */
    public static ClaimedChunk load(CompoundTag tag) {
        // ResourceLocation.parse throws on text that is not a valid resource location, so a
        // malformed Dimension entry fails here instead of producing a claim in an unknown
        // dimension.
        ResourceLocation dimLocation = ResourceLocation.parse(tag.getString("Dimension"));
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, dimLocation);

        int chunkX = tag.getInt("ChunkX");
        int chunkZ = tag.getInt("ChunkZ");
        String kingdomName = tag.contains("KingdomName") ? tag.getString("KingdomName") : "";
        String coalitionName = tag.contains("CoalitionName") ? tag.getString("CoalitionName") : "";

        // Building through the validating constructor means a tag holding both owner names or
        // neither one throws IllegalArgumentException, and that exception reaches whoever called
        // load.
        ClaimedChunk claim = new ClaimedChunk(dimension, chunkX, chunkZ, kingdomName, coalitionName);

        // Load permissions (defaults kept if not present)
        if (tag.contains("AllowAlliesBreak")) {
            // Each permission is applied only when its key is present; otherwise the false value
            // set by the constructor stays, so a tag with none of these keys yields a claim with
            // every permission off.
            claim.setAllowAlliesBreak(tag.getBoolean("AllowAlliesBreak"));
        }
        if (tag.contains("AllowAlliesPlace")) {
            claim.setAllowAlliesPlace(tag.getBoolean("AllowAlliesPlace"));
        }
        if (tag.contains("AllowAlliesInteractContainers")) {
            claim.setAllowAlliesInteractContainers(tag.getBoolean("AllowAlliesInteractContainers"));
        }
        if (tag.contains("AllowAlliesInteractBlocks")) {
            claim.setAllowAlliesInteractBlocks(tag.getBoolean("AllowAlliesInteractBlocks"));
        }
        if (tag.contains("AllowAllFakePlayers")) {
            claim.setAllowAllFakePlayers(tag.getBoolean("AllowAllFakePlayers"));
        }

        // Load per-fake-player permissions
        if (tag.contains("AllowFakePlayersBreak")) {
            claim.setAllowFakePlayersBreak(tag.getBoolean("AllowFakePlayersBreak"));
        }
        if (tag.contains("AllowFakePlayersPlace")) {
            claim.setAllowFakePlayersPlace(tag.getBoolean("AllowFakePlayersPlace"));
        }
        if (tag.contains("AllowFakePlayersInteractContainers")) {
            claim.setAllowFakePlayersInteractContainers(tag.getBoolean("AllowFakePlayersInteractContainers"));
        }
        if (tag.contains("AllowFakePlayersInteractBlocks")) {
            claim.setAllowFakePlayersInteractBlocks(tag.getBoolean("AllowFakePlayersInteractBlocks"));
        }

        // Load non-member access settings
        if (tag.contains("AllowNonMembersToInteract")) {
            claim.setAllowNonMembersToInteract(tag.getBoolean("AllowNonMembersToInteract"));
        }

        return claim;
    }

    /**
     * Creates a unique key for a chunk.
     */
    public static String createKey(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        // Delegates to the int overload so both forms produce identical strings for the same
        // chunk.
        return createKey(dimension, chunkPos.x, chunkPos.z);
    }

    /**
     * Creates a unique key for a chunk.
     */
    public static String createKey(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        // Example: dimension minecraft:overworld with chunk x 3 and z -7 gives
        // "minecraft:overworld|3|-7"; the dimension is part of the key, so the same coordinates in
        // another dimension never collide.
        return dimension.location() + "|" + chunkX + "|" + chunkZ;
    }
}
