/*
 * Payload carrying the name of a kingdom to join as one UTF string. Its codec uses a plain
 * FriendlyByteBuf rather than the registry-aware buffer of the create and invite payloads, and
 * routes through static encode and decode helpers.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record JoinKingdomPacket(String kingdomName) implements CustomPacketPayload {

    public static final Type<JoinKingdomPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "join_kingdom"));

    public static final StreamCodec<FriendlyByteBuf, JoinKingdomPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> encode(buf, pkt),
            buf -> decode(buf)
    );

    /**
     * Decode reads only the single string that encode writes, so the pair stays symmetric.
     */
    private static JoinKingdomPacket decode(final FriendlyByteBuf buf) {
        return new JoinKingdomPacket(buf.readUtf());
    }

    private static void encode(final FriendlyByteBuf buf, JoinKingdomPacket packet) {
        buf.writeUtf(packet.kingdomName());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
