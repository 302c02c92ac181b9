/*
 * Payload carrying the name of a player to invite, encoded as one UTF string over a registry-aware
 * buffer.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record InvitePlayerPacket(String invitedPlayerName) implements CustomPacketPayload {

    public static final Type<InvitePlayerPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "invite_player"));

    public static final StreamCodec<RegistryFriendlyByteBuf, InvitePlayerPacket> STREAM_CODEC = CustomPacketPayload.codec(InvitePlayerPacket::write, InvitePlayerPacket::new);

    private InvitePlayerPacket(RegistryFriendlyByteBuf buffer) {
        // readUtf with no limit argument accepts strings up to 32767 characters; a longer name
        // fails decoding.
        this(buffer.readUtf());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(invitedPlayerName);
    }

    @Override
    public Type<?> type() {
        return ID;
    }
}
