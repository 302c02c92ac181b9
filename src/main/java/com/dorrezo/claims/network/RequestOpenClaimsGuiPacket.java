/*
 * Declares the claims-screen request channel and a codec that reads and writes nothing, so only
 * the payload type identifies the message.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet requesting that the claims GUI be opened. Carries no data.
 */
public record RequestOpenClaimsGuiPacket() implements CustomPacketPayload {

    /**
     * Here the Type itself is the constant named ID, with no separate ResourceLocation field, and
     * type() returns it directly.
     */
    public static final Type<RequestOpenClaimsGuiPacket> ID = new Type<>(
            ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "request_open_claims_gui"));

    public static final StreamCodec<FriendlyByteBuf, RequestOpenClaimsGuiPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> RequestOpenClaimsGuiPacket.write(buf, packet),
            (buf) -> new RequestOpenClaimsGuiPacket(buf));

    /**
     * Takes the buffer only to fit the decoder lambda and reads nothing from it.
     */
    private RequestOpenClaimsGuiPacket(FriendlyByteBuf buffer) {
        this();
    }

    private static void write(FriendlyByteBuf buffer, RequestOpenClaimsGuiPacket packet) {
        // No data to write
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
