/*
 * Vetoes placing, breaking and right-clicking blocks in claimed chunks when the acting player does
 * not count as the claim's owner and the claim disallows non-members. All three handlers take the
 * same path: ignore client-side calls, map the block position to its chunk, fetch the level's
 * claim data, look up that chunk's claim, then message the player and cancel the event. No state
 * is kept between calls; all claim state comes from the level's saved claim data.
 */
package com.dorrezo.claims.events;

import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Not registered on any bus: ClaimProtectionEvents guards these events, and also carries the
 * non-member rule below. Each handler looks up the claim on the chunk that holds the target block.
 */
public class ClaimEventHandler {

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements made by a player on the server are checked; any other entity, and the
        // client copy of the event, pass through unchanged.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        // The cast relies on a non-client level being a ServerLevel, which the early return above
        // guarantees for this path.
        ServerLevel serverLevel = (ServerLevel) player.level();

        BlockPos blockPos = event.getPos();
        // A chunk position comes from dividing x and z by 16 and rounding down, so block (-1, 64,
        // 33) falls in chunk (-1, 2); y plays no part.
        ChunkPos chunkPos = new ChunkPos(blockPos);

        ClaimSavedData claimData = ClaimSavedData.get(serverLevel);
        // An empty Optional means the chunk is unclaimed, and the event is left alone.
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(serverLevel, chunkPos);

        if (claimedChunkOptional.isPresent()) {
            ClaimedChunk claimedChunk = claimedChunkOptional.get();
            boolean isOwner = claimedChunk.getKingdomName().equals("TODO_GET_PLAYERS_KINGDOM_NAME"); // TODO: Implement player kingdom lookup
            // Both conditions must hold to refuse: a claim that allows non-members lets anyone
            // place here.
            if (!isOwner && !claimedChunk.isAllowNonMembersToInteract()) {
                player.sendSystemMessage(Component.literal("This chunk is claimed and non-members cannot place blocks here."));
                // Cancelling stops the block from being placed, so the message is sent only when
                // the placement is actually refused.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Break events carry the player directly, so only the side check is needed before the cast
        // below.
        if (player.level().isClientSide()) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) player.level();

        BlockPos blockPos = event.getPos();
        ChunkPos chunkPos = new ChunkPos(blockPos);

        ClaimSavedData claimData = ClaimSavedData.get(serverLevel);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(serverLevel, chunkPos);

        if (claimedChunkOptional.isPresent()) {
            ClaimedChunk claimedChunk = claimedChunkOptional.get();
            boolean isOwner = claimedChunk.getKingdomName().equals("TODO_GET_PLAYERS_KINGDOM_NAME"); // TODO: Implement player kingdom lookup
            // Same rule as for placing: breaking is refused only for non-owners when the claim
            // disallows non-members.
            if (!isOwner && !claimedChunk.isAllowNonMembersToInteract()) {
                player.sendSystemMessage(Component.literal("This chunk is claimed and non-members cannot break blocks here."));
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Unlike the other two handlers, the side check uses the event's level rather than the
        // player's, and the pattern match yields the ServerLevel without a cast.
        if (!(event.getLevel() instanceof ServerLevel serverLevel) || !(event.getEntity() instanceof Player player)) {
            return;
        }

        BlockPos blockPos = event.getPos();
        ChunkPos chunkPos = new ChunkPos(blockPos);

        ClaimSavedData claimData = ClaimSavedData.get(serverLevel);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(serverLevel, chunkPos);

        if (claimedChunkOptional.isPresent()) {
            ClaimedChunk claimedChunk = claimedChunkOptional.get();
            boolean isOwner = claimedChunk.getKingdomName().equals("TODO_GET_PLAYERS_KINGDOM_NAME"); // TODO: Implement player kingdom lookup
            if (!isOwner && !claimedChunk.isAllowNonMembersToInteract()) {
                player.sendSystemMessage(Component.literal("This chunk is claimed and non-members cannot interact here."));
                // Cancelling stops this right-click on the block from taking effect, so a
                // non-member of a closed claim cannot use blocks in the chunk.
                event.setCanceled(true);
            }
        }
    }
}
