/*
 * Empty request for the kingdom screen, identified only by its request_open_kingdom_gui type.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestOpenKingdomGuiPacket() implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "request_open_kingdom_gui");
    public static final Type<RequestOpenKingdomGuiPacket> TYPE = new Type<>(ID);

    /**
     * Writing does nothing and reading returns a new empty record, leaving the buffer untouched,
     * so there are no fields to keep in step.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestOpenKingdomGuiPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {},
            (buf) -> new RequestOpenKingdomGuiPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
