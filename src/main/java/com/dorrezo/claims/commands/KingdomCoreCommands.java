/*
 * Server-side handlers for kingdom and chunk-claim actions, reached either through the /kingdom
 * command tree or through public methods that take a ServerPlayer plus values from the GUI. Each
 * action loads the per-level KingdomSavedData, and ClaimSavedData where claims are involved, then
 * checks membership and ownership in a fixed order. Every outcome is reported as colored chat, and
 * saved data is changed only after all checks pass. Command handlers return 1 on success and 0 on
 * any refusal, and Brigadier uses that number as the command result. The GUI entry points ignore
 * or lack that number and always re-send a screen afterwards: the kingdom screen, rebuilt from the
 * player's kingdom as it stands after the action, or the claims screen.
 */
package com.dorrezo.claims.commands;

import com.dorrezo.claims.Kingdom;
import com.dorrezo.claims.KingdomSavedData;
import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.network.PacketHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/**
 * Command registration for kingdom management, plus the kingdom and claim actions triggered from the GUI.
 */
public class KingdomCoreCommands {
    
    /**
     * The private constructor blocks instances, because every member is static.
     */
    private KingdomCoreCommands() { }

    /**
     * Registers "info", "setbanner" and "join <name>". getPlayerOrException makes them fail for
     * non-player sources such as the server console. Kingdom names hold spaces, so the join name
     * takes the rest of the line.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each executes lambda returns the handler's 1 or 0, so a refused action shows up as a
        // command result of 0 rather than as an exception. The only exception comes from
        // getPlayerOrException.
        dispatcher.register(Commands.literal("kingdom")
            .then(Commands.literal("info")
                .executes(context -> displayKingdomInfo(context.getSource().getPlayerOrException()))
            )
            .then(Commands.literal("setbanner")
                .executes(context -> setKingdomBanner(context.getSource().getPlayerOrException()))
            )
            .then(Commands.literal("join")
                .then(Commands.argument("name", StringArgumentType.greedyString())
                    .executes(context -> joinKingdom(context.getSource().getPlayerOrException(), StringArgumentType.getString(context, "name")))
                )
            )
        );
    }

    /**
     * The name is trimmed before any check, so " Iron Hold " is validated and stored as "Iron
     * Hold". The checks run in a fixed order: name format first, then whether the player already
     * belongs to a kingdom. Only then does KingdomSavedData attempt the create, and a false result
     * from it is reported as a name clash.
     */
    private static int createKingdom(ServerPlayer player, String name) {
        String trimmedName = name.trim();
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());

        if (!isValidKingdomName(trimmedName)) {
            player.sendSystemMessage(Component.literal("Kingdom names must be 3-24 characters and use only letters, numbers, spaces, underscores, or hyphens.").withStyle(ChatFormatting.RED));
            return 0;
        }

