/*
 * Enforces chunk claims on the server by handling NeoForge events for block breaking, block
 * placing, right-clicking blocks and fluid-placed blocks. Each player path asks
 * canPerformActionInClaimedChunk and, when it is refused, cancels the event and tells the player
 * which kingdom holds the land. Detonator and lockpick items skip those checks and are accepted
 * only while the player's own siege has left the defending kingdom's resilience at zero or below.
 * Denied bucket use and fluid placement add positions to one static map, and onServerTick clears
 * fluid from those positions every tick until each entry expires.
 */
package com.dorrezo.claims.claim;

import com.dorrezo.claims.Kingdom;
import com.dorrezo.claims.KingdomSavedData;
import com.dorrezo.claims.items.ModItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class ClaimProtectionEvents {
    /**
     * Lifetime of a cleanup entry in game ticks; at the standard 20 ticks per second this is about
     * one second.
     */
    private static final int FLUID_CLEANUP_DURATION_TICKS = 20;
    private static final int FLUID_CLEANUP_RADIUS = 1;

    /**
     * Keyed by createBlockKey, so queuing the same block again replaces its entry and resets its
     * expiry instead of adding a duplicate. The handlers below fill this map and onServerTick
     * empties it, for all dimensions together.
     */
    private static final Map<String, PendingFluidCleanup> PENDING_FLUID_CLEANUPS = new HashMap<>();

    private ClaimProtectionEvents() {
    }

    /**
     * Picks which allow flag decides the action once a player is neither a member nor covered by
     * the chunk being open to non-members.
     */
    private enum ActionType {
        BREAK,
        PLACE,
        CONTAINER_INTERACT,
        BLOCK_INTERACT
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only breaks by a ServerPlayer are checked; any other breaker passes through untouched.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel level = player.serverLevel();
        // The block position maps to its 16-block chunk by flooring: block x = -1 falls in chunk
        // -1, block x = 17 in chunk 1.
        ChunkPos chunkPos = new ChunkPos(event.getPos());

        if (canPerformActionInClaimedChunk(player, level, chunkPos, ActionType.BREAK)) {
            return;
        }

        // Any refusal here means the chunk is claimed, because unclaimed chunks always return
        // true, so the message that follows always finds the claim.
        event.setCanceled(true);
        sendProtectedMessage(player, level, chunkPos);
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by entities that are not server players are left alone.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel level = player.serverLevel();
        ChunkPos chunkPos = new ChunkPos(event.getPos());

        if (canPerformActionInClaimedChunk(player, level, chunkPos, ActionType.PLACE)) {
            return;
        }

        event.setCanceled(true);
        sendProtectedMessage(player, level, chunkPos);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        BlockPos clickedPos = event.getPos();
        ChunkPos clickedChunkPos = new ChunkPos(clickedPos);
        ItemStack heldItem = player.getItemInHand(event.getHand());

        // The item checks come first, so a held detonator or lockpick never reaches the container,
        // interaction or bucket checks; those helpers settle the event themselves.
        if (heldItem.is(ModItems.DETONATOR.get())) {
            tryUseDetonator(event, player, level, clickedPos, clickedChunkPos);
            return;
        }

        if (heldItem.is(ModItems.LOCKPICK.get())) {
            tryUseLockpick(event, player, level, clickedPos, clickedChunkPos);
            return;
        }

        // The container check comes before the interaction-block check, so a block that counts as
        // both is reported with the container message.
        if (isProtectedContainer(level, clickedPos)
                && !canPerformActionInClaimedChunk(player, level, clickedChunkPos, ActionType.CONTAINER_INTERACT)) {
            denyBlockInteraction(event);
            sendProtectedContainerMessage(player, level, clickedChunkPos);
            return;
        }

        if (isProtectedInteractionBlock(level, clickedPos)
                && !canPerformActionInClaimedChunk(player, level, clickedChunkPos, ActionType.BLOCK_INTERACT)) {
            denyBlockInteraction(event);
            sendProtectedInteractionMessage(player, level, clickedChunkPos);
            return;
        }

        // A bucket acts on the clicked block and on the neighbour behind the clicked face, so
        // PLACE must be allowed in both chunks. For example, clicking the east face of a block at
        // x = 15 gives a target at x = 16, which is chunk 0 for the click and chunk 1 for the
        // target.
        if (heldItem.getItem() instanceof BucketItem) {
            BlockPos targetPos = clickedPos.relative(event.getFace());
            ChunkPos targetChunkPos = new ChunkPos(targetPos);

            boolean canModifyClickedChunk = canPerformActionInClaimedChunk(player, level, clickedChunkPos, ActionType.PLACE);
            boolean canModifyTargetChunk = canPerformActionInClaimedChunk(player, level, targetChunkPos, ActionType.PLACE);

            if (canModifyClickedChunk && canModifyTargetChunk) {
                return;
            }

            // Names the chunk that refused: if the target chunk allowed the action, the clicked
            // chunk must have refused; in every other case the target chunk is named.
            ChunkPos messageChunkPos = canModifyTargetChunk ? clickedChunkPos : targetChunkPos;

            denyBlockInteraction(event);
            // Both areas are queued so that fluid appearing around either position over the next
            // ticks is cleared.
            queueFluidCleanupArea(level, clickedPos);
            queueFluidCleanupArea(level, targetPos);
            sendProtectedMessage(player, level, messageChunkPos);
        }
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        // No player is attached to this event, so the chunk's fake-player allow flags act as its
        // permission.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ChunkPos chunkPos = new ChunkPos(event.getPos());
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        if (claimedChunkOptional.isEmpty()) {
            return;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();

        // Only the all-fake-players flag or the fake-player place flag lets fluid place blocks in
        // a claimed chunk.
        if (claimedChunk.isAllowAllFakePlayers() || claimedChunk.isAllowFakePlayersPlace()) {
            return;
        }

        event.setCanceled(true);
        queueFluidCleanupArea(level, event.getPos());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // An explicit iterator lets expired or orphaned entries be removed while the map is being
        // walked.
        Iterator<Map.Entry<String, PendingFluidCleanup>> iterator = PENDING_FLUID_CLEANUPS.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, PendingFluidCleanup> entry = iterator.next();
            PendingFluidCleanup cleanup = entry.getValue();

            ServerLevel level = event.getServer().getLevel(cleanup.dimension());

            // The entry's dimension is not available on the server, so the entry is dropped rather
            // than kept.
            if (level == null) {
                iterator.remove();
                continue;
            }

            // The comparison is strict: an entry queued at game time 100 expires at 120, is still
            // processed while the time reads 120, and is dropped once it reads 121.
            if (level.getGameTime() > cleanup.expiresAtGameTime()) {
                iterator.remove();
                continue;
            }

            // The entry stays after a cleanup, so the same position is checked again on every tick
            // until it expires.
            removeFluidIfProtected(level, cleanup.pos());
        }
    }

    /**
     * A block counts as a protected container whenever its block entity implements Container,
     * whatever the block is.
     */
    private static boolean isProtectedContainer(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity instanceof Container;
    }

    /**
     * instanceof checks include subclasses, so any block extending these vanilla types is
     * protected as well.
     */
    private static boolean isProtectedInteractionBlock(ServerLevel level, BlockPos pos) {
        Block block = level.getBlockState(pos).getBlock();

        return block instanceof DoorBlock
                || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock
                || block instanceof ButtonBlock
                || block instanceof LeverBlock
                || block instanceof PressurePlateBlock
                || block instanceof BedBlock;
    }

    /**
     * Refuses both the block's use and the held item's use, and cancels with FAIL so the click
     * goes no further.
     */
    private static void denyBlockInteraction(PlayerInteractEvent.RightClickBlock event) {
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    /**
     * Returns a siege only when the player belongs to a kingdom, the defending kingdom exists, its
     * current resilience is zero or below, and a recorded siege matches attacker, defender,
     * player, dimension and chunk; the first match wins. Kingdom names are compared without regard
     * to case.
     */
    private static Optional<ActiveSiege> getActiveVulnerableSiege(
            ServerPlayer player,
            ServerLevel level,
            ChunkPos chunkPos,
            String defendingKingdomName
    ) {
        KingdomSavedData kingdomData = KingdomSavedData.get(level);

        Optional<Kingdom> attackingKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        Optional<Kingdom> defendingKingdomOptional = kingdomData.getKingdom(defendingKingdomName);

        if (attackingKingdomOptional.isEmpty() || defendingKingdomOptional.isEmpty()) {
            return Optional.empty();
        }

        Kingdom attackingKingdom = attackingKingdomOptional.get();
        Kingdom defendingKingdom = defendingKingdomOptional.get();

        // While the defender still has resilience above zero, no siege makes its land vulnerable.
        if (kingdomData.getCurrentResilience(defendingKingdom) > 0) {
            return Optional.empty();
        }

        SiegeSavedData siegeData = SiegeSavedData.get(level);

        for (ActiveSiege activeSiege : siegeData.getAllActiveSieges()) {
            boolean isAttacker = activeSiege.getAttackingKingdomName().equalsIgnoreCase(attackingKingdom.getName());
            boolean isDefender = activeSiege.getDefendingKingdomName().equalsIgnoreCase(defendingKingdom.getName());
            // Only the player recorded on the siege qualifies; other members of the attacking
            // kingdom get an empty result.
            boolean isSamePlayer = activeSiege.getAttackingPlayerUuid().equals(player.getUUID());
            boolean isSameDimension = activeSiege.getDimension().equals(level.dimension());
            boolean isTargetChunk = activeSiege.getTargetChunkPos().equals(chunkPos);

            if (isAttacker && isDefender && isSamePlayer && isSameDimension && isTargetChunk) {
                return Optional.of(activeSiege);
            }
        }

        return Optional.empty();
    }

    /**
     * Checks run in this order: unclaimed chunk allowed, kingdom member allowed, anyone allowed in
     * a chunk open to non-members, fake player decided by its own flags, ally decided by the ally
     * flags, everyone else denied. A FakePlayer is also a ServerPlayer, so the membership check
     * runs for it first under its own UUID.
     */
    private static boolean canPerformActionInClaimedChunk(
            Player player,
            ServerLevel level,
            ChunkPos chunkPos,
            ActionType actionType
    ) {
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        if (claimedChunkOptional.isEmpty()) {
            return true;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();
        KingdomSavedData kingdomData = KingdomSavedData.get(level);

        if (player instanceof ServerPlayer serverPlayer) {
            if (kingdomData.isPlayerMemberOfKingdom(serverPlayer.getUUID(), claimedChunk.getKingdomName())) {
                return true;
            }
        }

        // A chunk open to non-members lets everyone break, place and interact, fake players too.
        if (claimedChunk.isAllowNonMembersToInteract()) {
            return true;
        }

        if (player instanceof FakePlayer) {
            if (claimedChunk.isAllowAllFakePlayers()) {
                return true;
            }

            // The switch covers every ActionType, so each action maps to exactly one fake-player
            // flag.
            return switch (actionType) {
                case BREAK -> claimedChunk.isAllowFakePlayersBreak();
                case PLACE -> claimedChunk.isAllowFakePlayersPlace();
                case CONTAINER_INTERACT -> claimedChunk.isAllowFakePlayersInteractContainers();
                case BLOCK_INTERACT -> claimedChunk.isAllowFakePlayersInteractBlocks();
            };
        }

        // A player with no kingdom, or whose kingdom is not allied with the chunk's owner, falls
        // through to the final refusal.
        if (player instanceof ServerPlayer serverPlayer) {
            Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(serverPlayer.getUUID());

            if (playerKingdomOptional.isPresent()) {
                Kingdom playerKingdom = playerKingdomOptional.get();

                if (kingdomData.areAllied(playerKingdom.getName(), claimedChunk.getKingdomName())) {
                    // Allies are judged by a separate flag for each action, so, for example,
                    // allies can be allowed to open containers but not to break blocks.
                    return switch (actionType) {
                        case BREAK -> claimedChunk.isAllowAlliesBreak();
                        case PLACE -> claimedChunk.isAllowAlliesPlace();
                        case CONTAINER_INTERACT -> claimedChunk.isAllowAlliesInteractContainers();
                        case BLOCK_INTERACT -> claimedChunk.isAllowAlliesInteractBlocks();
                    };
                }
            }
        }

        return false;
    }

    /**
     * Checks that the chunk is claimed and that the player's siege makes it vulnerable, then uses
     * up one detonator and destroys the clicked block, whatever it is, with drops and the player
     * as breaker. The event is canceled on every path, and the cancellation result tells the
     * client whether the attempt worked.
     */
    private static void tryUseDetonator(
            PlayerInteractEvent.RightClickBlock event,
            ServerPlayer player,
            ServerLevel level,
            BlockPos clickedPos,
            ChunkPos clickedChunkPos
    ) {
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, clickedChunkPos);

        if (claimedChunkOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("Detonator can only be used on claimed land.")
                    .withStyle(ChatFormatting.RED));

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();

        Optional<ActiveSiege> activeSiegeOptional = getActiveVulnerableSiege(
                player,
                level,
                clickedChunkPos,
                claimedChunk.getKingdomName()
        );

        if (activeSiegeOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal(
                    "Detonator can only be used on enemy claims that are vulnerable to your siege."
            ).withStyle(ChatFormatting.RED));

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // The stack shrinks before the block is destroyed, and only after every check has passed,
        // so a refused attempt costs nothing.
        player.getItemInHand(event.getHand()).shrink(1);

        level.destroyBlock(clickedPos, true, player);

        player.sendSystemMessage(Component.literal("Detonator used successfully!")
                .withStyle(ChatFormatting.GREEN));

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Makes the same claim and siege checks as tryUseDetonator, then also requires the clicked
     * block to be a container or an interaction block. On success one lockpick is used up and the
     * event is left uncanceled, so the block's own use goes ahead; onRightClickBlock returns
     * before its protection checks can refuse it.
     */
    private static void tryUseLockpick(
            PlayerInteractEvent.RightClickBlock event,
            ServerPlayer player,
            ServerLevel level,
            BlockPos clickedPos,
            ChunkPos clickedChunkPos
    ) {
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, clickedChunkPos);

        if (claimedChunkOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("Lockpick can only be used on claimed land.")
                    .withStyle(ChatFormatting.RED));

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();

        Optional<ActiveSiege> activeSiegeOptional = getActiveVulnerableSiege(
                player,
                level,
                clickedChunkPos,
                claimedChunk.getKingdomName()
        );

        if (activeSiegeOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal(
                    "Lockpick can only be used on enemy claims that are vulnerable to your siege."
            ).withStyle(ChatFormatting.RED));

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        if (!isProtectedContainer(level, clickedPos) && !isProtectedInteractionBlock(level, clickedPos)) {
            player.sendSystemMessage(Component.literal(
                    "Lockpick can only be used on containers or interactive blocks."
            ).withStyle(ChatFormatting.RED));

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        player.getItemInHand(event.getHand()).shrink(1);

        // Cleared explicitly so the click carries on to the block's normal use.
        event.setCanceled(false);
        event.setCancellationResult(InteractionResult.SUCCESS);

        player.sendSystemMessage(Component.literal("Lockpick used successfully!")
                .withStyle(ChatFormatting.GREEN));
    }

    /**
     * This helper and the two below it look up the claim again and stay silent for an unclaimed
     * chunk; every caller passes a chunk that refused the action, which is always a claimed one.
     */
    private static void sendProtectedMessage(ServerPlayer player, ServerLevel level, ChunkPos chunkPos) {
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        if (claimedChunkOptional.isEmpty()) {
            return;
        }

        player.sendSystemMessage(Component.literal(
                "This land is protected by " + claimedChunkOptional.get().getKingdomName() + "."
        ).withStyle(ChatFormatting.RED));
    }

    private static void sendProtectedContainerMessage(ServerPlayer player, ServerLevel level, ChunkPos chunkPos) {
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        if (claimedChunkOptional.isEmpty()) {
            return;
        }

        player.sendSystemMessage(Component.literal(
                "This container is protected by " + claimedChunkOptional.get().getKingdomName() + "."
        ).withStyle(ChatFormatting.RED));
    }

    private static void sendProtectedInteractionMessage(ServerPlayer player, ServerLevel level, ChunkPos chunkPos) {
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        if (claimedChunkOptional.isEmpty()) {
            return;
        }

        player.sendSystemMessage(Component.literal(
                "This block is protected by " + claimedChunkOptional.get().getKingdomName() + "."
        ).withStyle(ChatFormatting.RED));
    }

    // Queues every dry block in a cube around the center so fluid that slips through is removed on later ticks.
    private static void queueFluidCleanupArea(ServerLevel level, BlockPos centerPos) {
        // With radius 1 each call queues a 3×3×3 cube, up to 27 positions. A denied bucket use
        // queues two cubes, up to 54 entries.
        for (int xOffset = -FLUID_CLEANUP_RADIUS; xOffset <= FLUID_CLEANUP_RADIUS; xOffset++) {
            for (int yOffset = -FLUID_CLEANUP_RADIUS; yOffset <= FLUID_CLEANUP_RADIUS; yOffset++) {
                for (int zOffset = -FLUID_CLEANUP_RADIUS; zOffset <= FLUID_CLEANUP_RADIUS; zOffset++) {
                    BlockPos cleanupPos = centerPos.offset(xOffset, yOffset, zOffset);
                    queueFluidCleanup(level, cleanupPos);
                }
            }
        }
    }

    /**
     * Adds a dry position for cleanup, due to expire FLUID_CLEANUP_DURATION_TICKS ticks from now.
     */
    private static void queueFluidCleanup(ServerLevel level, BlockPos pos) {
        // Fluid already there (a pool, a waterlogged block) did not slip through, so it is left alone.
        if (!level.getFluidState(pos).isEmpty()) {
            return;
        }

        // The dimension is part of the key, so the same coordinates in two dimensions never
        // collide; a key looks like "minecraft:overworld|10|64|-3".
        String key = createBlockKey(level, pos);
        long expiresAtGameTime = level.getGameTime() + FLUID_CLEANUP_DURATION_TICKS;

        PENDING_FLUID_CLEANUPS.put(
                key,
                new PendingFluidCleanup(level.dimension(), pos.immutable(), expiresAtGameTime)
        );
    }

    /**
     * Runs on every tick for each queued position: it skips unclaimed chunks and chunks where any
     * of the three fake-player flags allow changes, and otherwise clears whatever fluid is there.
     */
    private static void removeFluidIfProtected(ServerLevel level, BlockPos pos) {
        ChunkPos chunkPos = new ChunkPos(pos);
        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        if (claimedChunkOptional.isEmpty()) {
            return;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();

        if (claimedChunk.isAllowAllFakePlayers()
                || claimedChunk.isAllowFakePlayersPlace()
                || claimedChunk.isAllowFakePlayersBreak()) {
            return;
        }

        if (!level.getFluidState(pos).isEmpty()) {
            // UPDATE_ALL both notifies neighbours and sends the change to clients. Whatever block
            // holds the fluid is replaced with air.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * The "|" separators keep coordinates apart, so x = 1, y = 23 and x = 12, y = 3 produce
     * different keys.
     */
    private static String createBlockKey(ServerLevel level, BlockPos pos) {
        return level.dimension().location().toString()
                + "|"
                + pos.getX()
                + "|"
                + pos.getY()
                + "|"
                + pos.getZ();
    }

    /**
     * Holds the dimension so onServerTick can find the right level, along with the fixed position
     * and the last game tick at which it is still processed.
     */
    private record PendingFluidCleanup(
            ResourceKey<Level> dimension,
            BlockPos pos,
            long expiresAtGameTime
    ) {
    }
}
