/*
 * Payload carrying a single BlockPos field, chunkPos. The codec pairs write with the private
 * buffer constructor, and writeBlockPos packs x, y and z into one long, so the position arrives
 * exactly as sent.
 */
package com.dorrezo.claims.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClaimChunkPacket(BlockPos chunkPos) implements CustomPacketPayload {
    public static final Type<ClaimChunkPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "claim_chunk"));

    /**
     * StreamCodec.of takes the encoder first and the decoder second, matching write and then the
     * constructor reference.
     */
    public static final StreamCodec<FriendlyByteBuf, ClaimChunkPacket> STREAM_CODEC = StreamCodec.of(ClaimChunkPacket::write, ClaimChunkPacket::new);

    private ClaimChunkPacket(FriendlyByteBuf buffer) {
        this(buffer.readBlockPos());
    }

    private static void write(FriendlyByteBuf buffer, ClaimChunkPacket packet) {
        buffer.writeBlockPos(packet.chunkPos);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
