/*
 * Carries one block position for a chunk to be unclaimed, written and read with the buffer's
 * block-position helpers.
 */
package com.dorrezo.claims.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The single component is a BlockPos; writeBlockPos packs it into one long and readBlockPos
 * unpacks it.
 */
public record UnclaimChunkPacket(BlockPos chunkPos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UnclaimChunkPacket> ID = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "unclaim_chunk")
    );

    public static final StreamCodec<FriendlyByteBuf, UnclaimChunkPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> UnclaimChunkPacket.write(buf, packet),
            (buf) -> new UnclaimChunkPacket(buf)
    );

    /**
     * Used only by the codec's decoder lambda; it reads the one position and delegates to the
     * canonical constructor.
     */
    private UnclaimChunkPacket(FriendlyByteBuf buffer) {
        this(buffer.readBlockPos());
    }

    private static void write(FriendlyByteBuf buffer, UnclaimChunkPacket packet) {
        buffer.writeBlockPos(packet.chunkPos);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
