/*
 * Defines the player-facing /kingdom chat commands for land claims: claiming and unclaiming the
 * chunk the player stands in, reporting who owns it, and viewing or toggling that chunk's ally and
 * fake-player permission flags. The register method builds one Brigadier tree, and each leaf
 * resolves the calling player and hands off to a private handler. Handlers read kingdom membership
 * from KingdomSavedData and claims from ClaimSavedData for the player's level, then run their
 * checks in a fixed order. Each handler replies with a coloured chat message and returns 1 on
 * success or 0 on refusal.
 */
package com.dorrezo.claims.commands;

import com.dorrezo.claims.Kingdom;
import com.dorrezo.claims.KingdomSavedData;
import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Has only static members; the private constructor stops it from being instantiated, so register
 * is the only method callable from outside.
 */
public class ClaimCommands {

    private ClaimCommands() {
    }

    /**
     * Adds the whole /kingdom subtree to the dispatcher in one call, so it must run once per
     * dispatcher, from the command registration event.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every executes lambda calls getPlayerOrException, so console or command-block sources
        // fail there before any handler runs. Under claimrule, ally has four leaves and fakeplayer
        // has five, with the extra one being all. Each leaf takes a Brigadier bool argument named
        // value, which accepts true or false. The literal's own text, such as "container", is
        // passed on as the permissionType string, so these literals must stay identical to the
        // switch cases in the two setter methods.
        dispatcher.register(
                Commands.literal("kingdom")
                        .then(
                                Commands.literal("claim")
                                        .executes(context -> claimChunk(context.getSource().getPlayerOrException()))
                        )
                        .then(
                                Commands.literal("unclaim")
                                        .executes(context -> unclaimChunk(context.getSource().getPlayerOrException()))
                        )
                        .then(
                                Commands.literal("claiminfo")
                                        .executes(context -> showClaimInfo(context.getSource().getPlayerOrException()))
                        )
                        .then(Commands.literal("claimrule")
                                .then(Commands.literal("info") // Command to show current rule settings
                                        .executes(context -> showClaimRulesInfo(context.getSource().getPlayerOrException()))
                                )
                                .then(Commands.literal("ally")
                                        .then(Commands.literal("break")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setAllyPermission(context.getSource().getPlayerOrException(), "break", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("place")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setAllyPermission(context.getSource().getPlayerOrException(), "place", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("container")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setAllyPermission(context.getSource().getPlayerOrException(), "container", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("interact")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setAllyPermission(context.getSource().getPlayerOrException(), "interact", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                )
                                .then(Commands.literal("fakeplayer")
                                        .then(Commands.literal("all") // For setAllowAllFakePlayers
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setFakePlayerPermission(context.getSource().getPlayerOrException(), "all", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("break")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setFakePlayerPermission(context.getSource().getPlayerOrException(), "break", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("place")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setFakePlayerPermission(context.getSource().getPlayerOrException(), "place", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("container")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setFakePlayerPermission(context.getSource().getPlayerOrException(), "container", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                        .then(Commands.literal("interact")
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(context -> setFakePlayerPermission(context.getSource().getPlayerOrException(), "interact", BoolArgumentType.getBool(context, "value")))
                                                )
                                        )
                                )
                        )
        );
    }

    /**
     * Lets any kingdom member, not only the owner, claim the chunk they stand in. The checks run
     * in this order: membership, Claim Power budget, existing claim, and then the claim write
     * itself. The first check that fails sends a red message and returns 0, and no claim data has
     * been changed at that point.
     */
    private static int claimChunk(ServerPlayer player) {
        KingdomSavedData kingdomData = KingdomSavedData.get(player.serverLevel());
        // The kingdom is found by the player's UUID; an empty Optional means the player belongs to
        // no kingdom.
        Optional<Kingdom> kingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());

        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("You must be in a kingdom to claim land.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        Kingdom kingdom = kingdomOptional.get();
        ServerLevel level = player.serverLevel();
        // The chunk comes from the player's block position, which is shifted right by 4. For
        // example, block x 37 gives chunk x 2, and block x -1 gives chunk x -1.
        ChunkPos chunkPos = player.chunkPosition();

        ClaimSavedData claimData = ClaimSavedData.get(level);

        // The budget is checked before the chunk's ownership, so a kingdom with no Claim Power
        // left gets the power message even if the chunk is already claimed. The cost passed in is
        // the single per-chunk value from KingdomSavedData.
        if (!kingdomData.canAffordClaimPowerCost(
                kingdom,
                claimData,
                KingdomSavedData.getClaimedChunkPowerCost()
        )) {
            // Used and max are computed again here only for the refusal text, for example "Used:
            // 12 / 12".
            int usedPower = kingdomData.getClaimPowerUsed(kingdom.getName(), claimData);
            int maxPower = kingdomData.getMaxClaimPower(kingdom);

            player.sendSystemMessage(
                    Component.literal("Your kingdom does not have enough Claim Power to claim another chunk. Used: " + usedPower + " / " + maxPower)
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        // When the chunk is claimed by any kingdom, including the player's own, the refusal names
        // the holder as stored in the claim.
        Optional<ClaimedChunk> existingClaim = claimData.getClaim(level, chunkPos);
        if (existingClaim.isPresent()) {
            player.sendSystemMessage(
                    Component.literal("This chunk is already claimed by " + existingClaim.get().getKingdomName() + ".")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        // A false result from ClaimSavedData gets only a generic message, because the reason is
        // not passed back to this method.
        boolean claimed = claimData.claimChunk(level, chunkPos, kingdom.getName());
        if (!claimed) {
            player.sendSystemMessage(
                    Component.literal("Could not claim this chunk.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        // Read after the claim succeeds, so the used figure already includes the new chunk. For
        // example, 4 / 10 before the claim is reported as 5 / 10.
        int usedPower = kingdomData.getClaimPowerUsed(kingdom.getName(), claimData);
        int maxPower = kingdomData.getMaxClaimPower(kingdom);

        player.sendSystemMessage(
                Component.literal("Claimed chunk [" + chunkPos.x + ", " + chunkPos.z + "] for " + kingdom.getName() + ". Claim Power: " + usedPower + " / " + maxPower)
                        .withStyle(ChatFormatting.GREEN)
        );

        return 1;
    }

    /**
     * Removes the current chunk's claim, but only for the owner of the kingdom holding it. The
     * checks run in this order: membership, ownership, chunk claimed at all, and claimed by the
     * player's kingdom. Only then is the unclaim written.
     */
    private static int unclaimChunk(ServerPlayer player) {
        KingdomSavedData kingdomData = KingdomSavedData.get(player.serverLevel());
        Optional<Kingdom> kingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());

        if (kingdomOptional.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("You must be in a kingdom to unclaim land.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(
                    Component.literal("Only the kingdom owner can unclaim land right now.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        ServerLevel level = player.serverLevel();
        ChunkPos chunkPos = player.chunkPosition();

        ClaimSavedData claimData = ClaimSavedData.get(level);

        Optional<ClaimedChunk> existingClaim = claimData.getClaim(level, chunkPos);
        // Unclaiming an unowned chunk is a refusal that returns 0, but it is shown in yellow as a
        // notice rather than in red as an error.
        if (existingClaim.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("This chunk is wilderness.")
                            .withStyle(ChatFormatting.YELLOW)
            );
            return 0;
        }

        // Kingdom names are compared ignoring case, so a claim stored as "avalon" counts as
        // belonging to the kingdom "Avalon". The same comparison is used in the rule commands
        // below.
        if (!existingClaim.get().getKingdomName().equalsIgnoreCase(kingdom.getName())) {
            player.sendSystemMessage(
                    Component.literal("This chunk is claimed by " + existingClaim.get().getKingdomName() + ", not your kingdom.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        boolean unclaimed = claimData.unclaimChunk(level, chunkPos, kingdom.getName());
        if (!unclaimed) {
            player.sendSystemMessage(
                    Component.literal("Could not unclaim this chunk.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        // Read after removal, so the used figure has already dropped by the chunk's cost.
        int usedPower = kingdomData.getClaimPowerUsed(kingdom.getName(), claimData);
        int maxPower = kingdomData.getMaxClaimPower(kingdom);

        player.sendSystemMessage(
                Component.literal("Unclaimed chunk [" + chunkPos.x + ", " + chunkPos.z + "] from " + kingdom.getName() + ". Claim Power: " + usedPower + " / " + maxPower)
                        .withStyle(ChatFormatting.YELLOW)
        );

        return 1;
    }

    /**
     * Works for any player, even one outside every kingdom, and touches only ClaimSavedData.
     */
    private static int showClaimInfo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        ChunkPos chunkPos = player.chunkPosition();
        ClaimSavedData claimData = ClaimSavedData.get(level);

        Optional<ClaimedChunk> claimedChunk = claimData.getClaim(level, chunkPos);

        if (claimedChunk.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("This chunk is wilderness. [" + chunkPos.x + ", " + chunkPos.z + "]")
                            .withStyle(ChatFormatting.YELLOW)
            );
            // A wilderness chunk is still a successful lookup, so both branches return 1.
            return 1;
        }

        player.sendSystemMessage(
                Component.literal(
                        "This chunk is claimed by " + claimedChunk.get().getKingdomName() +
                                ". [" + chunkPos.x + ", " + chunkPos.z + "]"
                ).withStyle(ChatFormatting.GOLD)
        );

        return 1;
    }

    /**
     * Lists the chunk's nine permission flags. It uses the same three checks as the setters: the
     * player is in a kingdom, is its owner, and stands in a chunk claimed by that kingdom.
     */
    private static int showClaimRulesInfo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(level);
        ClaimSavedData claimData = ClaimSavedData.get(level);
        ChunkPos chunkPos = player.chunkPosition();

        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());

        if (playerKingdomOptional.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("You must be in a kingdom to view claim rules.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        Kingdom playerKingdom = playerKingdomOptional.get();

        if (!playerKingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(
                    Component.literal("Only the kingdom owner can view claim rules for their claims.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);

        // The || short-circuits, so get() is only reached when a claim is present.
        if (claimedChunkOptional.isEmpty() || !claimedChunkOptional.get().getKingdomName().equalsIgnoreCase(playerKingdom.getName())) {
            player.sendSystemMessage(
                    Component.literal("You must be standing in a chunk claimed by your kingdom to view its rules.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();
        // The header shows the kingdom name as stored in the claim, whose case may differ from the
        // player's kingdom name.
        player.sendSystemMessage(Component.literal("--- Claim Rules for Chunk [" + chunkPos.x + ", " + chunkPos.z + "] (" + claimedChunk.getKingdomName() + ") ---").withStyle(ChatFormatting.GOLD));

        player.sendSystemMessage(Component.literal("Allied Player Permissions:").withStyle(ChatFormatting.YELLOW));
        player.sendSystemMessage(Component.literal("  Break: " + claimedChunk.isAllowAlliesBreak()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("  Place: " + claimedChunk.isAllowAlliesPlace()).withStyle(ChatFormatting.AQUA));
        // "Container Interact" is the flag set by the container subcommand, and "Block Interact"
        // is the one set by the interact subcommand.
        player.sendSystemMessage(Component.literal("  Container Interact: " + claimedChunk.isAllowAlliesInteractContainers()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("  Block Interact: " + claimedChunk.isAllowAlliesInteractBlocks()).withStyle(ChatFormatting.AQUA));

        player.sendSystemMessage(Component.literal("Fake Player Permissions:").withStyle(ChatFormatting.YELLOW));
        // The all flag is printed on its own line, apart from the four per-action fake-player
        // flags. The fakeplayer all command changes only this flag.
        player.sendSystemMessage(Component.literal("  Allow All Fake Players: " + claimedChunk.isAllowAllFakePlayers()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("  Break: " + claimedChunk.isAllowFakePlayersBreak()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("  Place: " + claimedChunk.isAllowFakePlayersPlace()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("  Container Interact: " + claimedChunk.isAllowFakePlayersInteractContainers()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("  Block Interact: " + claimedChunk.isAllowFakePlayersInteractBlocks()).withStyle(ChatFormatting.AQUA));

        return 1;
    }

    /**
     * Changes one ally flag on the chunk the player stands in, after the same membership,
     * ownership and own-claim checks used for viewing. The chosen setter is applied to the
     * ClaimedChunk that getClaim returned, and then the whole ClaimSavedData is marked dirty.
     */
    private static int setAllyPermission(ServerPlayer player, String permissionType, boolean value) {
        ServerLevel level = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(level);
        ClaimSavedData claimData = ClaimSavedData.get(level);
        ChunkPos chunkPos = player.chunkPosition();

        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (playerKingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to set claim rules.").withStyle(ChatFormatting.RED));
            return 0;
        }
        Kingdom playerKingdom = playerKingdomOptional.get();

        if (!playerKingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(Component.literal("Only the kingdom owner can set claim rules.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);
        if (claimedChunkOptional.isEmpty() || !claimedChunkOptional.get().getKingdomName().equalsIgnoreCase(playerKingdom.getName())) {
            player.sendSystemMessage(Component.literal("You must be standing in a chunk claimed by your kingdom to set its rules.").withStyle(ChatFormatting.RED));
            return 0;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();
        // The confirmation text is built before the switch but sent only after a case matches. It
        // repeats the raw permissionType, for example "Ally permission 'container' for chunk [2,
        // -1] set to false."
        String message = "Ally permission '" + permissionType + "' for chunk [" + chunkPos.x + ", " + chunkPos.z + "] set to " + value + ".";

        // Each case must match a literal under claimrule ally in register. "container" sets the
        // container flag, and "interact" sets the block-interaction flag.
        switch (permissionType) {
            case "break":
                claimedChunk.setAllowAlliesBreak(value);
                break;
            case "place":
                claimedChunk.setAllowAlliesPlace(value);
                break;
            case "container":
                claimedChunk.setAllowAlliesInteractContainers(value);
                break;
            case "interact":
                claimedChunk.setAllowAlliesInteractBlocks(value);
                break;
            default:
                player.sendSystemMessage(Component.literal("Invalid ally permission type: " + permissionType).withStyle(ChatFormatting.RED));
                // Returning here skips setDirty, so nothing is marked for saving when no flag was
                // changed.
                return 0;
        }
        claimData.setDirty(); // Mark the ClaimSavedData to be saved by the game
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Works like setAllyPermission but on the fake-player flags, and it has an extra "all" case.
     * Its checks, dirty marking and return codes are the same.
     */
    private static int setFakePlayerPermission(ServerPlayer player, String permissionType, boolean value) {
        ServerLevel level = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(level);
        ClaimSavedData claimData = ClaimSavedData.get(level);
        ChunkPos chunkPos = player.chunkPosition();

        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (playerKingdomOptional.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be in a kingdom to set claim rules.").withStyle(ChatFormatting.RED));
            return 0;
        }
        Kingdom playerKingdom = playerKingdomOptional.get();

        if (!playerKingdom.isOwner(player.getUUID())) {
            player.sendSystemMessage(Component.literal("Only the kingdom owner can set claim rules.").withStyle(ChatFormatting.RED));
            return 0;
        }

        Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(level, chunkPos);
        if (claimedChunkOptional.isEmpty() || !claimedChunkOptional.get().getKingdomName().equalsIgnoreCase(playerKingdom.getName())) {
            player.sendSystemMessage(Component.literal("You must be standing in a chunk claimed by your kingdom to set its rules.").withStyle(ChatFormatting.RED));
            return 0;
        }

        ClaimedChunk claimedChunk = claimedChunkOptional.get();
        // Built before the switch and sent only when a case matches, for example "Fake Player
        // permission 'all' for chunk [0, 3] set to true."
        String message = "Fake Player permission '" + permissionType + "' for chunk [" + chunkPos.x + ", " + chunkPos.z + "] set to " + value + ".";

        switch (permissionType) {
            // Sets only the all flag; the four per-action fake-player flags keep their current
            // values.
            case "all":
                claimedChunk.setAllowAllFakePlayers(value);
                break;
            case "break":
                claimedChunk.setAllowFakePlayersBreak(value);
                break;
            case "place":
                claimedChunk.setAllowFakePlayersPlace(value);
                break;
            case "container":
                claimedChunk.setAllowFakePlayersInteractContainers(value);
                break;
            case "interact":
                claimedChunk.setAllowFakePlayersInteractBlocks(value);
                break;
            default:
                player.sendSystemMessage(Component.literal("Invalid fake player permission type: " + permissionType).withStyle(ChatFormatting.RED));
                return 0;
        }
        claimData.setDirty(); // Mark the ClaimSavedData to be saved by the game
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.GREEN));
        return 1;
    }
}
