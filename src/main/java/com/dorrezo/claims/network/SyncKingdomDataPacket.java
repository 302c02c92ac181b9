/*
 * Carries just a kingdom name and an owner flag, which the private writer and the buffer
 * constructor handle in that order.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncKingdomDataPacket(String kingdomName, boolean isOwner) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "sync_kingdom_data");

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncKingdomDataPacket> STREAM_CODEC = CustomPacketPayload.codec(
            SyncKingdomDataPacket::write, SyncKingdomDataPacket::new);

    private SyncKingdomDataPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readUtf(), buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(kingdomName);
        buffer.writeBoolean(isOwner);
    }

    /**
     * Builds a new Type from ID on each call rather than returning a stored constant; Type is a
     * record, so two instances with the same id are equal.
     */
    @Override
    public Type<?> type() {
        return new Type<>(ID);
    }
}
