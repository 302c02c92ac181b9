/*
 * Payload carrying the name of a kingdom to create, encoded as one UTF string over a
 * registry-aware buffer.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CreateKingdomPacket(String kingdomName) implements CustomPacketPayload {

    public static final Type<CreateKingdomPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "create_kingdom"));

    /**
     * CustomPacketPayload.codec takes an instance writer, so write is a non-static method that
     * reads the record's own field, while the private constructor is the reader.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CreateKingdomPacket> STREAM_CODEC = CustomPacketPayload.codec(CreateKingdomPacket::write, CreateKingdomPacket::new);

    private CreateKingdomPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readUtf());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(kingdomName);
    }

    @Override
    public Type<?> type() {
        return ID;
    }
}
