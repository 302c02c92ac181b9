/*
 * Carries the mod's client–server traffic for the kingdom, claims, alliance and coalition screens.
 * It registers each payload with its codec and handler; client handlers open a screen from the
 * received data, and server handlers act on what the player asked for. Server handlers find the
 * sender's kingdom through KingdomSavedData, with ClaimSavedData or CoalitionSavedData where
 * needed. Plain kingdom and claim actions are handed to KingdomCoreCommands, while alliance and
 * coalition actions are checked and applied here. The sendOpen…Gui methods build a fresh snapshot
 * from saved data and send it to one player, and the alliance and coalition action handlers call
 * them again at the end so the open screen matches the server. Every handler body runs through
 * enqueueWork.
 */
package com.dorrezo.claims.network;

import com.dorrezo.claims.Kingdom;
import com.dorrezo.claims.KingdomSavedData;
import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;
import com.dorrezo.claims.client.gui.AllianceScreen;
import com.dorrezo.claims.client.gui.ClaimsScreen;
import com.dorrezo.claims.client.gui.CoalitionScreen;
import com.dorrezo.claims.client.gui.KingdomGuiScreen;
import com.dorrezo.claims.coalition.Coalition;
import com.dorrezo.claims.coalition.CoalitionSavedData;
import com.dorrezo.claims.commands.KingdomCoreCommands;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Has no fields. Each handler and sender fetches the saved data again from the player's level on
 * every call, so nothing is cached between packets and the data is never stale.
 */
public class PacketHandler {

    /**
     * Each registration pairs a payload id with the stream codec that encodes and decodes it and
     * with the handler called on arrival. playToClient handlers run on the receiving client, and
     * playToServer handlers run on the server when a client sends that payload. Every registrar
     * here uses the same namespace string.
     */
    @SubscribeEvent
    public static void registerPayloadHandler(final RegisterPayloadHandlersEvent event) {
        // Server-to-Client Packets
        event.registrar("terraboundclaimingmod")
                .playToClient(OpenKingdomGuiPacket.ID, OpenKingdomGuiPacket.STREAM_CODEC, PacketHandler::handleOpenKingdomGuiPacket);
        // The kingdom screen and the claims screen each have their own payload, because the claims
        // screen also needs data about the player's current chunk and the list of claimed chunks.
        event.registrar("terraboundclaimingmod")
                .playToClient(OpenClaimsGuiPacket.ID, OpenClaimsGuiPacket.STREAM_CODEC, PacketHandler::handleOpenClaimsGuiPacket);

        // Client-to-Server Packets
        event.registrar("terraboundclaimingmod")
                .playToServer(CreateKingdomPacket.ID, CreateKingdomPacket.STREAM_CODEC, PacketHandler::handleCreateKingdomPacket);
        // Leaving carries no data of its own; the server finds the kingdom from the sending
        // player.
        event.registrar("terraboundclaimingmod")
                .playToServer(LeaveKingdomPacket.ID, LeaveKingdomPacket.STREAM_CODEC, PacketHandler::handleLeaveKingdomPacket);
        event.registrar("terraboundclaimingmod")
                .playToServer(InvitePlayerPacket.ID, InvitePlayerPacket.STREAM_CODEC, PacketHandler::handleInvitePlayerPacket);
        event.registrar("terraboundclaimingmod")
                .playToServer(JoinKingdomPacket.ID, JoinKingdomPacket.STREAM_CODEC, PacketHandler::handleJoinKingdomPacket);
        // Claim, unclaim and permission payloads carry a chunk position chosen by the client. The
        // server handlers pass it on as received.
        event.registrar("terraboundclaimingmod")
                .playToServer(ClaimChunkPacket.ID, ClaimChunkPacket.STREAM_CODEC, PacketHandler::handleClaimChunkPacket);
        event.registrar("terraboundclaimingmod")
                .playToServer(UnclaimChunkPacket.ID, UnclaimChunkPacket.STREAM_CODEC, PacketHandler::handleUnclaimChunkPacket);
        // A request payload that gets its answer as an OpenClaimsGuiPacket built by
        // sendOpenClaimsGui.
        event.registrar("terraboundclaimingmod")
                .playToServer(RequestOpenClaimsGuiPacket.ID, RequestOpenClaimsGuiPacket.STREAM_CODEC, PacketHandler::handleRequestOpenClaimsGuiPacket);
        event.registrar("terraboundclaimingmod")
                .playToServer(UpdateClaimPermissionsPacket.ID, UpdateClaimPermissionsPacket.STREAM_CODEC, PacketHandler::handleUpdateClaimPermissionsPacket);

        // Alliances use three payloads: the client asks for the screen, the server answers with
        // its data, and action packets change alliances and are answered with a fresh screen. Some
        // payload types expose their key as TYPE and others as ID, and each registration uses
        // whichever field that payload declares.
        event.registrar("terraboundclaimingmod").playToServer(RequestOpenAllianceGuiPacket.TYPE, RequestOpenAllianceGuiPacket.STREAM_CODEC, PacketHandler::handleRequestOpenAllianceGuiPacket);
        event.registrar("terraboundclaimingmod").playToClient(OpenAllianceGuiPacket.ID, OpenAllianceGuiPacket.STREAM_CODEC, PacketHandler::handleOpenAllianceGuiPacket);
        event.registrar("terraboundclaimingmod").playToServer(AllianceActionPacket.ID, AllianceActionPacket.STREAM_CODEC, PacketHandler::handleAllianceActionPacket);

        // Coalitions follow the same request, open and action pattern as alliances, with the
        // server handler and the sender method below.
        event.registrar("terraboundclaimingmod").playToServer(RequestOpenCoalitionGuiPacket.TYPE, RequestOpenCoalitionGuiPacket.STREAM_CODEC, PacketHandler::handleRequestOpenCoalitionGuiPacket);
        event.registrar("terraboundclaimingmod").playToClient(OpenCoalitionGuiPacket.TYPE, OpenCoalitionGuiPacket.STREAM_CODEC, PacketHandler::handleOpenCoalitionGuiPacket);
        event.registrar("terraboundclaimingmod").playToServer(CoalitionActionPacket.TYPE, CoalitionActionPacket.STREAM_CODEC, PacketHandler::handleCoalitionActionPacket);

        // RequestOpenKingdomGuiPacket
        event.registrar("terraboundclaimingmod")
                .playToServer(RequestOpenKingdomGuiPacket.TYPE, RequestOpenKingdomGuiPacket.STREAM_CODEC, PacketHandler::handleRequestOpenKingdomGuiPacket);
    }

