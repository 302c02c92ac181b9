/*
 * Runs kingdom sieges on the server: right-clicking a banner while holding a Siege Activator
 * validates the attacker and records an ActiveSiege in SiegeSavedData, each server tick
 * revalidates every recorded siege and periodically drains the defending kingdom's Resilience, and
 * the death of a siege's attacking player removes that siege. All three handlers share the saved
 * siege list and announce changes through notifyOnlineKingdomMembers, which messages online
 * members of a kingdom that still exists. A siege ends when its banner is gone, when either
 * kingdom disappears, or when the target chunk stops belonging to the defender.
 */
package com.dorrezo.claims.rules;

import com.dorrezo.claims.Config;
import com.dorrezo.claims.Kingdom;
import com.dorrezo.claims.KingdomSavedData;
import com.dorrezo.claims.claim.ActiveSiege;
import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;
import com.dorrezo.claims.claim.SiegeSavedData;
import com.dorrezo.claims.items.ModItems;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class SiegeEvents {
    /**
     * Radius in chunks around the banner's chunk; a value of 1 gives a 3 by 3 square of nine
     * chunks to search for an enemy claim.
     */
    private static final int SIEGE_SEARCH_RADIUS_CHUNKS = 1;

    private SiegeEvents() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ItemStack stack = player.getItemInHand(event.getHand());
        if (!stack.is(ModItems.SIEGE_ACTIVATOR.get())) {
            return;
        }

        BlockPos clickedPos = event.getPos();
        if (!isBanner(serverLevel, clickedPos)) {
            return;
        }

        // The click is cancelled and consumed before any validation, so normal banner interaction
        // does not run even when tryStartSiege then rejects the siege.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        tryStartSiege(player, serverLevel, clickedPos);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        ServerLevel overworld = event.getServer().overworld();
        SiegeSavedData siegeData = SiegeSavedData.get(overworld);

        // Iterates a copy because removeSiege may be called inside the loop.
        for (ActiveSiege siege : new ArrayList<>(siegeData.getAllActiveSieges())) {
            ServerLevel siegeLevel = event.getServer().getLevel(siege.getDimension());
            // If the stored dimension no longer resolves on the server, the siege is dropped
            // without messages, since there is no level to look up kingdoms in.
            if (siegeLevel == null) {
                siegeData.removeSiege(siege.getDimension(), siege.getBannerPos());
                continue;
            }

            // Checked first, so a broken banner ends the siege with its own messages before the
            // kingdom and claim checks run.
            if (!isBanner(siegeLevel, siege.getBannerPos())) {
                notifyOnlineKingdomMembers(siegeLevel, siege.getDefendingKingdomName(),
                        "The Siege Activator against your kingdom has fallen. Siege ended.",
                        ChatFormatting.GREEN);
                notifyOnlineKingdomMembers(siegeLevel, siege.getAttackingKingdomName(),
                        "The Siege Activator you placed against " + siege.getDefendingKingdomName() + " has fallen. Siege ended.",
                        ChatFormatting.YELLOW);
                siegeData.removeSiege(siege.getDimension(), siege.getBannerPos());
                continue;
            }

            KingdomSavedData kingdomData = KingdomSavedData.get(siegeLevel);
            ClaimSavedData claimData = ClaimSavedData.get(siegeLevel);

            Optional<Kingdom> attackingKingdom = kingdomData.getKingdom(siege.getAttackingKingdomName());
            Optional<Kingdom> defendingKingdom = kingdomData.getKingdom(siege.getDefendingKingdomName());
            if (attackingKingdom.isEmpty() || defendingKingdom.isEmpty()) {
                // When both kingdoms are gone the attacker's absence is the reason given; messages
                // addressed to a missing kingdom are skipped inside notifyOnlineKingdomMembers.
                String reason = attackingKingdom.isEmpty() ? "Attacking kingdom no longer exists." : "Defending kingdom no longer exists.";
                notifyOnlineKingdomMembers(siegeLevel, siege.getAttackingKingdomName(),
                        "Siege against " + siege.getDefendingKingdomName() + " ended: " + reason,
                        ChatFormatting.YELLOW);
                notifyOnlineKingdomMembers(siegeLevel, siege.getDefendingKingdomName(),
                        "Siege by " + siege.getAttackingKingdomName() + " ended: " + reason,
                        ChatFormatting.YELLOW);
                siegeData.removeSiege(siege.getDimension(), siege.getBannerPos());
                continue;
            }

            Optional<ClaimedChunk> claim = claimData.getClaim(siegeLevel, siege.getTargetChunkPos());
            // Ownership is compared case-insensitively, as in findNearbyEnemyClaim; a chunk taken
            // over by another kingdom ends the siege just as an unclaimed chunk does.
            if (claim.isEmpty() || !claim.get().getKingdomName().equalsIgnoreCase(siege.getDefendingKingdomName())) {
                notifyOnlineKingdomMembers(siegeLevel, siege.getAttackingKingdomName(),
                        "Siege against " + siege.getDefendingKingdomName() + " ended: Target claim no longer exists or is no longer owned by the defending kingdom.",
                        ChatFormatting.YELLOW);
                notifyOnlineKingdomMembers(siegeLevel, siege.getDefendingKingdomName(),
                        "Siege by " + siege.getAttackingKingdomName() + " ended: Target claim no longer exists or is no longer owned by your kingdom.",
                        ChatFormatting.YELLOW);
                siegeData.removeSiege(siege.getDimension(), siege.getBannerPos());
                continue;
            }

            long now = siegeLevel.getGameTime();
            // Drains happen at most once per interval counted from the last drain, which starts at
            // the siege's creation time; with an interval of 100 and a last drain at 1000, ticks
            // 1001 to 1099 skip and tick 1100 drains.
            if (now - siege.getLastDrainGameTime() < Config.getSiegeDrainIntervalTicks()) {
                continue;
            }

            Kingdom defender = defendingKingdom.get();
            int currentResilience = kingdomData.getCurrentResilience(defender);
            int drainAmount = Config.getSiegeResilienceDrainAmount();
            // The new value is read back afterwards rather than computed locally, so the messages
            // report whatever setCurrentResilience actually stored.
            kingdomData.setCurrentResilience(defender, currentResilience - drainAmount);
            siege.setLastDrainGameTime(now);
            // Marks the siege data dirty so the updated last-drain time held in the ActiveSiege is
            // written out with SiegeSavedData.
            siegeData.setDirty();

            int newResilience = kingdomData.getCurrentResilience(defender);
            // This announcement repeats on every drain while Resilience stays at or below zero,
            // unlike the Vulnerable notice below, which is sent once.
            if (newResilience <= 0) {
                notifyOnlineKingdomMembers(siegeLevel, siege.getAttackingKingdomName(),
                        "Your siege against " + defender.getName() + " has brought their Resilience to zero! Their claims are now vulnerable to attack.",
                        ChatFormatting.GREEN);
                notifyOnlineKingdomMembers(siegeLevel, defender.getName(),
                        "Your kingdom's Resilience has fallen to zero under siege by " + siege.getAttackingKingdomName() + "! Your claims are now vulnerable to attack.",
                        ChatFormatting.RED);
            }

            notifyOnlineKingdomMembers(siegeLevel, siege.getDefendingKingdomName(),
                    "Your kingdom's Resilience was drained by an active siege. Current Resilience: " + newResilience,
                    ChatFormatting.RED);

            // The per-siege flag is set and saved before messaging, so the Vulnerable warning
            // fires only once for each siege.
            if (!siege.hasVulnerableNotificationBeenSent() && kingdomData.isKingdomVulnerable(defender, claimData)) {
                siege.markVulnerableNotificationSent();
                siegeData.setDirty();
                notifyOnlineKingdomMembers(siegeLevel, siege.getDefendingKingdomName(),
                        "Your kingdom is now Vulnerable!",
                        ChatFormatting.DARK_RED);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer deadPlayer)) {
            return;
        }

        ServerLevel level = deadPlayer.serverLevel();
        SiegeSavedData siegeData = SiegeSavedData.get(level);
        for (ActiveSiege siege : new ArrayList<>(siegeData.getAllActiveSieges())) {
            if (siege.getAttackingPlayerUuid().equals(deadPlayer.getUUID())) {
                notifyOnlineKingdomMembers(level, siege.getAttackingKingdomName(),
                        "Your attacking player, " + deadPlayer.getName().getString() + ", has died. The siege against " + siege.getDefendingKingdomName() + " has ended.",
                        ChatFormatting.YELLOW);
                notifyOnlineKingdomMembers(level, siege.getDefendingKingdomName(),
                        "The attacking player, " + deadPlayer.getName().getString() + ", has died. The siege by " + siege.getAttackingKingdomName() + " has ended.",
                        ChatFormatting.GREEN);
                siegeData.removeSiege(siege.getDimension(), siege.getBannerPos());
            }
        }
    }

    /**
     * Runs its checks in order and stops at the first failure with a red message: the player
     * belongs to a kingdom, that kingdom has an official banner, the clicked block holds a banner
     * entity, its data matches the official banner, an enemy claim is in range, defenders are
     * online if the config requires it, and the banner is not already an active siege. Only then
     * is the siege stored and the defenders warned.
     */
    private static void tryStartSiege(ServerPlayer player, ServerLevel level, BlockPos bannerPos) {
        KingdomSavedData kingdomData = KingdomSavedData.get(level);
        Optional<Kingdom> attackerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (attackerKingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to use a Siege Activator.").withStyle(ChatFormatting.RED));
            return;
        }

        Kingdom attackerKingdom = attackerKingdomOptional.get();
        if (attackerKingdom.getKingdomBannerTag().isEmpty()) {
            player.sendSystemMessage(Component.literal("Your kingdom has not set an official banner. Use /kingdom setbanner while holding your desired banner.").withStyle(ChatFormatting.RED));
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(bannerPos);
        if (!(blockEntity instanceof BannerBlockEntity banner)) {
            player.sendSystemMessage(Component.literal("The clicked block is not a banner block entity.").withStyle(ChatFormatting.RED));
            return;
        }

        // Strip position and id so only the banner's own data is compared
        CompoundTag clickedTag = banner.saveWithFullMetadata(level.registryAccess());
        if (clickedTag.contains("x")) {
            clickedTag.remove("x");
        }
        if (clickedTag.contains("y")) {
            clickedTag.remove("y");
        }
        if (clickedTag.contains("z")) {
            clickedTag.remove("z");
        }
        if (clickedTag.contains("id")) {
            clickedTag.remove("id");
        }
        // This is full CompoundTag equality, so any remaining difference in the saved banner data
        // rejects the banner.
        if (!attackerKingdom.getKingdomBannerTag().equals(clickedTag)) {
            player.sendSystemMessage(Component.literal("The banner you clicked does not match your kingdom's official banner.").withStyle(ChatFormatting.RED));
            return;
        }

        ClaimSavedData claimData = ClaimSavedData.get(level);
        Optional<ClaimedChunk> nearbyClaim = findNearbyEnemyClaim(level, claimData, bannerPos, attackerKingdom.getName());
        if (nearbyClaim.isEmpty()) {
            player.sendSystemMessage(Component.literal("No enemy claim found nearby. Place the banner near an enemy border.").withStyle(ChatFormatting.RED));
            return;
        }

        ClaimedChunk targetClaim = nearbyClaim.get();
        String defendingKingdomName = targetClaim.getKingdomName();

        if (Config.isRequireOnlineDefenderForSiege() && !kingdomData.isAnyKingdomMemberOnline(level.getServer(), defendingKingdomName)) {
            player.sendSystemMessage(Component.literal("You cannot siege " + defendingKingdomName + " because no defenders are online.").withStyle(ChatFormatting.RED));
            return;
        }

        SiegeSavedData siegeData = SiegeSavedData.get(level);
        // Sieges are keyed by dimension and banner position, so one banner can back only one siege
        // at a time.
        if (siegeData.getSiege(level.dimension(), bannerPos).isPresent()) {
            player.sendSystemMessage(Component.literal("This banner is already being used as an active Siege Activator.").withStyle(ChatFormatting.RED));
            return;
        }

        // The target chunk comes from the claim found rather than from the banner's own chunk, and
        // the current game time becomes the first last-drain time, so the first drain waits a full
        // interval.
        ActiveSiege siege = new ActiveSiege(
                level.dimension(),
                bannerPos,
                attackerKingdom.getName(),
                defendingKingdomName,
                new ChunkPos(targetClaim.getChunkX(), targetClaim.getChunkZ()),
                level.getGameTime(),
                player.getUUID());
        siegeData.addSiege(siege);

        player.sendSystemMessage(Component.literal("Siege Activator raised against " + defendingKingdomName + "!").withStyle(ChatFormatting.GOLD));
        notifyOnlineDefenders(level, kingdomData, defendingKingdomName, attackerKingdom.getName(), bannerPos);
    }

    /**
     * Scans x offsets from -1 to 1 and, within each, all z offsets, returning the first claim
     * whose owner name differs case-insensitively from the attacker's; for a banner at block x=20,
     * z=-5 the centre chunk is (1, -1), so chunks x 0 to 2 by z -2 to 0 are checked.
     */
    private static Optional<ClaimedChunk> findNearbyEnemyClaim(ServerLevel level, ClaimSavedData claimData, BlockPos origin, String attackerKingdom) {
        ChunkPos center = new ChunkPos(origin);
        for (int dx = -SIEGE_SEARCH_RADIUS_CHUNKS; dx <= SIEGE_SEARCH_RADIUS_CHUNKS; dx++) {
            for (int dz = -SIEGE_SEARCH_RADIUS_CHUNKS; dz <= SIEGE_SEARCH_RADIUS_CHUNKS; dz++) {
                ChunkPos candidate = new ChunkPos(center.x + dx, center.z + dz);
                Optional<ClaimedChunk> claim = claimData.getClaim(level, candidate);
                if (claim.isEmpty()) {
                    continue;
                }
                if (!claim.get().getKingdomName().equalsIgnoreCase(attackerKingdom)) {
                    return claim;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Sends the challenge and the banner's block coordinates to each online member of the
     * defending kingdom, and does nothing if that kingdom cannot be found.
     */
    private static void notifyOnlineDefenders(ServerLevel level, KingdomSavedData kingdomData, String defendingKingdomName, String attackingKingdomName, BlockPos bannerPos) {
        Optional<Kingdom> defendingKingdom = kingdomData.getKingdom(defendingKingdomName);
        if (defendingKingdom.isEmpty()) {
            return;
        }

        Kingdom defender = defendingKingdom.get();
        for (ServerPlayer onlinePlayer : level.getServer().getPlayerList().getPlayers()) {
            if (!defender.isMember(onlinePlayer.getUUID())) {
                continue;
            }
            onlinePlayer.sendSystemMessage(Component.literal("Your kingdom is being challenged by " + attackingKingdomName + "!").withStyle(ChatFormatting.RED));
            onlinePlayer.sendSystemMessage(Component.literal("Siege Activator location: [" + bannerPos.getX() + ", " + bannerPos.getY() + ", " + bannerPos.getZ() + "]").withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Loads KingdomSavedData from the given level on each call and sends nothing when the kingdom
     * name is unknown.
     */
    private static void notifyOnlineKingdomMembers(ServerLevel level, String kingdomName, String message, ChatFormatting formatting) {
        KingdomSavedData kingdomData = KingdomSavedData.get(level);
        Optional<Kingdom> kingdomOptional = kingdomData.getKingdom(kingdomName);
        if (kingdomOptional.isEmpty()) {
            return;
        }

        Kingdom kingdom = kingdomOptional.get();
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (kingdom.isMember(player.getUUID())) {
                player.sendSystemMessage(Component.literal(message).withStyle(formatting));
            }
        }
    }

    /**
     * True for both standing and wall banners; any other block, including air once the banner is
     * broken, gives false.
     */
    private static boolean isBanner(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof BannerBlock || level.getBlockState(pos).getBlock() instanceof WallBannerBlock;
    }
}
