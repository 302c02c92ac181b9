/*
 * Keeps every coalition and the pending invites between coalitions and kingdoms as world saved
 * data, stored once on the overworld. Coalitions are keyed by their lowercased name. Invites map
 * each invited kingdom to the lowercased names of the coalitions inviting it. Each successful
 * change calls setDirty so the game writes the data on its next save. The invite lifecycle runs
 * invite, then accept or decline, and accept joins through addCoalitionMember. Disbanding a
 * coalition also removes its invites, so no invite points at a coalition that no longer exists.
 */
package com.dorrezo.claims.coalition;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class CoalitionSavedData extends SavedData {

    private static final String DATA_NAME = "terraboundclaimingmod_coalitions";
    /**
     * The key is the lowercased name, while each Coalition keeps its original display name, so
     * "Northwind" and "NORTHWIND" cannot both exist.
     */
    private final Map<String, Coalition> coalitionsByNormalizedName = new HashMap<>();
    /**
     * Invited kingdom name to the set of coalition names inviting it; a kingdom's entry is removed
     * once its set empties, so stored sets are never empty after accept, decline or disband.
     */
    private final Map<String, Set<String>> pendingCoalitionInvites = new HashMap<>();

    public static CoalitionSavedData get(ServerLevel level) {
        // Every dimension resolves to the overworld's storage, so all levels share one instance
        // and one file.
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is not available while loading coalition data.");
        }

        return overworld.getDataStorage().computeIfAbsent(
                new Factory<>(CoalitionSavedData::new, CoalitionSavedData::load, null),
                DATA_NAME
        );
    }


    // --- Coalition Management ---
    public boolean createCoalition(String name, UUID founderUuid, String founderKingdomName) {
        // The existence check uses the normalized name, so a coalition whose name differs only in
        // case is refused with false.
        String normalizedName = normalizeName(name);
        String normalizedFounderKingdom = normalizeName(founderKingdomName);
        if (coalitionsByNormalizedName.containsKey(normalizedName)) {
            return false;
        }
        Coalition coalition = new Coalition(name, founderUuid);
        // The founding kingdom becomes the first member at once, without an invite.
        coalition.addMember(normalizedFounderKingdom);
        coalitionsByNormalizedName.put(normalizedName, coalition);
        setDirty();
        return true;
    }
    public Optional<Coalition> getCoalition(String name) {
        return Optional.ofNullable(coalitionsByNormalizedName.get(normalizeName(name)));
    }
    public boolean coalitionExists(String name) {
        return coalitionsByNormalizedName.containsKey(normalizeName(name));
    }
    public boolean addCoalitionMember(String coalitionName, String kingdomName) {
        String normalizedCoalitionName = normalizeName(coalitionName);
        String normalizedKingdomName = normalizeName(kingdomName);
        Coalition coalition = coalitionsByNormalizedName.get(normalizedCoalitionName);
        // Returns false both when the coalition is missing and when the kingdom already belongs,
        // so true always means membership changed.
        if (coalition != null && !coalition.isMember(normalizedKingdomName)) {
            coalition.addMember(normalizedKingdomName);
            setDirty();
            return true;
        }
        return false;
    }
    public boolean removeCoalitionMember(String coalitionName, String kingdomName) {
        String normalizedCoalitionName = normalizeName(coalitionName);
        String normalizedKingdomName = normalizeName(kingdomName);
        Coalition coalition = coalitionsByNormalizedName.get(normalizedCoalitionName);
        if (coalition != null && coalition.isMember(normalizedKingdomName)) {
            coalition.removeMember(normalizedKingdomName);
            setDirty();
            return true;
        }
        return false;
    }
    public boolean disbandCoalition(String coalitionName) {
        String normalizedCoalitionName = normalizeName(coalitionName);
        if (!coalitionsByNormalizedName.containsKey(normalizedCoalitionName)) {
            return false;
        }
        coalitionsByNormalizedName.remove(normalizedCoalitionName);
        // Strips this coalition from every kingdom's invite set, then drops the kingdoms left with
        // nothing, keeping the no-empty-set rule.
        pendingCoalitionInvites.values().forEach(invites -> invites.remove(normalizedCoalitionName));
        pendingCoalitionInvites.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        setDirty();
        return true;
    }
    public Collection<Coalition> getCoalitions() {
        // Returns the map's live values view, so it reflects later creations and disbands.
        return coalitionsByNormalizedName.values();
    }

    // --- Coalition Invite Management ---
    public boolean inviteKingdomToCoalition(String coalitionName, String invitedKingdomName) {
        String normalizedCoalitionName = normalizeName(coalitionName);
        String normalizedInvitedKingdomName = normalizeName(invitedKingdomName);
        if (!coalitionsByNormalizedName.containsKey(normalizedCoalitionName)) {
            return false;
        }
        Coalition coalition = coalitionsByNormalizedName.get(normalizedCoalitionName);
        if (coalition.isMember(normalizedInvitedKingdomName)) {
            return false;
        }
        // Inviting the same kingdom twice still returns true, but the set keeps a single entry;
        // kingdoms already in the coalition are refused.
        pendingCoalitionInvites.computeIfAbsent(normalizedInvitedKingdomName, k -> new HashSet<>()).add(normalizedCoalitionName);
        setDirty();
        return true;
    }
    public boolean acceptCoalitionInvite(String coalitionName, String acceptingKingdomName) {
        String normalizedCoalitionName = normalizeName(coalitionName);
        String normalizedAcceptingKingdomName = normalizeName(acceptingKingdomName);
        Set<String> invites = pendingCoalitionInvites.get(normalizedAcceptingKingdomName);
        if (invites != null && invites.contains(normalizedCoalitionName)) {
            // The invite is consumed before joining, and the empty set is dropped so the kingdom
            // leaves the invite map.
            invites.remove(normalizedCoalitionName);
            if (invites.isEmpty()) {
                pendingCoalitionInvites.remove(normalizedAcceptingKingdomName);
            }
            setDirty();
            // The result is the join result: if the kingdom already became a member by another
            // route, this returns false even though the invite was removed.
            return addCoalitionMember(normalizedCoalitionName, normalizedAcceptingKingdomName);
        }
        return false;
    }
    public boolean declineCoalitionInvite(String coalitionName, String decliningKingdomName) {
        String normalizedCoalitionName = normalizeName(coalitionName);
        String normalizedDecliningKingdomName = normalizeName(decliningKingdomName);
        Set<String> invites = pendingCoalitionInvites.get(normalizedDecliningKingdomName);
        if (invites != null && invites.contains(normalizedCoalitionName)) {
            // Declining only removes the invite and leaves membership unchanged.
            invites.remove(normalizedCoalitionName);
            if (invites.isEmpty()) {
                pendingCoalitionInvites.remove(normalizedDecliningKingdomName);
            }
            setDirty();
            return true;
        }
        return false;
    }

    public Set<String> getPendingInvitesForKingdom(String kingdomName) {
        // When invites exist this returns the stored set itself, and otherwise a new empty set
        // that is not stored.
        return pendingCoalitionInvites.getOrDefault(normalizeName(kingdomName), new HashSet<>());
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag coalitionsTag = new ListTag();
        for (Coalition coalition : coalitionsByNormalizedName.values()) {
            coalitionsTag.add(coalition.save());
        }
        tag.put("Coalitions", coalitionsTag);

        ListTag invitesTag = new ListTag();
        // Each entry is written as a compound holding the kingdom name and a list of coalition
        // names.
        for (Map.Entry<String, Set<String>> entry : pendingCoalitionInvites.entrySet()) {
            CompoundTag inviteEntryTag = new CompoundTag();
            inviteEntryTag.putString("KingdomName", entry.getKey());
            ListTag coalitionNamesTag = new ListTag();
            for (String coalitionName : entry.getValue()) {
                coalitionNamesTag.add(StringTag.valueOf(coalitionName));
            }
            inviteEntryTag.put("CoalitionNames", coalitionNamesTag);
            invitesTag.add(inviteEntryTag);
        }
        tag.put("PendingCoalitionInvites", invitesTag);

        return tag;
    }

    public static CoalitionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        CoalitionSavedData data = new CoalitionSavedData();

        ListTag coalitionsTag = tag.getList("Coalitions", Tag.TAG_COMPOUND);
        for (int i = 0; i < coalitionsTag.size(); i++) {
            Coalition coalition = Coalition.load(coalitionsTag.getCompound(i));
            // Keys are not saved; they are rebuilt from each coalition's display name with the
            // same normalization used everywhere else.
            data.coalitionsByNormalizedName.put(normalizeName(coalition.getName()), coalition);
        }

        ListTag invitesTag = tag.getList("PendingCoalitionInvites", Tag.TAG_COMPOUND);
        for (int i = 0; i < invitesTag.size(); i++) {
            CompoundTag inviteEntryTag = invitesTag.getCompound(i);
            String kingdomName = inviteEntryTag.getString("KingdomName");
            ListTag coalitionNamesTag = inviteEntryTag.getList("CoalitionNames", Tag.TAG_STRING);
            Set<String> coalitionNames = new HashSet<>();
            for (int j = 0; j < coalitionNamesTag.size(); j++) {
                coalitionNames.add(coalitionNamesTag.getString(j));
            }
            // Kingdom and coalition names were normalized when stored, so they are put back
            // unchanged.
            data.pendingCoalitionInvites.put(kingdomName, coalitionNames);
        }

        return data;
    }
    private static String normalizeName(String name) {
        // Locale.ROOT makes the lowercasing the same whatever locale the server runs in, e.g.
        // "Northwind" becomes "northwind".
        return name.toLowerCase(Locale.ROOT);
    }
}