    // Client-side handler for opening the KingdomGuiScreen
    private static void handleOpenKingdomGuiPacket(OpenKingdomGuiPacket msg, final IPayloadContext context) {
        // enqueueWork hands the lambda to the main client thread, so setScreen runs where the
        // game's screen and render state are managed and not on the network thread.
        context.enqueueWork(() -> {
            // Replaces whatever screen is open. No parent screen is passed here, while the claims,
            // alliance and coalition screens get the currently open screen as their first
            // argument.
            Minecraft.getInstance().setScreen(new KingdomGuiScreen(
                    msg.kingdomName(),
                    msg.isOwner(),
                    msg.memberCount(),
                    msg.usedClaimPower(),
                    msg.maxClaimPower(),
                    msg.availableClaimPower(),
                    msg.claimedChunks(), // Pass claimed chunks
                    msg.chunkPowerCost(), // Pass chunk power cost
                    msg.currentResilience(),
                    msg.maxResilience(),
                    msg.isVulnerable(),
                    msg.coalitionName() // Pass coalition name
            ));
        });
    }

    // Client-side handler for opening the ClaimsScreen
    private static void handleOpenClaimsGuiPacket(OpenClaimsGuiPacket msg, final IPayloadContext context) {
        // Like every client handler here, it only builds a screen from the packet fields and does
        // no checks of its own, because the server has already filled in every value.
        context.enqueueWork(() -> {
            // Minecraft.getInstance().screen is read before setScreen replaces it, so the claims
            // screen gets the screen that was open at that moment as its parent. For example,
            // opening claims from the kingdom screen passes the kingdom screen.
            Minecraft.getInstance().setScreen(new ClaimsScreen(Minecraft.getInstance().screen,
                    msg.kingdomName(),
                    msg.isOwner(),
                    msg.memberCount(), // Pass member count
                    msg.usedClaimPower(),
                    msg.maxClaimPower(),
                    msg.availableClaimPower(),
                    msg.claimedChunksCount(),
                    msg.chunkPowerCost(), // Pass chunk power cost
                    msg.currentResilience(), // Pass current resilience
                    msg.maxResilience(), // Pass max resilience
                    msg.isVulnerable(), // Pass vulnerability status
                    msg.currentChunkPos(),
                    msg.currentChunkClaimer(),
                    msg.isCurrentChunkClaimedBySelf(),
                    msg.kingdomClaimedChunks(),
                    msg.currentChunkAllowNonMembersToInteract(), // Pass initial permissions
                    msg.currentChunkAllowAllFakePlayers() // Pass initial permissions
            ));
        });
    }

    // Server-side handler for CreateKingdomPacket
    private static void handleCreateKingdomPacket(CreateKingdomPacket msg, final IPayloadContext context) {
        // On the server, enqueueWork moves the action onto the server thread, where saved data and
        // players are changed. This keeps it in order with game ticks.
        context.enqueueWork(() -> {
            // context.player() is the player whose connection sent the packet. The cast holds
            // because this handler is registered with playToServer.
            ServerPlayer sender = (ServerPlayer) context.player();
            // A packet that has no player attached is dropped without any message or log.
            if (sender != null) {
                // The kingdom name comes straight from the client. Checks and the reply to the
                // player happen inside createKingdomFromGui.
                KingdomCoreCommands.createKingdomFromGui(sender, msg.kingdomName());
            }
        });
    }

