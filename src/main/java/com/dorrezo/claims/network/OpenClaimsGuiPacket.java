/*
 * Payload holding a snapshot for a claims screen: kingdom figures for members, claim power and
 * resilience, details of one current chunk, the kingdom's claimed chunk positions and two
 * permission flags for that chunk. write and the private buffer constructor handle all seventeen
 * fields in one fixed order, so adding or moving a field means editing both lists at the same
 * place.
 */
package com.dorrezo.claims.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenClaimsGuiPacket(
        String kingdomName,
        boolean isOwner,
        int memberCount,
        int usedClaimPower,
        int maxClaimPower,
        int availableClaimPower,
        int claimedChunksCount,
        int chunkPowerCost,
        int currentResilience,
        int maxResilience,
        boolean isVulnerable,
        BlockPos currentChunkPos,
        String currentChunkClaimer,
        boolean isCurrentChunkClaimedBySelf,
        List<BlockPos> kingdomClaimedChunks,
        boolean currentChunkAllowNonMembersToInteract,
        boolean currentChunkAllowAllFakePlayers
) implements CustomPacketPayload {

    public static final Type<OpenClaimsGuiPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "open_claims_gui"));

    public static final StreamCodec<FriendlyByteBuf, OpenClaimsGuiPacket> STREAM_CODEC = StreamCodec.of(OpenClaimsGuiPacket::write, OpenClaimsGuiPacket::new);

    private OpenClaimsGuiPacket(FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so these reads follow write's order; the eight
        // readInt calls fill the eight int components from memberCount to maxResilience.
        this(
                buffer.readUtf(),
                buffer.readBoolean(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readBoolean(),
                buffer.readBlockPos(),
                buffer.readUtf(),
                buffer.readBoolean(),
                buffer.readCollection(ArrayList::new, FriendlyByteBuf::readBlockPos),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    private static void write(FriendlyByteBuf buffer, OpenClaimsGuiPacket packet) {
        buffer.writeUtf(packet.kingdomName);
        buffer.writeBoolean(packet.isOwner);
        // writeInt uses a fixed four bytes per value, so the eight counters always cost 32 bytes
        // whatever their size.
        buffer.writeInt(packet.memberCount);
        buffer.writeInt(packet.usedClaimPower);
        buffer.writeInt(packet.maxClaimPower);
        buffer.writeInt(packet.availableClaimPower);
        buffer.writeInt(packet.claimedChunksCount);
        buffer.writeInt(packet.chunkPowerCost);
        buffer.writeInt(packet.currentResilience);
        buffer.writeInt(packet.maxResilience);
        buffer.writeBoolean(packet.isVulnerable);
        buffer.writeBlockPos(packet.currentChunkPos);
        // Both strings must be non-null, since writeUtf has no marker for a missing value.
        buffer.writeUtf(packet.currentChunkClaimer);
        buffer.writeBoolean(packet.isCurrentChunkClaimedBySelf);
        // writeCollection prefixes the list with its size as a VarInt and readCollection rebuilds
        // it as an ArrayList, so order survives; three chunks cost one size byte plus three 8-byte
        // longs.
        buffer.writeCollection(packet.kingdomClaimedChunks, (buf, pos) -> buf.writeBlockPos(pos));
        buffer.writeBoolean(packet.currentChunkAllowNonMembersToInteract);
        buffer.writeBoolean(packet.currentChunkAllowAllFakePlayers);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
