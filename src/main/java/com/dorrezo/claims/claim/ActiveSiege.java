/*
 * Holds the state of one running siege: where its banner stands, which kingdoms attack and defend,
 * the targeted chunk, when it started and last drained, whether the vulnerability notice has gone
 * out, and which player began it. The first constructor creates a fresh siege, and the CompoundTag
 * constructor rebuilds one from the tag that save() writes, so both must use the same keys. Only
 * the drain time and the notice flag can change after construction.
 */
package com.dorrezo.claims.claim;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ActiveSiege {

    private ResourceKey<Level> dimension;
    private BlockPos bannerPos;
    private String attackingKingdomName;
    private String defendingKingdomName;
    private ChunkPos targetChunkPos;
    private long startedGameTime;
    /**
     * Game tick of the most recent drain; it starts equal to startedGameTime and changes only
     * through setLastDrainGameTime.
     */
    private long lastDrainGameTime;
    /**
     * One-way flag: it starts false and markVulnerableNotificationSent can only set it to true; it
     * is saved, so a reload keeps it.
     */
    private boolean vulnerableNotificationSent;
    private UUID attackingPlayerUuid;

    public ActiveSiege(
            ResourceKey<Level> dimension,
            BlockPos bannerPos,
            String attackingKingdomName,
            String defendingKingdomName,
            ChunkPos targetChunkPos,
            long startedGameTime,
            UUID attackingPlayerUuid
    ) {
        this.dimension = dimension;
        this.bannerPos = bannerPos;
        this.attackingKingdomName = attackingKingdomName;
        this.defendingKingdomName = defendingKingdomName;
        this.targetChunkPos = targetChunkPos;
        this.startedGameTime = startedGameTime;
        // Seeding with the start time means a new siege never holds a drain time earlier than its
        // own start, such as zero.
        this.lastDrainGameTime = startedGameTime;
        this.vulnerableNotificationSent = false;
        this.attackingPlayerUuid = attackingPlayerUuid;
    }

    /**
     * Reads exactly the keys save() writes; string, number and boolean keys that are absent come
     * back as the CompoundTag defaults of an empty string, zero or false.
     */
    public ActiveSiege(CompoundTag tag) {
        this.dimension = ResourceKey.create(
                Registries.DIMENSION,
                ResourceLocation.parse(tag.getString("Dimension"))
        );
        // The banner position round-trips as one packed long through BlockPos.asLong and
        // BlockPos.of.
        this.bannerPos = BlockPos.of(tag.getLong("BannerPos"));
        this.attackingKingdomName = tag.getString("AttackingKingdomName");
        this.defendingKingdomName = tag.getString("DefendingKingdomName");
        // The target chunk is stored as two separate ints, not as a packed long.
        this.targetChunkPos = new ChunkPos(tag.getInt("TargetChunkX"), tag.getInt("TargetChunkZ"));
        this.startedGameTime = tag.getLong("StartedGameTime");
        this.lastDrainGameTime = tag.getLong("LastDrainGameTime");
        this.vulnerableNotificationSent = tag.getBoolean("VulnerableNotificationSent");
        this.attackingPlayerUuid = tag.getUUID("AttackingPlayerUuid");
    }

    /**
     * Each key string here must match the one read in the tag constructor, or that value is lost
     * on reload.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        tag.putString("Dimension", dimension.location().toString());
        tag.putLong("BannerPos", bannerPos.asLong());
        tag.putString("AttackingKingdomName", attackingKingdomName);
        tag.putString("DefendingKingdomName", defendingKingdomName);
        tag.putInt("TargetChunkX", targetChunkPos.x);
        tag.putInt("TargetChunkZ", targetChunkPos.z);
        tag.putLong("StartedGameTime", startedGameTime);
        tag.putLong("LastDrainGameTime", lastDrainGameTime);
        tag.putBoolean("VulnerableNotificationSent", vulnerableNotificationSent);
        tag.putUUID("AttackingPlayerUuid", attackingPlayerUuid);

        return tag;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getBannerPos() {
        return bannerPos;
    }

    public String getAttackingKingdomName() {
        return attackingKingdomName;
    }

    public String getDefendingKingdomName() {
        return defendingKingdomName;
    }

    public ChunkPos getTargetChunkPos() {
        return targetChunkPos;
    }

    public long getStartedGameTime() {
        return startedGameTime;
    }

    public long getLastDrainGameTime() {
        return lastDrainGameTime;
    }

    public void setLastDrainGameTime(long lastDrainGameTime) {
        this.lastDrainGameTime = lastDrainGameTime;
    }

    public boolean hasVulnerableNotificationBeenSent() {
        return vulnerableNotificationSent;
    }

    public void markVulnerableNotificationSent() {
        this.vulnerableNotificationSent = true;
    }

    public UUID getAttackingPlayerUuid() {
        return attackingPlayerUuid;
    }
}
