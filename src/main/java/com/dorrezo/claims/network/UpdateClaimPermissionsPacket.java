/*
 * Sends a position plus two permission flags, one for non-member interaction and one for
 * fake-player access, in a single payload.
 */
package com.dorrezo.claims.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdateClaimPermissionsPacket(BlockPos chunkPos, boolean allowNonMembersToInteract, boolean allowAllFakePlayers) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateClaimPermissionsPacket> ID = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "update_claim_permissions")
    );

    /**
     * The lambdas forward to the private writer and the buffer constructor, which must agree on
     * the order: position, then allowNonMembersToInteract, then allowAllFakePlayers.
     */
    public static final StreamCodec<FriendlyByteBuf, UpdateClaimPermissionsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> UpdateClaimPermissionsPacket.write(buf, packet),
            (buf) -> new UpdateClaimPermissionsPacket(buf)
    );

    private UpdateClaimPermissionsPacket(FriendlyByteBuf buffer) {
        // The two booleans are read by position, so swapping their order in only one place would
        // silently swap the permissions without any decode error.
        this(buffer.readBlockPos(), buffer.readBoolean(), buffer.readBoolean());
    }

    private static void write(FriendlyByteBuf buffer, UpdateClaimPermissionsPacket packet) {
        buffer.writeBlockPos(packet.chunkPos);
        buffer.writeBoolean(packet.allowNonMembersToInteract);
        buffer.writeBoolean(packet.allowAllFakePlayers);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
