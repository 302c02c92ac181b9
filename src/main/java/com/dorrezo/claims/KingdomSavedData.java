/*
 * Keeps the server's kingdom records, and one copy is shared by every dimension because get always
 * loads it from the overworld's data storage. Each kingdom is keyed by its lower-cased name, and
 * parallel maps beside it hold guard counts, current resilience, alliances and incoming alliance
 * requests, with a reverse index from member UUID to kingdom. Claim power is the budget derived
 * from member count, and it is spent by claimed chunks and guards. Resilience is stored separately
 * and clamped into the range from 0 to that budget. Each mutating method marks the data dirty and
 * then pushes a SyncPlayerKingdomPacket to the affected online players.
 */
package com.dorrezo.claims;

import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.coalition.CoalitionSavedData;
import com.dorrezo.claims.network.ModMessages;
import com.dorrezo.claims.network.SyncPlayerKingdomPacket;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class KingdomSavedData extends SavedData {

    private static final String DATA_NAME = "terraboundclaimingmod_kingdoms";

    /**
     * Primary store, keyed by normalizeName of the kingdom's name; the Kingdom itself keeps the
     * name as typed, so lookups are case-insensitive but display keeps the original casing.
     */
    private final Map<String, Kingdom> kingdomsByNormalizedName = new HashMap<>();
    /**
     * Reverse index from player to normalized kingdom name; it is never saved and load rebuilds it
     * from each kingdom's members, so it must be kept in step by every join, leave, exile and
     * disband.
     */
    private final Map<UUID, String> kingdomNameByMemberUuid = new HashMap<>();
    private final Map<String, Integer> guardCountByNormalizedKingdomName = new HashMap<>();
    /**
     * Stored resilience may exceed a shrunken maximum until getCurrentResilience or
     * setCurrentResilience clamps it.
     */
    private final Map<String, Integer> currentResilienceByNormalizedKingdomName = new HashMap<>();
    /**
     * Kept symmetric: acceptAlliance adds each kingdom to the other's set and unallyKingdoms
     * removes both directions, and unallyKingdoms depends on that.
     */
    private final Map<String, Set<String>> alliedKingdomsByNormalizedName = new HashMap<>();
    /**
     * Keyed by the kingdom receiving the request; the set holds the normalized names of kingdoms
     * asking to ally with it.
     */
    private final Map<String, Set<String>> pendingAllianceRequests = new HashMap<>();

    /**
     * Whatever level is passed, the lookup goes through the overworld, so all dimensions see the
     * same instance; computeIfAbsent builds an empty one through the constructor or reads saved
     * NBT through load.
     */
    public static KingdomSavedData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);

        if (overworld == null) {
            throw new IllegalStateException("Overworld is not available while loading kingdom data.");
        }

        // The Factory's third argument is the data-fixer type, left null here.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        KingdomSavedData::new,
                        KingdomSavedData::load,
                        null
                ),
                DATA_NAME
        );
    }

    public static int getClaimedChunkPowerCost() {
        return Config.getClaimedChunkPowerCost();
    }

    public static int getGuardGolemPowerCost() {
        return Config.getGuardGolemPowerCost();
    }

    /**
     * Fails without changes if the normalized name is taken, so "Avalon" and "AVALON" collide, or
     * if the owner already belongs to any kingdom. On success every side map gets an entry so
     * later lookups never hit a missing key.
     */
    public boolean createKingdom(String name, UUID ownerUuid, MinecraftServer server) {
        String normalizedName = normalizeName(name);

        if (kingdomsByNormalizedName.containsKey(normalizedName)) {
            return false;
        }

        if (kingdomNameByMemberUuid.containsKey(ownerUuid)) {
            return false;
        }

        Kingdom kingdom = new Kingdom(name, ownerUuid);
        kingdomsByNormalizedName.put(normalizedName, kingdom);

        kingdomNameByMemberUuid.put(ownerUuid, normalizedName);
        guardCountByNormalizedKingdomName.put(normalizedName, 0);
        // A new kingdom starts at full resilience, which equals its max claim power for its one
        // member.
        currentResilienceByNormalizedKingdomName.put(normalizedName, getMaxResilience(kingdom));
        alliedKingdomsByNormalizedName.put(normalizedName, new HashSet<>());
        pendingAllianceRequests.put(normalizedName, new HashSet<>());

        setDirty();

        // Send kingdom data to the owner
        ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(ownerUuid);
        if (ownerPlayer != null) {
            sendPlayerKingdomDataToClient(ownerPlayer, server);
        }

        return true;
    }

    /**
     * Case-insensitive lookup; empty when no kingdom has that normalized name.
     */
    public Optional<Kingdom> getKingdom(String name) {
        return Optional.ofNullable(kingdomsByNormalizedName.get(normalizeName(name)));
    }

    public Optional<Kingdom> getKingdomForPlayer(UUID playerUuid) {
        String normalizedName = kingdomNameByMemberUuid.get(playerUuid);

        if (normalizedName == null) {
            return Optional.empty();
        }

        // ofNullable covers an index entry whose kingdom is no longer in the primary map.
        return Optional.ofNullable(kingdomsByNormalizedName.get(normalizedName));
    }

    public boolean kingdomExists(String kingdomName) {
        return kingdomsByNormalizedName.containsKey(normalizeName(kingdomName));
    }

    /**
     * Scans every online player and asks the kingdom about membership, so the cost grows with the
     * online count rather than with kingdom size.
     */
    public boolean isAnyKingdomMemberOnline(MinecraftServer server, String kingdomName) {
        Optional<Kingdom> kingdomOptional = getKingdom(kingdomName);

        if (kingdomOptional.isEmpty()) {
            return false;
        }

        Kingdom kingdom = kingdomOptional.get();

        for (ServerPlayer onlinePlayer : server.getPlayerList().getPlayers()) {
            if (kingdom.isMember(onlinePlayer.getUUID())) {
                return true;
            }
        }

        return false;
    }

    public boolean isPlayerInKingdom(UUID playerUuid) {
        return kingdomNameByMemberUuid.containsKey(playerUuid);
    }

    /**
     * Compares normalized names, so the kingdom name argument may use any casing.
     */
    public boolean isPlayerMemberOfKingdom(UUID playerUuid, String kingdomName) {
        String normalizedPlayerKingdom = kingdomNameByMemberUuid.get(playerUuid);

        if (normalizedPlayerKingdom == null) {
            return false;
        }

        return normalizedPlayerKingdom.equals(normalizeName(kingdomName));
    }

    /**
     * Budget grows linearly with members; with a base of 10 and 5 per member, a three-member
     * kingdom gets 10 + 3*5 = 25.
     */
    public int getMaxClaimPower(Kingdom kingdom) {
        return Config.getBaseClaimPower() + (kingdom.getMemberCount() * Config.getClaimPowerPerMember());
    }

    /**
     * Spending counts claimed chunks from ClaimSavedData plus guards tracked here; with 4 chunks
     * costing 2 each and 1 guard costing 5, the result is 4*2 + 1*5 = 13.
     */
    public int getClaimPowerUsed(String kingdomName, ClaimSavedData claimData) {
        int claimedChunkCount = claimData.countClaimsForKingdom(kingdomName);
        int guardCount = getGuardCountForKingdom(kingdomName);

        return (claimedChunkCount * Config.getClaimedChunkPowerCost())
                + (guardCount * Config.getGuardGolemPowerCost());
    }

    /**
     * Can go negative when spending exceeds the budget, for example after members leave and the
     * maximum drops below what is already claimed.
     */
    public int getAvailableClaimPower(Kingdom kingdom, ClaimSavedData claimData) {
        return getMaxClaimPower(kingdom) - getClaimPowerUsed(kingdom.getName(), claimData);
    }

    /**
     * A cost exactly equal to the remaining power is still affordable.
     */
    public boolean canAffordClaimPowerCost(Kingdom kingdom, ClaimSavedData claimData, int cost) {
        return getAvailableClaimPower(kingdom, claimData) >= cost;
    }

    /**
     * Resilience shares its ceiling with max claim power, so it rises and falls with member count.
     */
    public int getMaxResilience(Kingdom kingdom) {
        return getMaxClaimPower(kingdom);
    }

    /**
     * Returns the stored value, defaulting to the maximum when none is stored, and clamps it
     * lazily into the range from 0 to the maximum. It writes back and marks dirty only when
     * clamping changed something, so a drop in members is corrected on the next read.
     */
    public int getCurrentResilience(Kingdom kingdom) {
        String normalizedName = normalizeName(kingdom.getName());
        int maxResilience = getMaxResilience(kingdom);
        int currentResilience = currentResilienceByNormalizedKingdomName.getOrDefault(
                normalizedName,
                maxResilience
        );

        if (currentResilience > maxResilience) {
            currentResilience = maxResilience;
            currentResilienceByNormalizedKingdomName.put(normalizedName, currentResilience);
            setDirty();
        }

        if (currentResilience < 0) {
            currentResilience = 0;
            currentResilienceByNormalizedKingdomName.put(normalizedName, currentResilience);
            setDirty();
        }

        return currentResilience;
    }

    public void setCurrentResilience(Kingdom kingdom, int currentResilience) {
        String normalizedName = normalizeName(kingdom.getName());
        int maxResilience = getMaxResilience(kingdom);
        // Out-of-range input is clamped silently; with a maximum of 25, asking for 40 stores 25
        // and asking for -3 stores 0.
        int clampedResilience = Math.max(0, Math.min(currentResilience, maxResilience));

        currentResilienceByNormalizedKingdomName.put(normalizedName, clampedResilience);
        setDirty();
    }

    /**
     * Vulnerable means resilience has fallen below what the kingdom spends; with resilience 12 and
     * 13 power used it is vulnerable, and at 13 or more it is not.
     */
    public boolean isKingdomVulnerable(Kingdom kingdom, ClaimSavedData claimData) {
        int currentResilience = getCurrentResilience(kingdom);
        int usedClaimPower = getClaimPowerUsed(kingdom.getName(), claimData);

        return currentResilience < usedClaimPower;
    }

    public int getGuardCountForKingdom(String kingdomName) {
        return guardCountByNormalizedKingdomName.getOrDefault(normalizeName(kingdomName), 0);
    }

    /**
     * Increments whatever count is stored under the normalized name, starting from 0 when none
     * exists; the name is not checked against existing kingdoms.
     */
    public void addGuardForKingdom(String kingdomName) {
        String normalizedName = normalizeName(kingdomName);
        int currentGuards = guardCountByNormalizedKingdomName.getOrDefault(normalizedName, 0);

        guardCountByNormalizedKingdomName.put(normalizedName, currentGuards + 1);
        setDirty();
    }

    /**
     * The early return keeps counts from going below zero, so a surplus removal is ignored without
     * marking the data dirty.
     */
    public void removeGuardForKingdom(String kingdomName) {
        String normalizedName = normalizeName(kingdomName);
        int currentGuards = guardCountByNormalizedKingdomName.getOrDefault(normalizedName, 0);

        if (currentGuards <= 0) {
            return;
        }

        guardCountByNormalizedKingdomName.put(normalizedName, currentGuards - 1);
        setDirty();
    }

    /**
     * Only the inviter's own kingdom is used, and only its owner may invite; a player already in
     * any kingdom cannot be invited.
     */
    public boolean invitePlayer(UUID inviterUuid, UUID invitedUuid, MinecraftServer server) {
        Optional<Kingdom> kingdomOptional = getKingdomForPlayer(inviterUuid);

        if (kingdomOptional.isEmpty()) {
            return false;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isOwner(inviterUuid)) {
            return false;
        }

        if (isPlayerInKingdom(invitedUuid)) {
            return false;
        }

        kingdom.invite(invitedUuid);
        setDirty();

        // Send kingdom data to the invited player
        ServerPlayer invitedPlayerEntity = server.getPlayerList().getPlayer(invitedUuid);
        if (invitedPlayerEntity != null) {
            sendPlayerKingdomDataToClient(invitedPlayerEntity, server);
        }

        return true;
    }

    /**
     * Joining needs a prior invite recorded on the Kingdom and the player must not already belong
     * to a kingdom. Both the member list and the reverse index are updated so lookups from either
     * side agree.
     */
    public boolean joinKingdom(String kingdomName, UUID playerUuid, MinecraftServer server) {
        Optional<Kingdom> kingdomOptional = getKingdom(kingdomName);

        if (kingdomOptional.isEmpty()) {
            return false;
        }

        if (isPlayerInKingdom(playerUuid)) {
            return false;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isInvited(playerUuid)) {
            return false;
        }

        kingdom.addMember(playerUuid);
        kingdomNameByMemberUuid.put(playerUuid, normalizeName(kingdom.getName()));

        // The maximum is read after addMember, so it already includes the new member's share of
        // power.
        int maxResilience = getMaxResilience(kingdom);
        int currentResilience = getCurrentResilience(kingdom);

        // Any shortfall is restored, not only the growth; a kingdom at 8 of 20 before the join
        // ends at the new maximum, for example 25.
        if (currentResilience < maxResilience) {
            setCurrentResilience(kingdom, maxResilience);
        }

        setDirty();

        // Send updated kingdom data to the newly joined player
        ServerPlayer joiningPlayer = server.getPlayerList().getPlayer(playerUuid);
        if (joiningPlayer != null) {
            sendPlayerKingdomDataToClient(joiningPlayer, server);
        }

        // Also send updated kingdom data to existing members
        for (UUID memberId : kingdom.getMembers()) {
            // The joiner was already synced just above, so the loop skips them.
            if (!memberId.equals(playerUuid)) {
                ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
                if (memberPlayer != null) {
                    sendPlayerKingdomDataToClient(memberPlayer, server);
                }
            }
        }

        return true;
    }

    /**
     * Owners get false here; only non-owners can leave, and the owner's way out is disbandKingdom.
     */
    public boolean leaveKingdom(UUID playerUuid, MinecraftServer server) {
        Optional<Kingdom> kingdomOptional = getKingdomForPlayer(playerUuid);

        if (kingdomOptional.isEmpty()) {
            return false;
        }

        Kingdom kingdom = kingdomOptional.get();

        // Prevent owner from leaving - they must disband instead
        if (kingdom.isOwner(playerUuid)) {
            return false;
        }

        kingdom.removeMember(playerUuid);
        kingdomNameByMemberUuid.remove(playerUuid);

        // Reading through getCurrentResilience and writing back clamps the stored value to the
        // smaller maximum now that a member is gone.
        setCurrentResilience(kingdom, getCurrentResilience(kingdom));
        setDirty();

        // Send updated kingdom data to the leaving player
        ServerPlayer leavingPlayer = server.getPlayerList().getPlayer(playerUuid);
        // The reverse index entry was removed above, so this sync sends the leaving player empty
        // kingdom and coalition names and no allies.
        if (leavingPlayer != null) {
            sendPlayerKingdomDataToClient(leavingPlayer, server);
        }

        // Also send updated kingdom data to remaining members
        for (UUID memberId : kingdom.getMembers()) {
            ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
            if (memberPlayer != null) {
                sendPlayerKingdomDataToClient(memberPlayer, server);
            }
        }

        return true;
    }

    /**
     * Performs the same steps as leaveKingdom: owners are refused, membership is removed from both
     * indexes, and resilience is re-clamped before everyone affected is synced.
     */
    public boolean testExilePlayerFromKingdom(UUID playerUuid, MinecraftServer server) {
        Optional<Kingdom> kingdomOptional = getKingdomForPlayer(playerUuid);

        if (kingdomOptional.isEmpty()) {
            return false;
        }

        Kingdom kingdom = kingdomOptional.get();

        // The owner cannot be exiled, as in leaveKingdom
        if (kingdom.isOwner(playerUuid)) {
            return false;
        }

        kingdom.removeMember(playerUuid);
        kingdomNameByMemberUuid.remove(playerUuid);

        setCurrentResilience(kingdom, getCurrentResilience(kingdom));
        setDirty();

        // Send updated kingdom data to the exiled player
        ServerPlayer exiledPlayer = server.getPlayerList().getPlayer(playerUuid);
        if (exiledPlayer != null) {
            sendPlayerKingdomDataToClient(exiledPlayer, server);
        }

        // Also send updated kingdom data to remaining members
        for (UUID memberId : kingdom.getMembers()) {
            ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
            if (memberPlayer != null) {
                sendPlayerKingdomDataToClient(memberPlayer, server);
            }
        }

        return true;
    }

    /**
     * Only the owner, found through their own membership, may disband. Coalition membership,
     * player index entries, alliances and every side map entry are removed in that order.
     */
    public boolean disbandKingdom(UUID ownerUuid, MinecraftServer server) {
        Optional<Kingdom> kingdomOptional = getKingdomForPlayer(ownerUuid);

        if (kingdomOptional.isEmpty()) {
            return false;
        }

        Kingdom kingdom = kingdomOptional.get();

        if (!kingdom.isOwner(ownerUuid)) {
            return false;
        }

        String normalizedName = normalizeName(kingdom.getName());

        // Remove from coalition before disbanding
        if (!kingdom.getCoalitionName().isEmpty()) {
            // Coalition data lives in its own store, looked up through the overworld like this
            // one, and is told to drop this kingdom by its normalized name.
            CoalitionSavedData coalitionData = CoalitionSavedData.get(server.overworld());
            coalitionData.removeCoalitionMember(kingdom.getCoalitionName(), normalizedName);
        }

        // Clear membership and send updated kingdom data to all members
        for (UUID memberUuid : kingdom.getMembers()) {
            // Each index entry is removed before that member's sync, so the packet built from
            // getKingdomForPlayer carries empty fields and the client sees the kingdom gone.
            kingdomNameByMemberUuid.remove(memberUuid);

            ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberUuid);
            if (memberPlayer != null) {
                sendPlayerKingdomDataToClient(memberPlayer, server);
            }
        }

        // Remove all allied relationships while the kingdom is still registered
        for (String alliedKingdomName : new HashSet<>(alliedKingdomsByNormalizedName.getOrDefault(normalizedName, new HashSet<>()))) {
            unallyKingdoms(normalizedName, alliedKingdomName, server);
        }

        kingdomsByNormalizedName.remove(normalizedName);
        guardCountByNormalizedKingdomName.remove(normalizedName);
        currentResilienceByNormalizedKingdomName.remove(normalizedName);
        alliedKingdomsByNormalizedName.remove(normalizedName);
        pendingAllianceRequests.remove(normalizedName);
        // Requests this kingdom sent are withdrawn too, so a later kingdom of the same name does not inherit them.
        pendingAllianceRequests.values().forEach(requests -> requests.remove(normalizedName));
        setDirty();

        return true;
    }

    /**
     * Players with no kingdom are never considered together, even when both have none, because the
     * first lookup must be non-null.
     */
    public boolean arePlayersInSameKingdom(UUID firstPlayerUuid, UUID secondPlayerUuid) {
        String firstKingdom = kingdomNameByMemberUuid.get(firstPlayerUuid);
        String secondKingdom = kingdomNameByMemberUuid.get(secondPlayerUuid);

        return firstKingdom != null && firstKingdom.equals(secondKingdom);
    }

    /**
     * Returns the live values view of the primary map, so later creates and disbands show through
     * it.
     */
    public Collection<Kingdom> getKingdoms() {
        return kingdomsByNormalizedName.values();
    }

    /**
     * Both kingdoms must exist, differ and not be allied already. A repeated request collapses
     * into the set, and a request pending in the other direction is not checked.
     */
    public boolean requestAlliance(String requestingKingdomName, String targetKingdomName, MinecraftServer server) {
        String normalizedRequesting = normalizeName(requestingKingdomName);
        String normalizedTarget = normalizeName(targetKingdomName);

        if (!kingdomsByNormalizedName.containsKey(normalizedRequesting) ||
            !kingdomsByNormalizedName.containsKey(normalizedTarget)) {
            return false;
        }

        if (normalizedRequesting.equals(normalizedTarget)) {
            return false;
        }

        if (areAllied(normalizedRequesting, normalizedTarget)) {
            return false;
        }

        pendingAllianceRequests.computeIfAbsent(normalizedTarget, k -> new HashSet<>()).add(normalizedRequesting);
        setDirty();

        // Refresh client screens for target kingdom leader
        getKingdom(targetKingdomName).ifPresent(targetKingdom -> {
            ServerPlayer targetOwner = server.getPlayerList().getPlayer(targetKingdom.getOwnerUuid());
            if (targetOwner != null) {
                sendPlayerKingdomDataToClient(targetOwner, server);
            }
        });

        return true;
    }

    /**
     * Accepting consumes the pending request and records the alliance in both directions; without
     * a matching request it returns false and changes nothing.
     */
    public boolean acceptAlliance(String acceptingKingdomName, String requestingKingdomName, MinecraftServer server) {
        String normalizedAccepting = normalizeName(acceptingKingdomName);
        String normalizedRequesting = normalizeName(requestingKingdomName);

        if (!kingdomsByNormalizedName.containsKey(normalizedAccepting) ||
            !kingdomsByNormalizedName.containsKey(normalizedRequesting)) {
            return false;
        }

        Set<String> pendingRequests = pendingAllianceRequests.get(normalizedAccepting);
        if (pendingRequests == null || !pendingRequests.contains(normalizedRequesting)) {
            return false;
        }

        pendingRequests.remove(normalizedRequesting);

        alliedKingdomsByNormalizedName.computeIfAbsent(normalizedAccepting, k -> new HashSet<>()).add(normalizedRequesting);
        alliedKingdomsByNormalizedName.computeIfAbsent(normalizedRequesting, k -> new HashSet<>()).add(normalizedAccepting);

        setDirty();

        // Refresh client screens for both kingdoms
        getKingdom(acceptingKingdomName).ifPresent(acceptingKingdom -> {
            for (UUID memberId : acceptingKingdom.getMembers()) {
                ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
                if (memberPlayer != null) {
                    sendPlayerKingdomDataToClient(memberPlayer, server);
                }
            }
        });

        getKingdom(requestingKingdomName).ifPresent(requestingKingdom -> {
            for (UUID memberId : requestingKingdom.getMembers()) {
                ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
                if (memberPlayer != null) {
                    sendPlayerKingdomDataToClient(memberPlayer, server);
                }
            }
        });

        return true;
    }

    /**
     * Declining only drops the pending request; no alliance entry changes, and only the
     * requester's owner is refreshed.
     */
    public boolean declineAlliance(String decliningKingdomName, String requestingKingdomName, MinecraftServer server) {
        String normalizedDeclining = normalizeName(decliningKingdomName);
        String normalizedRequesting = normalizeName(requestingKingdomName);

        if (!kingdomsByNormalizedName.containsKey(normalizedDeclining) ||
            !kingdomsByNormalizedName.containsKey(normalizedRequesting)) {
            return false;
        }

        Set<String> pendingRequests = pendingAllianceRequests.get(normalizedDeclining);
        if (pendingRequests == null || !pendingRequests.contains(normalizedRequesting)) {
            return false;
        }

        pendingRequests.remove(normalizedRequesting);
        setDirty();

        // Refresh client screen for requesting kingdom leader
        getKingdom(requestingKingdomName).ifPresent(requestingKingdom -> {
            ServerPlayer requestingOwner = server.getPlayerList().getPlayer(requestingKingdom.getOwnerUuid());
            if (requestingOwner != null) {
                sendPlayerKingdomDataToClient(requestingOwner, server);
            }
        });

        return true;
    }

    /**
     * Argument order does not matter since both directions are removed.
     */
    public boolean unallyKingdoms(String kingdom1Name, String kingdom2Name, MinecraftServer server) {
        String normalizedKingdom1 = normalizeName(kingdom1Name);
        String normalizedKingdom2 = normalizeName(kingdom2Name);

        if (!kingdomsByNormalizedName.containsKey(normalizedKingdom1) ||
            !kingdomsByNormalizedName.containsKey(normalizedKingdom2)) {
            return false;
        }

        if (!areAllied(normalizedKingdom1, normalizedKingdom2)) {
            return false;
        }

        // Both get calls return existing sets: areAllied proved the first set holds kingdom2, and
        // the symmetry from acceptAlliance means the second set holds kingdom1.
        alliedKingdomsByNormalizedName.get(normalizedKingdom1).remove(normalizedKingdom2);
        alliedKingdomsByNormalizedName.get(normalizedKingdom2).remove(normalizedKingdom1);

        setDirty();

        // Refresh client screens for both kingdoms
        getKingdom(kingdom1Name).ifPresent(k1 -> {
            for (UUID memberId : k1.getMembers()) {
                ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
                if (memberPlayer != null) {
                    sendPlayerKingdomDataToClient(memberPlayer, server);
                }
            }
        });

        getKingdom(kingdom2Name).ifPresent(k2 -> {
            for (UUID memberId : k2.getMembers()) {
                ServerPlayer memberPlayer = server.getPlayerList().getPlayer(memberId);
                if (memberPlayer != null) {
                    sendPlayerKingdomDataToClient(memberPlayer, server);
                }
            }
        });

        return true;
    }

    /**
     * Reads only the first kingdom's set and relies on symmetry for the reverse direction; unknown
     * names give false.
     */
    public boolean areAllied(String kingdom1Name, String kingdom2Name) {
        String normalizedKingdom1 = normalizeName(kingdom1Name);
        String normalizedKingdom2 = normalizeName(kingdom2Name);

        Set<String> allies = alliedKingdomsByNormalizedName.get(normalizedKingdom1);
        return allies != null && allies.contains(normalizedKingdom2);
    }

    /**
     * For a known kingdom this returns the stored set itself, so changes by the caller alter the
     * alliance state; an unknown name gets a fresh empty set.
     */
    public Set<String> getAlliedKingdoms(String kingdomName) {
        return alliedKingdomsByNormalizedName.getOrDefault(normalizeName(kingdomName), new HashSet<>());
    }

    /**
     * As with getAlliedKingdoms, the stored set is returned when present and a new empty set
     * otherwise.
     */
    public Set<String> getPendingAllianceRequests(String kingdomName) {
        return pendingAllianceRequests.getOrDefault(normalizeName(kingdomName), new HashSet<>());
    }

    /**
     * Writes five lists, each keyed by normalized kingdom name where it has one; the member index
     * is not written because load rebuilds it from the kingdoms.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag kingdomsTag = new ListTag();

        for (Kingdom kingdom : kingdomsByNormalizedName.values()) {
            kingdomsTag.add(kingdom.save());
        }

        tag.put("Kingdoms", kingdomsTag);

        ListTag guardCountsTag = new ListTag();

        for (Map.Entry<String, Integer> guardCountEntry : guardCountByNormalizedKingdomName.entrySet()) {
            CompoundTag guardCountTag = new CompoundTag();

            guardCountTag.putString("KingdomName", guardCountEntry.getKey());
            guardCountTag.putInt("GuardCount", guardCountEntry.getValue());

            guardCountsTag.add(guardCountTag);
        }

        tag.put("GuardCounts", guardCountsTag);

        ListTag resilienceTag = new ListTag();

        for (Map.Entry<String, Integer> resilienceEntry : currentResilienceByNormalizedKingdomName.entrySet()) {
            CompoundTag kingdomResilienceTag = new CompoundTag();

            kingdomResilienceTag.putString("KingdomName", resilienceEntry.getKey());
            kingdomResilienceTag.putInt("CurrentResilience", resilienceEntry.getValue());

            resilienceTag.add(kingdomResilienceTag);
        }

        tag.put("Resilience", resilienceTag);

        ListTag alliedKingdomsListTag = new ListTag();

        for (Map.Entry<String, Set<String>> entry : alliedKingdomsByNormalizedName.entrySet()) {
            CompoundTag alliedEntryTag = new CompoundTag();
            alliedEntryTag.putString("KingdomName", entry.getKey());

            ListTag alliesTag = new ListTag();
            for (String alliedKingdom : entry.getValue()) {
                alliesTag.add(StringTag.valueOf(alliedKingdom));
            }

            alliedEntryTag.put("Allies", alliesTag);
            alliedKingdomsListTag.add(alliedEntryTag);
        }

        tag.put("AlliedKingdoms", alliedKingdomsListTag);

        ListTag pendingAllianceRequestsListTag = new ListTag();

        for (Map.Entry<String, Set<String>> entry : pendingAllianceRequests.entrySet()) {
            CompoundTag pendingEntryTag = new CompoundTag();
            pendingEntryTag.putString("KingdomName", entry.getKey());

            ListTag requestsTag = new ListTag();
            for (String requestingKingdom : entry.getValue()) {
                requestsTag.add(StringTag.valueOf(requestingKingdom));
            }

            pendingEntryTag.put("Requests", requestsTag);
            pendingAllianceRequestsListTag.add(pendingEntryTag);
        }

        tag.put("PendingAllianceRequests", pendingAllianceRequestsListTag);

        return tag;
    }

    /**
     * Rebuilds every map from the saved lists. Guard counts and resilience are accepted only for
     * kingdoms loaded first and are clamped into range, while alliance and request lists are
     * copied as stored.
     */
    public static KingdomSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        KingdomSavedData data = new KingdomSavedData();
        // Kingdoms are loaded first so that later lists can be checked against the names already
        // known.
        ListTag kingdomsTag = tag.getList("Kingdoms", Tag.TAG_COMPOUND);

        for (int i = 0; i < kingdomsTag.size(); i++) {
            Kingdom kingdom = Kingdom.load(kingdomsTag.getCompound(i));
            String normalizedName = normalizeName(kingdom.getName());

            data.kingdomsByNormalizedName.put(normalizedName, kingdom);
            // putIfAbsent fills defaults so a kingdom missing from a later list still has a guard
            // count, full resilience and empty relation sets.
            data.guardCountByNormalizedKingdomName.putIfAbsent(normalizedName, 0);
            data.currentResilienceByNormalizedKingdomName.putIfAbsent(normalizedName, data.getMaxResilience(kingdom));
            data.alliedKingdomsByNormalizedName.putIfAbsent(normalizedName, new HashSet<>());
            data.pendingAllianceRequests.putIfAbsent(normalizedName, new HashSet<>());

            // If a UUID appears in more than one kingdom, the kingdom later in the list wins the
            // index entry.
            for (UUID memberUuid : kingdom.getMembers()) {
                data.kingdomNameByMemberUuid.put(memberUuid, normalizedName);
            }
        }

        ListTag guardCountsTag = tag.getList("GuardCounts", Tag.TAG_COMPOUND);

        for (int i = 0; i < guardCountsTag.size(); i++) {
            CompoundTag guardCountTag = guardCountsTag.getCompound(i);
            String normalizedName = normalizeName(guardCountTag.getString("KingdomName"));
            int guardCount = guardCountTag.getInt("GuardCount");

            if (data.kingdomsByNormalizedName.containsKey(normalizedName)) {
                // Negative saved counts become 0, and counts for names with no loaded kingdom are
                // dropped.
                data.guardCountByNormalizedKingdomName.put(normalizedName, Math.max(0, guardCount));
            }
        }

        ListTag resilienceTag = tag.getList("Resilience", Tag.TAG_COMPOUND);

        for (int i = 0; i < resilienceTag.size(); i++) {
            CompoundTag kingdomResilienceTag = resilienceTag.getCompound(i);
            String normalizedName = normalizeName(kingdomResilienceTag.getString("KingdomName"));
            int currentResilience = kingdomResilienceTag.getInt("CurrentResilience");
            Kingdom kingdom = data.kingdomsByNormalizedName.get(normalizedName);

            if (kingdom != null) {
                // The maximum comes from the kingdom's loaded member count, so a saved value above
                // it is cut down, for example 30 to 25.
                int maxResilience = data.getMaxResilience(kingdom);
                data.currentResilienceByNormalizedKingdomName.put(
                        normalizedName,
                        Math.max(0, Math.min(currentResilience, maxResilience))
                );
            }
        }

        ListTag alliedKingdomsListTag = tag.getList("AlliedKingdoms", Tag.TAG_COMPOUND);

        for (int i = 0; i < alliedKingdomsListTag.size(); i++) {
            CompoundTag alliedEntryTag = alliedKingdomsListTag.getCompound(i);
            String kingdomName = alliedEntryTag.getString("KingdomName");

            ListTag alliesTag = alliedEntryTag.getList("Allies", Tag.TAG_STRING);
            Set<String> allies = new HashSet<>();

            for (int j = 0; j < alliesTag.size(); j++) {
                allies.add(alliesTag.getString(j));
            }

            // Replaces the empty default set put in while loading kingdoms; the key is used as
            // stored, without normalizeName or an existence check.
            data.alliedKingdomsByNormalizedName.put(kingdomName, allies);
        }

        ListTag pendingAllianceRequestsListTag = tag.getList("PendingAllianceRequests", Tag.TAG_COMPOUND);

        for (int i = 0; i < pendingAllianceRequestsListTag.size(); i++) {
            CompoundTag pendingEntryTag = pendingAllianceRequestsListTag.getCompound(i);
            String kingdomName = pendingEntryTag.getString("KingdomName");

            ListTag requestsTag = pendingEntryTag.getList("Requests", Tag.TAG_STRING);
            Set<String> requests = new HashSet<>();

            for (int j = 0; j < requestsTag.size(); j++) {
                requests.add(requestsTag.getString(j));
            }

            // Same replacement as for alliances, keyed by the kingdom receiving the requests.
            data.pendingAllianceRequests.put(kingdomName, requests);
        }

        return data;
    }

    /**
     * Locale.ROOT keeps the lower-casing independent of the server's default locale, so the same
     * name always maps to the same key; a null name throws here.
     */
    private static String normalizeName(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /**
     * Sends the player's kingdom data to the client for GUI updates.
     * This should be called whenever kingdom data changes to keep the GUI in sync.
     */
    public void sendPlayerKingdomDataToClient(ServerPlayer player, MinecraftServer server) {
        // A player with no kingdom gets the default empty name, no allies and empty coalition,
        // which is how the client learns that a membership ended.
        Optional<Kingdom> playerKingdomOptional = getKingdomForPlayer(player.getUUID());

        String playerKingdomName = "";
        Set<String> alliedKingdoms = new HashSet<>();
        String coalitionName = "";

        if (playerKingdomOptional.isPresent()) {
            Kingdom playerKingdom = playerKingdomOptional.get();
            playerKingdomName = playerKingdom.getName();
            // The ally set passed is the stored one for this kingdom, not a copy.
            alliedKingdoms = getAlliedKingdoms(playerKingdom.getName());
            coalitionName = playerKingdom.getCoalitionName();
        }

        ModMessages.sendToPlayer(
                player,
                new SyncPlayerKingdomPacket(
                        playerKingdomName,
                        alliedKingdoms,
                        coalitionName
                )
        );
    }
}
