/*
 * Holds one kingdom's roster and appearance and converts it to and from NBT for saving. A kingdom
 * has a fixed name and owner, a mutable set of member UUIDs, a set of pending invites, a banner
 * tag and a coalition name. Membership changes keep the invite set in step: adding or removing a
 * player also drops any invite for them. Both creation paths place the owner in the member set,
 * and load restores this even when the saved list lacks the owner.
 */
package com.dorrezo.claims;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class Kingdom {

    private final String name;
    private final UUID ownerUuid;
    private final Set<UUID> members;
    private final Set<UUID> invitedPlayers;
    private CompoundTag kingdomBannerTag;
    private String coalitionName;

    public Kingdom(String name, UUID ownerUuid) {
        this.name = name;
        this.ownerUuid = ownerUuid;
        this.members = new HashSet<>();
        this.invitedPlayers = new HashSet<>();
        // The owner counts as a member from the start, so a new kingdom has a member count of 1.
        this.members.add(ownerUuid);
        this.kingdomBannerTag = new CompoundTag();
        this.coalitionName = "";
    }

    /**
     * Called only by load; it keeps the given sets as the kingdom's own, so load passes freshly
     * built HashSets.
     */
    private Kingdom(String name, UUID ownerUuid, Set<UUID> members, Set<UUID> invitedPlayers,
                    CompoundTag kingdomBannerTag, String coalitionName) {
        this.name = name;
        this.ownerUuid = ownerUuid;
        this.members = members;
        this.invitedPlayers = invitedPlayers;
        this.kingdomBannerTag = kingdomBannerTag;
        this.coalitionName = coalitionName;
    }

    public String getName() {
        return name;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isOwner(UUID playerUuid) {
        return ownerUuid.equals(playerUuid);
    }

    public boolean isMember(UUID playerUuid) {
        return members.contains(playerUuid);
    }

    public boolean isInvited(UUID playerUuid) {
        return invitedPlayers.contains(playerUuid);
    }

    public void invite(UUID playerUuid) {
        // Set semantics make a repeat invite a no-op; inviting someone who is already a member is
        // not checked here.
        invitedPlayers.add(playerUuid);
    }

    public void addMember(UUID playerUuid) {
        members.add(playerUuid);
        // Clears the pending invite so the player is not both member and invitee.
        invitedPlayers.remove(playerUuid);
    }

    public void removeMember(UUID playerUuid) {
        members.remove(playerUuid);
        // Also withdraws any pending invite, so calling this for a non-member cancels their
        // invitation.
        invitedPlayers.remove(playerUuid);
    }

    public int getMemberCount() {
        return members.size();
    }

    public Set<UUID> getMembers() {
        // Returns an unmodifiable snapshot, so callers cannot change membership through it and
        // later changes do not show in it.
        return Set.copyOf(members);
    }

    public CompoundTag getKingdomBannerTag() {
        // Returns the held tag itself, not a copy, so edits to it change this kingdom's banner
        // data.
        return kingdomBannerTag;
    }

    public void setKingdomBannerTag(CompoundTag kingdomBannerTag) {
        this.kingdomBannerTag = kingdomBannerTag;
    }

    public String getCoalitionName() {
        return coalitionName;
    }

    public void setCoalitionName(String coalitionName) {
        this.coalitionName = coalitionName;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        tag.putUUID("OwnerUuid", ownerUuid);

        // Each UUID goes in its own compound under "Uuid", the shape load reads back with getList
        // of compounds.
        ListTag membersTag = new ListTag();
        for (UUID memberUuid : members) {
            CompoundTag memberTag = new CompoundTag();
            memberTag.putUUID("Uuid", memberUuid);
            membersTag.add(memberTag);
        }
        tag.put("Members", membersTag);

        ListTag invitesTag = new ListTag();
        for (UUID invitedUuid : invitedPlayers) {
            CompoundTag inviteTag = new CompoundTag();
            inviteTag.putUUID("Uuid", invitedUuid);
            invitesTag.add(inviteTag);
        }
        tag.put("Invites", invitesTag);

        tag.put("KingdomBannerTag", kingdomBannerTag);
        tag.putString("CoalitionName", coalitionName);

        return tag;
    }

    /**
     * getList asks for compound entries, so a list holding any other tag type reads as empty.
     * Entries without a "Uuid" are skipped. A missing banner reads as an empty tag, and a missing
     * coalition name reads as "".
     */
    public static Kingdom load(CompoundTag tag) {
        String name = tag.getString("Name");
        UUID ownerUuid = tag.getUUID("OwnerUuid");

        Set<UUID> members = new HashSet<>();
        ListTag membersTag = tag.getList("Members", Tag.TAG_COMPOUND);
        for (int i = 0; i < membersTag.size(); i++) {
            CompoundTag memberTag = membersTag.getCompound(i);
            if (memberTag.hasUUID("Uuid")) {
                members.add(memberTag.getUUID("Uuid"));
            }
        }

        Set<UUID> invites = new HashSet<>();
        ListTag invitesTag = tag.getList("Invites", Tag.TAG_COMPOUND);
        for (int i = 0; i < invitesTag.size(); i++) {
            CompoundTag inviteTag = invitesTag.getCompound(i);
            if (inviteTag.hasUUID("Uuid")) {
                invites.add(inviteTag.getUUID("Uuid"));
            }
        }

        // Restores the owner-is-member rule: a tag with an empty Members list and owner X loads
        // with members {X} and a count of 1.
        if (!members.contains(ownerUuid)) {
            members.add(ownerUuid);
        }

        CompoundTag kingdomBannerTag = tag.getCompound("KingdomBannerTag");
        String coalitionName = tag.getString("CoalitionName");

        return new Kingdom(name, ownerUuid, members, invites, kingdomBannerTag, coalitionName);
    }
}