        if (data.isPlayerInKingdom(player.getUUID())) {
            player.sendSystemMessage(Component.literal("You are already in a kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        boolean created = data.createKingdom(trimmedName, player.getUUID(), player.serverLevel().getServer());
        if (!created) {
            player.sendSystemMessage(Component.literal("A kingdom with that name already exists.").withStyle(ChatFormatting.RED));
            return 0;
        }

        player.sendSystemMessage(Component.literal("Kingdom created: " + trimmedName).withStyle(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * The result of createKingdom is ignored. The kingdom is looked up again afterwards, so the
     * screen reflects whatever actually happened: after a success the new name is sent with the
     * owner flag set. After a refusal the player's previous state is sent, which is an empty name
     * and false when they belong to no kingdom.
     */
    public static void createKingdomFromGui(ServerPlayer player, String name) {
        createKingdom(player, name);
        // Refresh the GUI
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        var kingdomOptional = data.getKingdomForPlayer(player.getUUID());
        String kingdomName = "";
        boolean isOwner = false;
        if (kingdomOptional.isPresent()) {
            var kingdom = kingdomOptional.get();
            kingdomName = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
        }
        PacketHandler.sendOpenKingdomGui(player, kingdomName, isOwner);
    }

    /**
     * The inviter must be in a kingdom and be its owner, and the target must not belong to any
     * kingdom. These checks stop invitations from reaching players who could never accept them,
     * since joinKingdom refuses anyone already in a kingdom. The invite itself is keyed by the
     * owner's UUID, so KingdomSavedData resolves the kingdom from the owner, not from a name.
     */
    private static int invitePlayer(ServerPlayer owner, ServerPlayer target) {
        KingdomSavedData data = KingdomSavedData.get(owner.serverLevel());
        Optional<Kingdom> playerKingdom = data.getKingdomForPlayer(owner.getUUID());
        if (playerKingdom.isEmpty()) {
            owner.sendSystemMessage(Component.literal("You are not in a kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Kingdom kingdom = playerKingdom.get();
        if (!kingdom.isOwner(owner.getUUID())) {
            owner.sendSystemMessage(Component.literal("Only the kingdom owner can invite players right now.").withStyle(ChatFormatting.RED));
            return 0;
        }

        if (data.isPlayerInKingdom(target.getUUID())) {
            owner.sendSystemMessage(Component.literal(target.getName().getString() + " is already in a kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        boolean invited = data.invitePlayer(owner.getUUID(), target.getUUID(), owner.serverLevel().getServer());
        if (!invited) {
            owner.sendSystemMessage(Component.literal("Could not invite that player.").withStyle(ChatFormatting.RED));
            return 0;
        }

        owner.sendSystemMessage(Component.literal("Invited " + target.getName().getString() + " to " + kingdom.getName() + ".").withStyle(ChatFormatting.GREEN));
        // The target gets two lines: the invitation and the exact join command. Because the join
        // argument is greedy, a name with spaces such as "Iron Hold" can be pasted as shown.
        target.sendSystemMessage(Component.literal("You have been invited to join " + kingdom.getName() + ".").withStyle(ChatFormatting.GOLD));
        target.sendSystemMessage(Component.literal("Use /kingdom join " + kingdom.getName() + " to accept.").withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    /**
     * The name is trimmed and matched only against players currently online, so an offline player
     * cannot be invited from the GUI. Both branches end by re-sending the kingdom screen with the
     * same name and owner lookup.
     */
    public static void invitePlayerFromGui(ServerPlayer player, String targetPlayerName) {
        String trimmedInput = targetPlayerName.trim();
        
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        
        // Look up the target among online players
        ServerPlayer target = player.serverLevel().getServer().getPlayerList().getPlayerByName(trimmedInput);
        
        // A null result means no online player has that name. The error is sent, then the screen
        // is refreshed before returning, so the GUI does not sit waiting with no response.
        if (target == null) {
            player.sendSystemMessage(Component.literal("Player '" + trimmedInput + "' not found or not online.").withStyle(ChatFormatting.RED));
            
            // Refresh the GUI so there's visible feedback
            var kingdomOptional = data.getKingdomForPlayer(player.getUUID());
            String kingdomName = "";
            boolean isOwner = false;
            if (kingdomOptional.isPresent()) {
                var kingdom = kingdomOptional.get();
                kingdomName = kingdom.getName();
                isOwner = kingdom.isOwner(player.getUUID());
            }
            PacketHandler.sendOpenKingdomGui(player, kingdomName, isOwner);
            return;
        }
        
        // Player found - invite them
        invitePlayer(player, target);
        
        // Refresh the GUI so the player sees feedback
        var kingdomOptional = data.getKingdomForPlayer(player.getUUID());
        String kingdomName = "";
        boolean isOwner = false;
        if (kingdomOptional.isPresent()) {
            var kingdom = kingdomOptional.get();
            kingdomName = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
        }
        PacketHandler.sendOpenKingdomGui(player, kingdomName, isOwner);
    }

    /**
     * The order of checks is: already in a kingdom, kingdom exists, player is on its invite list,
     * and only then the join call. A missing or mistyped name therefore yields "does not exist"
     * before the invite is considered. The success message echoes the trimmed name as typed, not
     * kingdom.getName().
     */
    private static int joinKingdom(ServerPlayer player, String kingdomName) {
        String trimmedName = kingdomName.trim();
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());

        if (data.isPlayerInKingdom(player.getUUID())) {
            player.sendSystemMessage(Component.literal("You are already in a kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<Kingdom> kingdomOptional = data.getKingdom(trimmedName);
        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("That kingdom does not exist.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Kingdom kingdom = kingdomOptional.get();
        if (!kingdom.isInvited(player.getUUID())) {
            player.sendSystemMessage(Component.literal("You have not been invited to that kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        boolean joined = data.joinKingdom(trimmedName, player.getUUID(), player.serverLevel().getServer());
        if (!joined) {
            player.sendSystemMessage(Component.literal("Could not join that kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        player.sendSystemMessage(Component.literal("You joined " + trimmedName + ".").withStyle(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Same pattern as createKingdomFromGui. After a successful join the refreshed screen shows the
     * new kingdom with the owner flag false, unless KingdomSavedData says otherwise.
     */
    public static void joinKingdomFromGui(ServerPlayer player, String kingdomName) {
        joinKingdom(player, kingdomName);
        // Refresh the GUI
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        var kingdomOptional = data.getKingdomForPlayer(player.getUUID());
        String name = "";
        boolean isOwner = false;
        if (kingdomOptional.isPresent()) {
            var kingdom = kingdomOptional.get();
            name = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
        }
        PacketHandler.sendOpenKingdomGui(player, name, isOwner);
    }

    /**
     * Leaving branches on the player's role. A member simply leaves. An owner may leave only when
     * getMemberCount() is at most 1; for example, with 3 members the request is refused. When the
     * owner is alone, leaving disbands the kingdom and deletes its claims.
     */
    private static int leaveKingdom(ServerPlayer player) {
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        Optional<Kingdom> kingdomOptional = data.getKingdomForPlayer(player.getUUID());
        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You are not in a kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Kingdom kingdom = kingdomOptional.get();
        if (kingdom.isOwner(player.getUUID())) {
            if (kingdom.getMemberCount() > 1) {
                player.sendSystemMessage(Component.literal("Kingdom owners cannot leave while other members remain. Leadership transfer can be added next.").withStyle(ChatFormatting.RED));
                return 0;
            }

            // The kingdom is disbanded before its claims are removed, and a failed disband returns
            // early. As a result, claims are never deleted for a kingdom that still exists.
            boolean disbanded = data.disbandKingdom(player.getUUID(), player.serverLevel().getServer());
            if (!disbanded) {
                player.sendSystemMessage(Component.literal("Could not disband your kingdom.").withStyle(ChatFormatting.RED));
                return 0;
            }

            ClaimSavedData claimData = ClaimSavedData.get(player.serverLevel());
            // The claims are removed by the kingdom name held in the Kingdom object fetched before
            // disbanding, which is still readable here. The returned count goes into the message,
            // so an owner with 5 claims sees "Removed 5 claims."
            int removedClaims = claimData.removeClaimsForKingdom(player.serverLevel(), kingdom.getName());
            player.sendSystemMessage(Component.literal("You left and disbanded " + kingdom.getName() + ". Removed " + removedClaims + " claims.").withStyle(ChatFormatting.YELLOW));
            return 1;
        }

        boolean left = data.leaveKingdom(player.getUUID(), player.serverLevel().getServer());
        if (!left) {
            player.sendSystemMessage(Component.literal("Could not leave your kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }

        player.sendSystemMessage(Component.literal("You left " + kingdom.getName() + ".").withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    /**
     * After a successful leave the lookup finds no kingdom, so the screen is re-sent with an empty
     * name and false.
     */
    public static void leaveKingdomFromGui(ServerPlayer player) {
        leaveKingdom(player);
        // Refresh the GUI
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        var kingdomOptional = data.getKingdomForPlayer(player.getUUID());
        String name = "";
        boolean isOwner = false;
        if (kingdomOptional.isPresent()) {
            var kingdom = kingdomOptional.get();
            name = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
        }
        PacketHandler.sendOpenKingdomGui(player, name, isOwner);
    }

    /**
     * The tag comes from the GUI as given and passes through the same kingdom, owner and empty-tag
     * checks as the held-banner command. The screen is then re-sent whatever the outcome.
     */
    public static void setKingdomBannerFromGui(ServerPlayer player, CompoundTag bannerTag) {
        performSetKingdomBanner(player, bannerTag);
        // Refresh the GUI
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        var kingdomOptional = data.getKingdomForPlayer(player.getUUID());
        String name = "";
        boolean isOwner = false;
        if (kingdomOptional.isPresent()) {
            var kingdom = kingdomOptional.get();
            name = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
        }
        PacketHandler.sendOpenKingdomGui(player, name, isOwner);
    }

    

    /**
     * This is the shared path for both banner sources. It checks that the player is in a kingdom,
     * is its owner, and has supplied a non-empty tag. The tag is then stored on the Kingdom as
     * passed in, with no further inspection of its contents.
     */
    private static int performSetKingdomBanner(ServerPlayer player, CompoundTag bannerDataTag) {
        KingdomSavedData data = KingdomSavedData.get(player.serverLevel());
        Optional<Kingdom> playerKingdomOptional = data.getKingdomForPlayer(player.getUUID());

        if (playerKingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to set its banner.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Kingdom playerKingdom = playerKingdomOptional.get();

        if (!playerKingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(Component.literal("Only the kingdom owner can set the kingdom banner.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // An empty tag is what setKingdomBanner passes when any level of the nested lookup is
        // missing, so that case lands here instead of overwriting the banner with nothing.
        if (bannerDataTag.isEmpty()) {
            player.sendSystemMessage(Component.literal("The banner data is empty or invalid.").withStyle(ChatFormatting.RED));
            return 0;
        }

        playerKingdom.setKingdomBannerTag(bannerDataTag);
        data.setDirty(); // IMPORTANT: Mark the data as dirty to ensure it's saved

        player.sendSystemMessage(Component.literal("Your kingdom's banner has been set!").withStyle(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * A BannerItem must be held in the main hand; the off hand is never consulted. The whole stack
     * is serialized with the level's registry access, and the banner data is read from the
     * resulting NBT rather than from the item's components directly.
     */
    private static int setKingdomBanner(ServerPlayer player) {
        ItemStack bannerItem = player.getMainHandItem();
        if (!(bannerItem.getItem() instanceof BannerItem)) {
            player.sendSystemMessage(Component.literal("You must be holding a banner in your main hand to set it as your kingdom's banner.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The tag starts empty and is replaced only when every nested key is present. Any gap in
        // the path therefore leaves it empty, and performSetKingdomBanner then rejects it.
        CompoundTag extractedBannerTag = new CompoundTag();
        CompoundTag fullItemNbt = (CompoundTag) bannerItem.save(player.serverLevel().registryAccess());

        // The path walked is components, then "minecraft:block_entity_data", then "tag". Each
        // contains call also requires a compound type, so a key holding some other tag type counts
        // as missing.
        if (fullItemNbt.contains("components", Tag.TAG_COMPOUND)) {
            CompoundTag componentsTag = fullItemNbt.getCompound("components");
            if (componentsTag.contains("minecraft:block_entity_data", Tag.TAG_COMPOUND)) {
                CompoundTag blockEntityDataComponentTag = componentsTag.getCompound("minecraft:block_entity_data");
                if (blockEntityDataComponentTag.contains("tag", Tag.TAG_COMPOUND)) {
                    // A copy is stored, so the kingdom's banner tag does not share structure with
                    // the serialized stack.
                    extractedBannerTag = blockEntityDataComponentTag.getCompound("tag").copy();
                }
            }
        }

        return performSetKingdomBanner(player, extractedBannerTag);
    }
    

    /**
     * String.matches must match the whole string, so the name has to consist of 3 to 24
     * characters, each an ASCII letter, digit, underscore, space or hyphen. The hyphen is last in
     * the class, so it is literal. "Iron Hold" (9 characters) passes, "Ab" fails on length, and
     * "Élan" fails because É lies outside A-Z. Input that is only spaces is trimmed to "" by the
     * caller and fails as well.
     */
    private static boolean isValidKingdomName(String name) {
        return name.matches("[A-Za-z0-9_ -]{3,24}");
    }

    /**
     * The block position is turned into a chunk by floor division by 16: block x 35 gives chunk 2,
     * and block x -1 gives chunk -1. The checks run in order: membership, ownership, whether any
     * kingdom already holds the chunk, then claim power. Every exit path re-sends the claims
     * screen.
     */
    public static void claimChunkFromGui(ServerPlayer player, BlockPos pos) {
        KingdomSavedData kingdomData = KingdomSavedData.get(player.serverLevel());
        ClaimSavedData claimData = ClaimSavedData.get(player.serverLevel());
        ChunkPos chunkPos = new ChunkPos(pos);

        Optional<Kingdom> kingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to claim chunks.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(Component.literal("Only the kingdom owner can claim chunks.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player); // Still refresh the GUI on error
            return;
        }

        if (claimData.isChunkClaimed(player.serverLevel(), chunkPos)) {
            player.sendSystemMessage(Component.literal("This chunk is already claimed.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        // The power test counts the new chunk before comparing. With max 10 and cost 2, a kingdom
        // using 8 may claim, since 8 + 2 = 10 is not above 10. One using 9 is refused, since 11 >
        // 10. The refusal message shows current and max usage but not the cost.
        int currentClaimPowerUsed = kingdomData.getClaimPowerUsed(kingdom.getName(), claimData);
        int maxClaimPower = kingdomData.getMaxClaimPower(kingdom);
        int chunkPowerCost = KingdomSavedData.getClaimedChunkPowerCost();

        if (currentClaimPowerUsed + chunkPowerCost > maxClaimPower) {
            player.sendSystemMessage(Component.literal("Not enough claim power. Current: " + currentClaimPowerUsed + ", Max: " + maxClaimPower).withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        // claimChunk can still report failure after every check above has passed. That case gets a
        // generic message, and the screen is refreshed either way.
        boolean claimed = claimData.claimChunk(player.serverLevel(), chunkPos, kingdom.getName());
        if (claimed) {
            player.sendSystemMessage(Component.literal("Chunk " + chunkPos.x + "," + chunkPos.z + " claimed for " + kingdom.getName() + ".").withStyle(ChatFormatting.GREEN));
        } else {
            player.sendSystemMessage(Component.literal("Failed to claim chunk.").withStyle(ChatFormatting.RED));
        }
        PacketHandler.sendOpenClaimsGui(player); // Refresh the GUI after an attempt
    }

    /**
     * The chunk must be claimed by this kingdom specifically. A chunk that is unclaimed or held by
     * another kingdom is refused with the same message. There is no power check here, because
     * unclaiming only frees power.
     */
    public static void unclaimChunkFromGui(ServerPlayer player, BlockPos pos) {
        KingdomSavedData kingdomData = KingdomSavedData.get(player.serverLevel());
        ClaimSavedData claimData = ClaimSavedData.get(player.serverLevel());
        ChunkPos chunkPos = new ChunkPos(pos);

        Optional<Kingdom> kingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to unclaim chunks.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(Component.literal("Only the kingdom owner can unclaim chunks.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player); // Still refresh the GUI on error
            return;
        }

        if (!claimData.isChunkClaimedByKingdom(player.serverLevel(), chunkPos, kingdom.getName())) {
            player.sendSystemMessage(Component.literal("This chunk is not claimed by your kingdom.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        boolean unclaimed = claimData.unclaimChunk(player.serverLevel(), chunkPos, kingdom.getName());
        if (unclaimed) {
            player.sendSystemMessage(Component.literal("Chunk " + chunkPos.x + "," + chunkPos.z + " unclaimed from " + kingdom.getName() + ".").withStyle(ChatFormatting.YELLOW));
        } else {
            player.sendSystemMessage(Component.literal("Failed to unclaim chunk.").withStyle(ChatFormatting.RED));
        }
        PacketHandler.sendOpenClaimsGui(player); // Refresh the GUI after an attempt
    }

    /**
     * The guards are the same as for unclaiming: member, owner, and chunk held by the player's
     * kingdom. Both flags are passed to updateClaimPermissions as given, so each call sets both
     * values at once rather than toggling one.
     */
    public static void updateClaimPermissionsFromGui(ServerPlayer player, BlockPos pos, boolean allowNonMembersToInteract, boolean allowAllFakePlayers) {
        KingdomSavedData kingdomData = KingdomSavedData.get(player.serverLevel());
        ClaimSavedData claimData = ClaimSavedData.get(player.serverLevel());
        ChunkPos chunkPos = new ChunkPos(pos);

        Optional<Kingdom> kingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to change chunk permissions.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isOwner(player.getUUID())) { // Only the kingdom owner can change permissions
            player.sendSystemMessage(Component.literal("Only the kingdom owner can change chunk permissions.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player); // Still refresh the GUI on error
            return;
        }

        if (!claimData.isChunkClaimedByKingdom(player.serverLevel(), chunkPos, kingdom.getName())) { // Only change permissions for chunks claimed by their kingdom
            player.sendSystemMessage(Component.literal("This chunk is not claimed by your kingdom, so you cannot change its permissions.").withStyle(ChatFormatting.RED));
            PacketHandler.sendOpenClaimsGui(player);
            return;
        }

        // The kingdom name is not passed here; ownership of the chunk was established by the
        // isChunkClaimedByKingdom check just above.
        boolean updated = claimData.updateClaimPermissions(player.serverLevel(), chunkPos, allowNonMembersToInteract, allowAllFakePlayers);
        if (updated) {
            player.sendSystemMessage(Component.literal("Permissions for chunk " + chunkPos.x + "," + chunkPos.z + " updated. Non-members can interact: " + allowNonMembersToInteract + ", Fake Players allowed: " + allowAllFakePlayers + ".").withStyle(ChatFormatting.GREEN));
        } else {
            player.sendSystemMessage(Component.literal("Failed to update chunk permissions.").withStyle(ChatFormatting.RED));
        }
        PacketHandler.sendOpenClaimsGui(player); // Refresh the GUI after an attempt
    }

    /**
     * Displays comprehensive kingdom information for the player.
     * Shows kingdom name, role, member count, claim usage, resilience and vulnerability status.
     * @return 1 if successful, 0 if player is not in a kingdom
     */
    public static int displayKingdomInfo(ServerPlayer player) {
        KingdomSavedData kingdomData = KingdomSavedData.get(player.serverLevel());
        ClaimSavedData claimData = ClaimSavedData.get(player.serverLevel());
        
        Optional<Kingdom> kingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You are not in a kingdom.").withStyle(ChatFormatting.RED));
            return 0;
        }
        
        Kingdom kingdom = kingdomOptional.get();
        String kingdomName = kingdom.getName();
        boolean isOwner = kingdom.isOwner(player.getUUID());
        int memberCount = kingdom.getMemberCount();
        // Used, max and available power each come from a separate KingdomSavedData call. Available
        // is not computed here as max minus used.
        int usedClaimPower = kingdomData.getClaimPowerUsed(kingdomName, claimData);
        int maxClaimPower = kingdomData.getMaxClaimPower(kingdom);
        int availableClaimPower = kingdomData.getAvailableClaimPower(kingdom, claimData);
        int claimedChunks = claimData.countClaimsForKingdom(kingdomName);
        int chunkPowerCost = KingdomSavedData.getClaimedChunkPowerCost();
        int currentResilience = kingdomData.getCurrentResilience(kingdom);
        int maxResilience = kingdomData.getMaxResilience(kingdom);
        boolean isVulnerable = kingdomData.isKingdomVulnerable(kingdom, claimData);

        player.sendSystemMessage(Component.literal("--- Kingdom Info: " + kingdomName + " ---").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Rank: " + (isOwner ? "Owner" : "Member")).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("Members: " + memberCount).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("Claim Power: " + usedClaimPower + " / " + maxClaimPower + " (" + availableClaimPower + " available)").withStyle(ChatFormatting.AQUA));
        // This line shows the claim count and the per-chunk cost side by side, for example
        // "Claims: 4 x 2 power/chunk", without multiplying them.
        player.sendSystemMessage(Component.literal("Claims: " + claimedChunks + " x " + chunkPowerCost + " power/chunk").withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("Resilience: " + currentResilience + " / " + maxResilience).withStyle(ChatFormatting.AQUA));
        // The status text and its color both follow isKingdomVulnerable: red "Vulnerable" when it
        // is true, green "Stable" otherwise.
        player.sendSystemMessage(Component.literal("Status: " + (isVulnerable ? "Vulnerable" : "Stable")).withStyle(isVulnerable ? ChatFormatting.RED : ChatFormatting.GREEN));
        player.sendSystemMessage(Component.literal("------------------------------------").withStyle(ChatFormatting.GOLD));

        return 1;
    }
}
