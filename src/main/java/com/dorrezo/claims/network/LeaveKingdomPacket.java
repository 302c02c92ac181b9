/*
 * Payload for leaving a kingdom that carries no fields; its type alone is the message.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LeaveKingdomPacket() implements CustomPacketPayload {

    public static final Type<LeaveKingdomPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "leave_kingdom"));

    /**
     * StreamCodec.unit writes nothing and always decodes to this one instance; encoding any other
     * instance still works because empty records are all equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaveKingdomPacket> STREAM_CODEC = StreamCodec.unit(new LeaveKingdomPacket());

    @Override
    public Type<?> type() {
        return ID;
    }
}
