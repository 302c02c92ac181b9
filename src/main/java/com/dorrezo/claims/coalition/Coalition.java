/*
 * Holds one coalition's display name, founder UUID and set of member kingdom names, and converts
 * it to and from an NBT compound. Member names are lowercased on add, remove and lookup, so
 * membership ignores case, while the display name keeps the casing it was given. save writes the
 * three values under fixed keys, and load reads those same keys back.
 */
package com.dorrezo.claims.coalition;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class Coalition {

    private final String name;
    private final UUID founderUuid;
    /**
     * Stores lowercased kingdom names, so duplicates that differ only in case collapse: adding
     * "North" and then "NORTH" leaves the single entry "north".
     */
    private final Set<String> memberKingdomNames;

    public Coalition(String name, UUID founderUuid) {
        this.name = name;
        this.founderUuid = founderUuid;
        this.memberKingdomNames = new HashSet<>();
    }

    /**
     * Uses the given set directly instead of copying it; load builds a fresh set for this call.
     */
    private Coalition(String name, UUID founderUuid, Set<String> memberKingdomNames) {
        this.name = name;
        this.founderUuid = founderUuid;
        this.memberKingdomNames = memberKingdomNames;
    }

    public String getName() {
        return name;
    }

    public UUID getFounderUuid() {
        return founderUuid;
    }
    /**
     * Returns a copy, so membership changes only through addMember and removeMember.
     */
    public Set<String> getMemberKingdomNames() {
        return new HashSet<>(memberKingdomNames);
    }

    public boolean isMember(String kingdomName) {
        return memberKingdomNames.contains(kingdomName.toLowerCase());
    }

    public void addMember(String kingdomName) {
        memberKingdomNames.add(kingdomName.toLowerCase());
    }

    public void removeMember(String kingdomName) {
        memberKingdomNames.remove(kingdomName.toLowerCase());
    }
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        tag.putUUID("FounderUuid", founderUuid);
        ListTag membersTag = new ListTag();
        for (String kingdomName : memberKingdomNames) {
            membersTag.add(StringTag.valueOf(kingdomName));
        }
        tag.put("MemberKingdomNames", membersTag);
        return tag;
    }
    public static Coalition load(CompoundTag tag) {
        String name = tag.getString("Name");
        UUID founderUuid = tag.getUUID("FounderUuid");

        Set<String> memberKingdomNames = new HashSet<>();
        // Names are restored as saved; they were already lowercased when added, so no lowercasing
        // is repeated.
        ListTag membersTag = tag.getList("MemberKingdomNames", Tag.TAG_STRING);
        for (int i = 0; i < membersTag.size(); i++) {
            memberKingdomNames.add(membersTag.getString(i));
        }
        return new Coalition(name, founderUuid, memberKingdomNames);
    }
}
