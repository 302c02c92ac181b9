/*
 * Defines an empty request payload with its own channel id; receiving it is the whole message,
 * since nothing is written or read.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestOpenAllianceGuiPacket() implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "request_open_alliance_gui");
    public static final Type<RequestOpenAllianceGuiPacket> TYPE = new Type<>(ID);

    /**
     * The decoder still goes through a constructor that takes the buffer, which ignores it and
     * delegates to the no-arg record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestOpenAllianceGuiPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> RequestOpenAllianceGuiPacket.write(buf, packet),
            (buf) -> new RequestOpenAllianceGuiPacket(buf));

    private RequestOpenAllianceGuiPacket(FriendlyByteBuf buf) {
        this();
    }

    /**
     * Both parameters go unused, so the encoded payload is zero bytes long.
     */
    private static void write(FriendlyByteBuf buf, RequestOpenAllianceGuiPacket packet) {
        // No data to write
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
