/*
 * Carries a player's kingdom and coalition details to the receiving side so a coalition screen can
 * be filled in. The codec wires the private encode and decode methods together, and decode must
 * read fields in exactly the order encode writes them. That order is kingdom name, owner flag,
 * coalition name and founder UUID, then two counted string sets: member kingdoms first, pending
 * invites second.
 */
package com.dorrezo.claims.network;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenCoalitionGuiPacket(
    String kingdomName,
    boolean isOwner,
    String coalitionName,
    UUID coalitionFounderUuid,
    Set<String> coalitionMemberKingdoms,
    Set<String> pendingCoalitionInvites // Set of pending coalition invitations
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "open_coalition_gui");
    public static final Type<OpenCoalitionGuiPacket> TYPE = new Type<>(ID);

    /**
     * Both lambdas just forward to the private static methods below, so any change to the wire
     * layout means editing encode and decode together.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenCoalitionGuiPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> OpenCoalitionGuiPacket.encode(buf, packet),
            (buf) -> OpenCoalitionGuiPacket.decode(buf));

    private static void encode(FriendlyByteBuf buf, OpenCoalitionGuiPacket packet) {
        buf.writeUtf(packet.kingdomName);
        buf.writeBoolean(packet.isOwner);
        buf.writeUtf(packet.coalitionName);
        buf.writeUUID(packet.coalitionFounderUuid);

        // Each set goes out as a fixed-width int count followed by that many strings, so an empty
        // set costs only the count.
        buf.writeInt(packet.coalitionMemberKingdoms.size());
        for (String member : packet.coalitionMemberKingdoms) {
            buf.writeUtf(member);
        }
        // Encode pending coalition invites
        buf.writeInt(packet.pendingCoalitionInvites.size());
        for (String invite : packet.pendingCoalitionInvites) {
            buf.writeUtf(invite);
        }
    }

    private static OpenCoalitionGuiPacket decode(FriendlyByteBuf buf) {
        String kingdomName = buf.readUtf();
        boolean isOwner = buf.readBoolean();
        String coalitionName = buf.readUtf();
        UUID founderUuid = buf.readUUID();

        int memberCount = buf.readInt();
        // The count read above drives the loop, not the bytes left in the buffer; if a repeated
        // name were sent, it would collapse into one entry here.
        Set<String> memberKingdoms = new HashSet<>();
        for (int i = 0; i < memberCount; i++) {
            memberKingdoms.add(buf.readUtf());
        }

        // Decode pending coalition invites
        int inviteCount = buf.readInt();
        Set<String> pendingInvites = new HashSet<>();
        for (int i = 0; i < inviteCount; i++) {
            pendingInvites.add(buf.readUtf());
        }

        return new OpenCoalitionGuiPacket(kingdomName, isOwner, coalitionName, founderUuid, memberKingdoms, pendingInvites);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