    // Server-side handler for LeaveKingdomPacket
    private static void handleLeaveKingdomPacket(LeaveKingdomPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                // The command resolves the sender's kingdom itself, so the packet carries no
                // fields.
                KingdomCoreCommands.leaveKingdomFromGui(sender);
            }
        });
    }

    // Server-side handler for InvitePlayerPacket
    private static void handleInvitePlayerPacket(InvitePlayerPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                // The invited player is passed as a raw name string; finding that player and any
                // refusal happen in invitePlayerFromGui.
                KingdomCoreCommands.invitePlayerFromGui(sender, msg.invitedPlayerName());
            }
        });
    }

    // Server-side handler for JoinKingdomPacket
    private static void handleJoinKingdomPacket(JoinKingdomPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                // The kingdom name is sent as typed on the client; whether an invite exists is
                // decided by joinKingdomFromGui.
                KingdomCoreCommands.joinKingdomFromGui(sender, msg.kingdomName());
            }
        });
    }

    // Server-side handler for ClaimChunkPacket
    private static void handleClaimChunkPacket(ClaimChunkPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                // The log line is written before the call, so it shows up even when the claim is
                // then refused.
                TerraboundClaimsMod.LOGGER.info("Received ClaimChunkPacket for chunk: {}", msg.chunkPos());
                // The chunk comes from the client and not from where the player stands. Any
                // distance, ownership or power checks are left to claimChunkFromGui.
                KingdomCoreCommands.claimChunkFromGui(sender, msg.chunkPos());
            }
        });
    }

    // Server-side handler for UnclaimChunkPacket
    private static void handleUnclaimChunkPacket(UnclaimChunkPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received UnclaimChunkPacket for chunk: {}", msg.chunkPos());
                // Same flow as claiming: log first, then hand the client's chunk position to the
                // command, which decides whether the unclaim is allowed.
                KingdomCoreCommands.unclaimChunkFromGui(sender, msg.chunkPos());
            }
        });
    }

    // Server-side handler for RequestOpenClaimsGuiPacket
    private static void handleRequestOpenClaimsGuiPacket(RequestOpenClaimsGuiPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received RequestOpenClaimsGuiPacket from player: {}", sender.getName().getString());
                // The reply is built from current server data, so the claims screen opens only
                // after this round trip and always shows server values.
                sendOpenClaimsGui(sender);
            }
        });
    }

    // Server-side handler for UpdateClaimPermissionsPacket
    private static void handleUpdateClaimPermissionsPacket(UpdateClaimPermissionsPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received UpdateClaimPermissionsPacket for chunk: {} with allowNonMembersToInteract: {} and allowAllFakePlayers: {}", msg.chunkPos(), msg.allowNonMembersToInteract(), msg.allowAllFakePlayers());
                // Both permission flags are forwarded exactly as the client sent them. Who may
                // change them for that chunk is decided inside updateClaimPermissionsFromGui.
                KingdomCoreCommands.updateClaimPermissionsFromGui(sender, msg.chunkPos(), msg.allowNonMembersToInteract(), msg.allowAllFakePlayers());
            }
        });
    }

    // Server-side handler for RequestOpenAllianceGuiPacket
    private static void handleRequestOpenAllianceGuiPacket(RequestOpenAllianceGuiPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received RequestOpenAllianceGuiPacket from player: {}", sender.getName().getString());
                // No checks are needed before replying; a player without a kingdom still gets a
                // packet, with an empty name and empty sets.
                sendOpenAllianceGui(sender);
            }
        });
    }

    // Client-side handler for opening the AllianceScreen
    private static void handleOpenAllianceGuiPacket(OpenAllianceGuiPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The alliance screen gets the open screen as its parent and the allied and pending
            // sets exactly as the server sent them.
            Minecraft.getInstance().setScreen(new AllianceScreen(
                    Minecraft.getInstance().screen,
                    msg.kingdomName(),
                    msg.isOwner(),
                    msg.alliedKingdoms(),
                    msg.pendingAllianceRequests()
            ));
        });
    }

    // Server-side handler for AllianceActionPacket
    private static void handleAllianceActionPacket(AllianceActionPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received AllianceActionPacket from player {} for action {} with target {}",
                        sender.getName().getString(), msg.actionType(), msg.targetKingdomName());

                // The kingdom is looked up by the sender's UUID in the overworld-independent data
                // returned for the sender's level. That same data is used for every check and
                // change below.
                ServerLevel level = sender.serverLevel();
                KingdomSavedData kingdomData = KingdomSavedData.get(level);
                Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(sender.getUUID());

                // A player with no kingdom gets an error and a fresh screen. The return skips the
                // switch and the final resend, so only one screen packet goes out.
                if (playerKingdomOptional.isEmpty()) {
                    sender.sendSystemMessage(Component.literal("You must be in a kingdom to manage alliances.").withStyle(ChatFormatting.RED));
                    sendOpenAllianceGui(sender); // Resend GUI to update client state
                    return;
                }

                Kingdom playerKingdom = playerKingdomOptional.get();
                // Members who are not the owner can view alliances but every action is refused
                // here, again with a resend so the screen shows the server's state.
                if (!playerKingdom.isOwner(sender.getUUID())) {
                    sender.sendSystemMessage(Component.literal("Only the kingdom owner can manage alliances.").withStyle(ChatFormatting.RED));
                    sendOpenAllianceGui(sender); // Resend GUI to update client state
                    return;
                }

                String targetKingdomName = msg.targetKingdomName();
                // Both names are lower-cased with Locale.ROOT so the result does not depend on the
                // server's default locale. "Avalon" and "AVALON" both become "avalon".
                String normalizedTargetKingdomName = targetKingdomName.toLowerCase(Locale.ROOT);
                String normalizedPlayerKingdomName = playerKingdom.getName().toLowerCase(Locale.ROOT);

                // There is no default branch: an action type not listed here sends no chat message
                // and only reaches the final resend.
                switch (msg.actionType()) {
                    case REQUEST:
                        // Existence is checked with the name as the client sent it. A missing
                        // kingdom ends the case with an error before any alliance data is touched.
                        if (!kingdomData.kingdomExists(targetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetKingdomName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // Blocks a kingdom from allying with itself, even if the name differs only
                        // in case. For example "Avalon" asking to ally with "avalon" is refused.
                        if (normalizedPlayerKingdomName.equals(normalizedTargetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("You cannot ally with your own kingdom.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // An existing alliance is refused with its own message instead of
                        // producing a second request. The lower-cased names are passed here.
                        if (kingdomData.areAllied(normalizedPlayerKingdomName, normalizedTargetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is already allied with '" + targetKingdomName + "'.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // requestAlliance gets the kingdom names as written and the server. Its
                        // boolean picks the green success message or a general red failure
                        // message, and no reason for a false result reaches the player.
                        if (kingdomData.requestAlliance(playerKingdom.getName(), targetKingdomName, sender.serverLevel().getServer())) {
                            sender.sendSystemMessage(Component.literal("Alliance request sent to '" + targetKingdomName + "'.").withStyle(ChatFormatting.GREEN));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to send alliance request.").withStyle(ChatFormatting.RED));
                        }
                        break;

                    case ACCEPT:
                        // Accepting only checks that the target exists here. Whether a request
                        // from that kingdom is pending is left to acceptAlliance, and its false
                        // result becomes the failure message.
                        if (!kingdomData.kingdomExists(targetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetKingdomName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        if (kingdomData.acceptAlliance(playerKingdom.getName(), targetKingdomName, sender.serverLevel().getServer())) {
                            sender.sendSystemMessage(Component.literal("Alliance with '" + targetKingdomName + "' accepted.").withStyle(ChatFormatting.GREEN));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to accept alliance.").withStyle(ChatFormatting.RED));
                        }
                        break;
                    case DECLINE:
                        // Declining has the same single existence check, and declineAlliance
                        // decides whether there was a request to decline.
                        if (!kingdomData.kingdomExists(targetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetKingdomName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        if (kingdomData.declineAlliance(playerKingdom.getName(), targetKingdomName, sender.serverLevel().getServer())) {
                            sender.sendSystemMessage(Component.literal("Alliance with '" + targetKingdomName + "' declined.").withStyle(ChatFormatting.YELLOW));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to decline alliance.").withStyle(ChatFormatting.RED));
                        }
                        break;
                    case UNALLY:
                        // Unallying checks existence first, so a kingdom that is gone gets the
                        // "does not exist" message and not the "not allied" one.
                        if (!kingdomData.kingdomExists(targetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetKingdomName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // Only an existing alliance can be broken. A missing alliance gets its own
                        // message before unallyKingdoms is called.
                        if (!kingdomData.areAllied(playerKingdom.getName(), targetKingdomName)) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is not allied with '" + targetKingdomName + "'.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // On success the message is yellow, like decline, instead of green.
                        if (kingdomData.unallyKingdoms(playerKingdom.getName(), targetKingdomName, sender.serverLevel().getServer())) {
                            sender.sendSystemMessage(Component.literal("Alliance with '" + targetKingdomName + "' broken.").withStyle(ChatFormatting.YELLOW));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to break alliance.").withStyle(ChatFormatting.RED));
                        }
                        break;
                }
                // Every path out of the switch, including the breaks after failed checks, ends
                // here. So after any alliance action, successful or not, the client gets a
                // refreshed alliance screen.
                sendOpenAllianceGui(sender); // Resend GUI to update client state
            }
        });
    }

    /**
     * Answers a request for the coalition screen with a snapshot from sendOpenCoalitionGui; the
     * request payload itself is not read.
     */
    private static void handleRequestOpenCoalitionGuiPacket(RequestOpenCoalitionGuiPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received RequestOpenCoalitionGuiPacket from player: {}", sender.getName().getString());
                // Runs after logging, on the server thread, for any sender who has a player
                // attached.
                sendOpenCoalitionGui(sender);
            }
        });
    }

    // Client-side handler for opening the CoalitionScreen
    private static void handleOpenCoalitionGuiPacket(OpenCoalitionGuiPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The coalition screen gets the parent screen, the founder UUID and both name sets
            // exactly as the server filled them.
            Minecraft.getInstance().setScreen(new CoalitionScreen(
                    Minecraft.getInstance().screen,
                    msg.kingdomName(),
                    msg.isOwner(),
                    msg.coalitionName(),
                    msg.coalitionFounderUuid(),
                    msg.coalitionMemberKingdoms(),
                    msg.pendingCoalitionInvites()
            ));
        });
    }

    // Server-side handler for CoalitionActionPacket
    private static void handleCoalitionActionPacket(CoalitionActionPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received CoalitionActionPacket from player {} for action {} with target {}",
                        sender.getName().getString(), msg.actionType(), msg.targetName());

                // Both stores are taken from the same level, so coalition and kingdom changes
                // below go to data kept side by side.
                ServerLevel level = sender.serverLevel();
                KingdomSavedData kingdomData = KingdomSavedData.get(level);
                CoalitionSavedData coalitionData = CoalitionSavedData.get(level);
                Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(sender.getUUID());

                // As with alliances, a player without a kingdom gets an error plus a resent
                // screen, and the switch is skipped.
                if (playerKingdomOptional.isEmpty()) {
                    sender.sendSystemMessage(Component.literal("You must be in a kingdom to manage coalitions.").withStyle(ChatFormatting.RED));
                    sendOpenCoalitionGui(sender); // Resend GUI to update client state
                    return;
                }

                Kingdom playerKingdom = playerKingdomOptional.get();
                // Only the kingdom owner may run any coalition action. Being the coalition founder
                // is checked separately in the cases that need it.
                if (!playerKingdom.isOwner(sender.getUUID())) {
                    sender.sendSystemMessage(Component.literal("Only the kingdom owner can manage coalitions.").withStyle(ChatFormatting.RED));
                    sendOpenCoalitionGui(sender); // Resend GUI to update client state
                    return;
                }

                // Read once before the switch. An empty string means the kingdom is in no
                // coalition, which is what the INVITE, LEAVE and DISBAND cases test with isEmpty.
                String currentCoalitionName = playerKingdom.getCoalitionName();
                // What the target means depends on the action: a coalition name for CREATE, ACCEPT
                // and DECLINE, a kingdom name for INVITE. LEAVE and DISBAND ignore it and use the
                // kingdom's current coalition.
                String targetName = msg.targetName();

                switch (msg.actionType()) {
                    case CREATE:
                        // A kingdom can belong to only one coalition, so creating a new one while
                        // in another is refused.
                        if (!playerKingdom.getCoalitionName().isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is already part of a coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // Names are checked against the allowed pattern before the saved data is
                        // asked, so an invalid name never reaches coalitionData.
                        if (!isValidCoalitionName(targetName)) {
                            sender.sendSystemMessage(Component.literal("Coalition names must be 3-24 characters and use only letters, numbers, underscores, or hyphens.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // A name already in use is refused here, before createCoalition is called.
                        if (coalitionData.coalitionExists(targetName)) {
                            sender.sendSystemMessage(Component.literal("A coalition with that name already exists.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // The coalition is created first, with the sender as founder and their
                        // kingdom as first member. Only if that succeeds does the kingdom record
                        // the coalition name, so the two stores do not fall out of step after a
                        // failure.
                        if (coalitionData.createCoalition(targetName, sender.getUUID(), playerKingdom.getName())) {
                            playerKingdom.setCoalitionName(targetName);
                            // setCoalitionName changes a Kingdom held by kingdomData, so the data
                            // must be marked dirty or the change may not be written to disk.
                            kingdomData.setDirty(); // Save kingdom data
                            // The sender's client gets updated kingdom data at once, apart from
                            // the coalition screen packet sent at the end.
                            kingdomData.sendPlayerKingdomDataToClient(sender, sender.serverLevel().getServer()); // Update client's kingdom data
                            sender.sendSystemMessage(Component.literal("Coalition '" + targetName + "' created successfully! Your kingdom is now a member.").withStyle(ChatFormatting.GREEN));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to create coalition.").withStyle(ChatFormatting.RED));
                        }
                        break;

                    case INVITE:
                        // Only a kingdom already in a coalition can invite others.
                        if (currentCoalitionName.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is not part of any coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        Optional<Coalition> coalitionOptional = coalitionData.getCoalition(currentCoalitionName);
                        // The kingdom names a coalition that the coalition data doesn't have.
                        // Unlike LEAVE and DISBAND, this case reports it without clearing the
                        // kingdom's reference.
                        if (coalitionOptional.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Your kingdom's coalition was not found. This is an internal error.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        Coalition coalition = coalitionOptional.get();

                        // Inviting is tied to the founder's player UUID and not just to kingdom
                        // ownership, so the owner of a member kingdom who did not found the
                        // coalition is refused.
                        if (!coalition.getFounderUuid().equals(sender.getUUID())) {
                            sender.sendSystemMessage(Component.literal("Only the coalition founder can invite kingdoms.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        // Here the target is a kingdom name, looked up with getKingdom.
                        Optional<Kingdom> targetKingdomOptional = kingdomData.getKingdom(targetName); // targetName is kingdomName for invite
                        if (targetKingdomOptional.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        Kingdom targetKingdom = targetKingdomOptional.get();

                        // A target that is in any coalition, this one included, is refused here.
                        if (!targetKingdom.getCoalitionName().isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetName + "' is already part of a coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // A membership check by name. It can only trigger when the coalition lists
                        // the kingdom while the kingdom itself records no coalition.
                        if (coalition.isMember(targetKingdom.getName())) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetName + "' is already a member of your coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // Refuses a second identical invite; the founder gets a message instead of
                        // a duplicate entry. Pending invites hold the lower-cased coalition name.
                        if (coalitionData.getPendingInvitesForKingdom(targetKingdom.getName()).contains(coalition.getName().toLowerCase(Locale.ROOT))) {
                            sender.sendSystemMessage(Component.literal("Kingdom '" + targetKingdom.getName() + "' already has a pending invite from your coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        // The invite is stored under the coalition's and target kingdom's own
                        // names, not the names as typed.
                        if (coalitionData.inviteKingdomToCoalition(coalition.getName(), targetKingdom.getName())) {
                            sender.sendSystemMessage(Component.literal("Invitation sent to kingdom '" + targetName + "' to join coalition '" + coalition.getName() + "'.").withStyle(ChatFormatting.GREEN));
                            // getPlayer returns null when the target kingdom's owner is offline,
                            // so that owner gets no chat notice. The invite stays stored either
                            // way.
                            ServerPlayer targetOwner = level.getServer().getPlayerList().getPlayer(targetKingdom.getOwnerUuid());
                            if (targetOwner != null) {
                                targetOwner.sendSystemMessage(Component.literal("Your kingdom '" + targetKingdom.getName() + "' has been invited to join coalition '" + coalition.getName() + "'.").withStyle(ChatFormatting.GOLD));
                                // Tells the invited owner how to reach the screen where pending
                                // invites can be answered.
                                targetOwner.sendSystemMessage(Component.literal("Open Kingdom GUI (default key ') to respond.").withStyle(ChatFormatting.YELLOW));
                            }
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to send coalition invitation.").withStyle(ChatFormatting.RED));
                        }
                        break;

                    case ACCEPT:
                        // Accepting is refused while the kingdom already belongs to a coalition,
                        // so a kingdom is never in two at once.
                        if (!playerKingdom.getCoalitionName().isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is already part of a coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // For ACCEPT the target is a coalition name, checked for existence before
                        // the pending invites are read.
                        if (!coalitionData.coalitionExists(targetName)) { // targetName is coalitionName for accept
                            sender.sendSystemMessage(Component.literal("Coalition '" + targetName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        // The pending invites for this kingdom must contain the target string
                        // exactly as given by the client.
                        if (!coalitionData.getPendingInvitesForKingdom(playerKingdom.getName()).contains(targetName)) {
                            sender.sendSystemMessage(Component.literal("You do not have a pending invitation from coalition '" + targetName + "'.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        // Same order as CREATE: change the coalition data first, then record the
                        // coalition name on the kingdom, mark it dirty and update the sender's
                        // client.
                        if (coalitionData.acceptCoalitionInvite(targetName, playerKingdom.getName())) {
                            playerKingdom.setCoalitionName(targetName);
                            kingdomData.setDirty(); // Save kingdom data
                            kingdomData.sendPlayerKingdomDataToClient(sender, sender.serverLevel().getServer()); // Update client's kingdom data
                            // The coalition is read again after accepting, so its member list
                            // already has the new kingdom. That is why the loop below skips it.
                            coalitionData.getCoalition(targetName).ifPresent(joinedCoalition -> {
                                // Notify founder
                                ServerPlayer founderPlayer = level.getServer().getPlayerList().getPlayer(joinedCoalition.getFounderUuid());
                                if (founderPlayer != null) {
                                    founderPlayer.sendSystemMessage(Component.literal("Kingdom '" + playerKingdom.getName() + "' has accepted your invitation to join coalition '" + joinedCoalition.getName() + "'.").withStyle(ChatFormatting.GREEN));
                                }
                                // Notify other members
                                for (String memberKingdom : joinedCoalition.getMemberKingdomNames()) {
                                    // Skips the joining kingdom with a case-insensitive match, so
                                    // "avalon" in the list is skipped for a kingdom named
                                    // "Avalon".
                                    if (!memberKingdom.equalsIgnoreCase(playerKingdom.getName())) { // Don't notify self
                                        // Member names that no longer resolve to a kingdom are
                                        // skipped without notice.
                                        kingdomData.getKingdom(memberKingdom).ifPresent(k -> {
                                            ServerPlayer memberOwner = level.getServer().getPlayerList().getPlayer(k.getOwnerUuid());
                                            if (memberOwner != null) {
                                                memberOwner.sendSystemMessage(Component.literal("Kingdom '" + playerKingdom.getName() + "' has joined your coalition '" + joinedCoalition.getName() + "'.").withStyle(ChatFormatting.AQUA));
                                            }
                                        });
                                    }
                                }
                            });
                            sender.sendSystemMessage(Component.literal("You have successfully joined coalition '" + targetName + "'.").withStyle(ChatFormatting.GREEN));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to accept coalition invite.").withStyle(ChatFormatting.RED));
                        }
                        break;

                    case DECLINE:
                        // Declining doesn't require the kingdom to be outside a coalition; it only
                        // needs the coalition to exist and an invite from it to be pending.
                        if (!coalitionData.coalitionExists(targetName)) { // targetName is coalitionName for decline
                            sender.sendSystemMessage(Component.literal("Coalition '" + targetName + "' does not exist.").withStyle(ChatFormatting.RED));
                            break;
                        }
                        if (!coalitionData.getPendingInvitesForKingdom(playerKingdom.getName()).contains(targetName)) {
                            sender.sendSystemMessage(Component.literal("You do not have a pending invitation from coalition '" + targetName + "'.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        // Declining changes only coalition data, so no kingdom data is marked
                        // dirty or sent to the client.
                        if (coalitionData.declineCoalitionInvite(targetName, playerKingdom.getName())) {
                            // Only the founder is told about a decline; other members are not.
                            coalitionData.getCoalition(targetName).ifPresent(declinedCoalition -> {
                                // Notify founder
                                ServerPlayer founderPlayer = level.getServer().getPlayerList().getPlayer(declinedCoalition.getFounderUuid());
                                if (founderPlayer != null) {
                                    founderPlayer.sendSystemMessage(Component.literal("Kingdom '" + playerKingdom.getName() + "' has declined your invitation to join coalition '" + declinedCoalition.getName() + "'.").withStyle(ChatFormatting.YELLOW));
                                }
                            });
                            sender.sendSystemMessage(Component.literal("You have declined the invitation to join coalition '" + targetName + "'.").withStyle(ChatFormatting.YELLOW));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to decline coalition invite.").withStyle(ChatFormatting.RED));
                        }
                        break;

                    case LEAVE:
                        // Leaving needs a current coalition, taken from the kingdom and not from
                        // the packet.
                        if (currentCoalitionName.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is not part of any coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        Optional<Coalition> currentCoalitionOptional = coalitionData.getCoalition(currentCoalitionName);
                        // A coalition name that points to no coalition is cleared, so the kingdom
                        // can create or join a coalition again instead of staying stuck.
                        if (currentCoalitionOptional.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Coalition '" + currentCoalitionName + "' was not found. This is an internal error.").withStyle(ChatFormatting.RED));
                            playerKingdom.setCoalitionName(""); // Clear invalid reference
                            kingdomData.setDirty(); // Save kingdom data
                            kingdomData.sendPlayerKingdomDataToClient(sender, sender.serverLevel().getServer()); // Update client's kingdom data
                            break;
                        }
                        Coalition currentCoalition = currentCoalitionOptional.get();

                        // The founder cannot leave; the only way out is DISBAND.
                        if (currentCoalition.getFounderUuid().equals(sender.getUUID())) {
                            sender.sendSystemMessage(Component.literal("As the founder of coalition '" + currentCoalitionName + "', you must disband it instead of leaving.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        // The kingdom's coalition name is cleared only after the coalition data
                        // confirms the removal.
                        if (coalitionData.removeCoalitionMember(currentCoalitionName, playerKingdom.getName())) {
                            playerKingdom.setCoalitionName("");
                            kingdomData.setDirty(); // Save kingdom data
                            kingdomData.sendPlayerKingdomDataToClient(sender, sender.serverLevel().getServer()); // Update client's kingdom data
                            // The coalition is read after the removal, so its member list should
                            // no longer hold the leaving kingdom. The case-insensitive skip below
                            // still guards against it.
                            coalitionData.getCoalition(currentCoalitionName).ifPresent(leftCoalition -> {
                                // An online founder learns that the kingdom left.
                                ServerPlayer founderPlayer = level.getServer().getPlayerList().getPlayer(leftCoalition.getFounderUuid());
                                if (founderPlayer != null) {
                                    founderPlayer.sendSystemMessage(Component.literal("Kingdom '" + playerKingdom.getName() + "' has left coalition '" + currentCoalitionName + "'.").withStyle(ChatFormatting.YELLOW));
                                }
                                // Notify other members
                                for (String memberKingdom : leftCoalition.getMemberKingdomNames()) {
                                    // Owners of the remaining member kingdoms are told about the
                                    // departure in the loop, each only if online.
                                    if (!memberKingdom.equalsIgnoreCase(playerKingdom.getName())) { // Don't notify self
                                        kingdomData.getKingdom(memberKingdom).ifPresent(k -> {
                                            ServerPlayer memberOwner = level.getServer().getPlayerList().getPlayer(k.getOwnerUuid());
                                            if (memberOwner != null) {
                                                memberOwner.sendSystemMessage(Component.literal("Kingdom '" + playerKingdom.getName() + "' has left your coalition '" + currentCoalitionName + "'.").withStyle(ChatFormatting.YELLOW));
                                            }
                                        });
                                    }
                                }
                            });
                            sender.sendSystemMessage(Component.literal("You have successfully left coalition '" + currentCoalitionName + "'.").withStyle(ChatFormatting.GREEN));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to leave coalition.").withStyle(ChatFormatting.RED));
                        }
                        break;

                    case DISBAND:
                        // Disbanding also works from the kingdom's own coalition name and ignores
                        // the packet's target.
                        if (currentCoalitionName.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Your kingdom is not part of any coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        Optional<Coalition> disbandedCoalitionOptional = coalitionData.getCoalition(currentCoalitionName);
                        // Same recovery as LEAVE: a coalition name that points to nothing is
                        // cleared and the client is updated.
                        if (disbandedCoalitionOptional.isEmpty()) {
                            sender.sendSystemMessage(Component.literal("Coalition '" + currentCoalitionName + "' was not found. This is an internal error.").withStyle(ChatFormatting.RED));
                            playerKingdom.setCoalitionName(""); // Clear invalid reference
                            kingdomData.setDirty(); // Save kingdom data
                            kingdomData.sendPlayerKingdomDataToClient(sender, sender.serverLevel().getServer()); // Update client's kingdom data
                            break;
                        }
                        Coalition disbandedCoalition = disbandedCoalitionOptional.get();

                        // Any owner of a member kingdom reaches this point, but only the founder's
                        // UUID may disband.
                        if (!disbandedCoalition.getFounderUuid().equals(sender.getUUID())) {
                            sender.sendSystemMessage(Component.literal("Only the founder can disband the coalition.").withStyle(ChatFormatting.RED));
                            break;
                        }

                        // First, clear each member kingdom's coalition name and update their owners' clients
                        for (String memberKingdomName : disbandedCoalition.getMemberKingdomNames()) {
                            // The member list is read from the coalition before it is removed,
                            // since afterwards it could no longer be listed. The founding kingdom
                            // is in this list too, so the sender's kingdom is cleared as well.
                            // Names with no kingdom are skipped.
                            kingdomData.getKingdom(memberKingdomName).ifPresent(memberKingdom -> {
                                memberKingdom.setCoalitionName("");
                                ServerPlayer memberOwner = level.getServer().getPlayerList().getPlayer(memberKingdom.getOwnerUuid());
                                if (memberOwner != null) {
                                    // Only online owners get their client data updated right away.
                                    kingdomData.sendPlayerKingdomDataToClient(memberOwner, level.getServer()); // Update client's kingdom data
                                }
                            });
                        }
                        // One setDirty covers every cleared member, because all of those kingdoms
                        // live in the same kingdomData.
                        kingdomData.setDirty(); // Save all kingdom data

                        // Then, disband the coalition itself
                        if (coalitionData.disbandCoalition(currentCoalitionName)) {
                            // The success or failure message depends only on disbandCoalition.
                            // Member kingdoms have been cleared before this call in both cases.
                            sender.sendSystemMessage(Component.literal("Coalition '" + currentCoalitionName + "' has been disbanded.").withStyle(ChatFormatting.GREEN));
                        } else {
                            sender.sendSystemMessage(Component.literal("Failed to disband coalition.").withStyle(ChatFormatting.RED));
                        }
                        break;
                }
                // Every coalition action, successful or not, ends with a fresh coalition screen
                // for the sender.
                sendOpenCoalitionGui(sender); // Resend GUI to update client state
            }
        });
    }

    // Server-side handler for RequestOpenKingdomGuiPacket
    private static void handleRequestOpenKingdomGuiPacket(RequestOpenKingdomGuiPacket msg, final IPayloadContext context) {
        // Works out the name and ownership that sendOpenKingdomGui expects as arguments, then
        // hands off to it.
        context.enqueueWork(() -> {
            ServerPlayer sender = (ServerPlayer) context.player();
            if (sender != null) {
                TerraboundClaimsMod.LOGGER.info("Received RequestOpenKingdomGuiPacket from player: {}", sender.getName().getString());
                KingdomSavedData kingdomData = KingdomSavedData.get(sender.serverLevel());
                Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(sender.getUUID());
                // A player with no kingdom keeps an empty name and isOwner false, and the screen
                // is still sent with these values.
                String kingdomName = "";
                boolean isOwner = false;
                if (playerKingdomOptional.isPresent()) {
                    Kingdom kingdom = playerKingdomOptional.get();
                    kingdomName = kingdom.getName();
                    isOwner = kingdom.isOwner(sender.getUUID());
                }
                // The name and owner flag come from the same lookup that sendOpenKingdomGui
                // repeats for the statistics.
                sendOpenKingdomGui(sender, kingdomName, isOwner);
            }
        });
    }

    // Server-side method to send the OpenKingdomGuiPacket
    public static void sendOpenKingdomGui(ServerPlayer player, String kingdomName, boolean isOwner) {
        // Can be called from anywhere on the server with a player. Each call reads the saved data
        // again.
        ServerLevel serverLevel = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(serverLevel);
        ClaimSavedData claimData = ClaimSavedData.get(serverLevel); // Get claim data

        int memberCount = 0;
        int usedClaimPower = 0;
        int maxClaimPower = 0;
        int availableClaimPower = 0;
        int claimedChunks = 0; // Initialize claimed chunks
        // The chunk cost is read statically, so it is sent even to players without a kingdom,
        // while every other number stays zero.
        int chunkPowerCost = KingdomSavedData.getClaimedChunkPowerCost(); // Get chunk power cost
        int currentResilience = 0; // Initialize resilience
        int maxResilience = 0; // Initialize resilience
        boolean isVulnerable = false; // Initialize vulnerability status
        String coalitionName = ""; // Initialize coalition name


        // The kingdom is looked up again only to fill the statistics. The name and owner flag in
        // the packet are the caller's arguments, so callers must pass values for this same player.
        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        TerraboundClaimsMod.LOGGER.info("sendOpenKingdomGui: Initial kingdomName={}, isOwner={}", kingdomName, isOwner);
        TerraboundClaimsMod.LOGGER.info("sendOpenKingdomGui: playerKingdomOptional.isPresent()={}", playerKingdomOptional.isPresent());

        if (playerKingdomOptional.isPresent()) {
            Kingdom kingdom = playerKingdomOptional.get();
            memberCount = kingdom.getMemberCount();
            // Used, maximum and available claim power come from KingdomSavedData; the used and
            // available values also take the claim data, since they depend on chunks already
            // claimed.
            usedClaimPower = kingdomData.getClaimPowerUsed(kingdom.getName(), claimData); // Get used power
            maxClaimPower = kingdomData.getMaxClaimPower(kingdom); // Get max claim power
            availableClaimPower = kingdomData.getAvailableClaimPower(kingdom, claimData); // Get available claim power
            // The chunk count is counted by kingdom name in the claim data and is not stored on
            // the Kingdom.
            claimedChunks = claimData.countClaimsForKingdom(kingdom.getName()); // Get claimed chunks
            currentResilience = kingdomData.getCurrentResilience(kingdom); // Get current resilience
            maxResilience = kingdomData.getMaxResilience(kingdom); // Get max resilience
            // Whether the kingdom is vulnerable is worked out from kingdom and claim data each
            // time the screen is sent, not stored.
            isVulnerable = kingdomData.isKingdomVulnerable(kingdom, claimData); // Get vulnerability status
            coalitionName = kingdom.getCoalitionName(); // Get coalition name
            TerraboundClaimsMod.LOGGER.info("sendOpenKingdomGui: After kingdom present check - kingdomName={}, isOwner={}, memberCount={}, coalitionName={}",
                    kingdom.getName(), kingdom.isOwner(player.getUUID()), memberCount, coalitionName);
        }

        // Values are sent in the order the OpenKingdomGuiPacket constructor takes them, which is
        // also the order the client handler reads them out.
        PacketDistributor.sendToPlayer(player, new OpenKingdomGuiPacket(kingdomName, isOwner, memberCount, usedClaimPower, maxClaimPower, availableClaimPower, claimedChunks, chunkPowerCost, currentResilience, maxResilience, isVulnerable, coalitionName));
    }

    // Server-side method to send the OpenClaimsGuiPacket
    public static void sendOpenClaimsGui(ServerPlayer player) {
        // Unlike the kingdom sender, this method works out the name and owner flag itself from the
        // player.
        ServerLevel serverLevel = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(serverLevel);
        ClaimSavedData claimData = ClaimSavedData.get(serverLevel); // Get claim data

        String kingdomName = "";
        boolean isOwner = false;
        int memberCount = 0; // Initialize member count
        int usedClaimPower = 0;
        int maxClaimPower = 0;
        int availableClaimPower = 0;
        int claimedChunksCount = 0;
        int chunkPowerCost = KingdomSavedData.getClaimedChunkPowerCost(); // Get chunk power cost
        int currentResilience = 0; // Initialize resilience
        int maxResilience = 0; // Initialize resilience
        boolean isVulnerable = false; // Initialize vulnerability status
        // The chunk comes from the player's current block. For example block (-1, 64, 33) lies in
        // chunk (-1, 2), because x and z are shifted right by four.
        BlockPos currentBlockPos = player.blockPosition(); // Get player's current block position
        ChunkPos currentChunkPos = new ChunkPos(currentBlockPos); // Get current chunk position
        // These current-chunk values stay empty or false when the player has no kingdom or the
        // chunk is unclaimed.
        String currentChunkClaimer = "";
        boolean isCurrentChunkClaimedBySelf = false;
        boolean currentChunkAllowNonMembersToInteract = false; // Default to false
        boolean currentChunkAllowAllFakePlayers = false; // Default to false
        // Stays empty for a player without a kingdom, so the client then gets an empty list.
        List<BlockPos> kingdomClaimedChunks = new ArrayList<>();

        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        // All kingdom statistics and the current-chunk lookup happen only inside this branch. A
        // player without a kingdom sees their chunk as unclaimed even if another kingdom holds it.
        if (playerKingdomOptional.isPresent()) {
            Kingdom kingdom = playerKingdomOptional.get();
            kingdomName = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
            memberCount = kingdom.getMemberCount(); // Get member count
            usedClaimPower = kingdomData.getClaimPowerUsed(kingdomName, claimData); // Get used power
            maxClaimPower = kingdomData.getMaxClaimPower(kingdom); // Get max claim power
            availableClaimPower = kingdomData.getAvailableClaimPower(kingdom, claimData); // Get available claim power
            claimedChunksCount = claimData.countClaimsForKingdom(kingdomName); // Get claimed chunks count
            currentResilience = kingdomData.getCurrentResilience(kingdom); // Get current resilience
            maxResilience = kingdomData.getMaxResilience(kingdom); // Get max resilience
            isVulnerable = kingdomData.isKingdomVulnerable(kingdom, claimData); // Get vulnerability status


            // Check if current chunk is claimed
            Optional<ClaimedChunk> claimedChunkOptional = claimData.getClaim(serverLevel, currentChunkPos);
            if (claimedChunkOptional.isPresent()) {
                ClaimedChunk claimedChunk = claimedChunkOptional.get();
                currentChunkClaimer = claimedChunk.getKingdomName();
                // Exact, case-sensitive string comparison between the claim's kingdom name and the
                // player's kingdom name.
                isCurrentChunkClaimedBySelf = currentChunkClaimer.equals(kingdomName); // Check if it's the player's kingdom
                // The chunk's current permission flags are sent so the screen's toggles start from
                // the stored values.
                currentChunkAllowNonMembersToInteract = claimedChunk.isAllowNonMembersToInteract(); // Pass current permission state
                currentChunkAllowAllFakePlayers = claimedChunk.isAllowAllFakePlayers(); // Pass current permission state
            }

            // Get all claimed chunks for the kingdom
            List<ChunkPos> rawClaimedChunks = claimData.getClaimedChunksForKingdom(kingdomName);
            for (ChunkPos cp : rawClaimedChunks) {
                // Each chunk is sent as the block at its north-west corner with y set to 0. Chunk
                // (2, -3) becomes BlockPos(32, 0, -48).
                kingdomClaimedChunks.add(new BlockPos(cp.getMinBlockX(), 0, cp.getMinBlockZ()));
            }
        }

        // Logs the current-chunk values that decide what the claims screen shows for the player's
        // location.
        TerraboundClaimsMod.LOGGER.info("sendOpenClaimsGui: Sending packet for player {}. Current Chunk: {}, Claimer: {}, ClaimedBySelf: {}, AllowNonMembers: {}, AllowFakePlayers: {}", player.getName().getString(), currentChunkPos, currentChunkClaimer, isCurrentChunkClaimedBySelf, currentChunkAllowNonMembersToInteract, currentChunkAllowAllFakePlayers);

        // Values are passed in the order the OpenClaimsGuiPacket constructor takes them.
        PacketDistributor.sendToPlayer(player, new OpenClaimsGuiPacket(
                kingdomName,
                isOwner,
                memberCount,
                usedClaimPower,
                maxClaimPower,
                availableClaimPower,
                claimedChunksCount,
                chunkPowerCost,
                currentResilience, // Pass current resilience
                maxResilience, // Pass max resilience
                isVulnerable, // Pass vulnerability status
                currentBlockPos,
                currentChunkClaimer,
                isCurrentChunkClaimedBySelf,
                kingdomClaimedChunks,
                currentChunkAllowNonMembersToInteract,
                currentChunkAllowAllFakePlayers
        ));
    }

    // Server-side method to send the OpenAllianceGuiPacket
    public static void sendOpenAllianceGui(ServerPlayer player) {
        // Builds the alliance screen data for one player; it is called after every alliance action
        // as well as on request.
        ServerLevel serverLevel = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(serverLevel);

        String kingdomName = "";
        boolean isOwner = false;
        // Both sets start empty, so a player without a kingdom gets empty sets and not null.
        Set<String> alliedKingdoms = new HashSet<>();
        Set<String> pendingAllianceRequests = new HashSet<>();

        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (playerKingdomOptional.isPresent()) {
            Kingdom kingdom = playerKingdomOptional.get();
            kingdomName = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
            // The allied and pending sets are taken from kingdomData by kingdom name and sent as
            // returned.
            alliedKingdoms = kingdomData.getAlliedKingdoms(kingdomName);
            pendingAllianceRequests = kingdomData.getPendingAllianceRequests(kingdomName);
        }

        TerraboundClaimsMod.LOGGER.info("sendOpenAllianceGui: Sending packet for player {}. Kingdom: {}, Owner: {}, Allies: {}, Pending Requests: {}",
                player.getName().getString(), kingdomName, isOwner, alliedKingdoms, pendingAllianceRequests);

        // Goes only to this player; other kingdoms affected by an alliance change are not sent a
        // new screen here.
        PacketDistributor.sendToPlayer(player, new OpenAllianceGuiPacket(
                kingdomName,
                isOwner,
                alliedKingdoms,
                pendingAllianceRequests
        ));
    }

    // Server-side method to send the OpenCoalitionGuiPacket
    public static void sendOpenCoalitionGui(ServerPlayer player) {
        // Needs both stores, because the kingdom records only the coalition name while founder and
        // members are kept in the coalition data.
        ServerLevel serverLevel = player.serverLevel();
        KingdomSavedData kingdomData = KingdomSavedData.get(serverLevel);
        CoalitionSavedData coalitionData = CoalitionSavedData.get(serverLevel);

        String kingdomName = "";
        boolean isOwner = false;
        String coalitionName = "";
        UUID coalitionFounderUuid = new UUID(0, 0);
        // Member and invite sets start empty so the packet never carries null sets.
        Set<String> coalitionMemberKingdoms = new HashSet<>();
        Set<String> pendingCoalitionInvites = new HashSet<>();

        Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(player.getUUID());
        if (playerKingdomOptional.isPresent()) {
            Kingdom kingdom = playerKingdomOptional.get();
            kingdomName = kingdom.getName();
            isOwner = kingdom.isOwner(player.getUUID());
            coalitionName = kingdom.getCoalitionName();

            // An empty name means no coalition. A name whose coalition can't be found leaves
            // founder and members at their starting values.
            if (!coalitionName.isEmpty()) {
                Optional<Coalition> coalitionOptional = coalitionData.getCoalition(coalitionName);
                if (coalitionOptional.isPresent()) {
                    Coalition coalition = coalitionOptional.get();
                    coalitionFounderUuid = coalition.getFounderUuid();
                    // The member set is sent as returned by the Coalition.
                    coalitionMemberKingdoms = coalition.getMemberKingdomNames();
                }
            }
            // Pending invites are read even when the kingdom is already in a coalition, so the
            // screen still gets them.
            pendingCoalitionInvites = coalitionData.getPendingInvitesForKingdom(kingdomName);
        }

        TerraboundClaimsMod.LOGGER.info("sendOpenCoalitionGui: Sending packet for player {}. Kingdom: {}, Owner: {}, Coalition: {}, Founder: {}, Members: {}, Pending Invites: {}",
                player.getName().getString(), kingdomName, isOwner, coalitionName, coalitionFounderUuid, coalitionMemberKingdoms, pendingCoalitionInvites);

        // Values follow the OpenCoalitionGuiPacket constructor order, which the client handler
        // reads back by field.
        PacketDistributor.sendToPlayer(player, new OpenCoalitionGuiPacket(
                kingdomName,
                isOwner,
                coalitionName,
                coalitionFounderUuid,
                coalitionMemberKingdoms,
                pendingCoalitionInvites
        ));
    }

    // Client-side helpers for sending client-to-server packets
    public static void sendCreateKingdom(String kingdomName) {
        // Client-side: sends the typed name to the server, where handleCreateKingdomPacket picks
        // it up.
        PacketDistributor.sendToServer(new CreateKingdomPacket(kingdomName));
    }

    public static void sendLeaveKingdom() {
        // Sends an empty leave request; the server decides which kingdom the player leaves.
        PacketDistributor.sendToServer(new LeaveKingdomPacket());
    }

    public static void sendInvitePlayer(String invitedPlayerName) {
        // Sends only the player name; the server's invite command resolves it.
        PacketDistributor.sendToServer(new InvitePlayerPacket(invitedPlayerName));
    }

    public static void sendJoinKingdom(String kingdomName) {
        // Sends the chosen kingdom name for the server to check against pending invites.
        PacketDistributor.sendToServer(new JoinKingdomPacket(kingdomName));
    }

    /**
     * Used only by CREATE. Allows 3 to 24 ASCII letters, digits, underscores or hyphens:
     * "North_Pact" passes, while "ab" (too short) and "Iron Pact" (contains a space) fail.
     */
    private static boolean isValidCoalitionName(String coalitionName) {
        return coalitionName.matches("[A-Za-z0-9_-]{3,24}");
    }
}
