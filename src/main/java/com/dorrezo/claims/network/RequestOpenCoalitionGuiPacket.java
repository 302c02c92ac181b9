/*
 * Empty request for the coalition screen, whose identity comes entirely from its
 * request_open_coalition_gui type.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestOpenCoalitionGuiPacket() implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "request_open_coalition_gui");
    public static final Type<RequestOpenCoalitionGuiPacket> TYPE = new Type<>(ID);

    /**
     * The encoder is a no-op and the decoder builds a fresh instance without touching the buffer,
     * so the payload has zero bytes on the wire.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestOpenCoalitionGuiPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {},
            (buf) -> new RequestOpenCoalitionGuiPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
