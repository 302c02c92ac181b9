/*
 * Payload carrying an alliance action and the name of the kingdom it targets. The codec writes the
 * action first and the name second, and the private buffer constructor reads them back in that
 * same order, so the two must change together.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AllianceActionPacket(ActionType actionType, String targetKingdomName) implements CustomPacketPayload {

    public enum ActionType {
        REQUEST, ACCEPT, DECLINE, UNALLY
    }

    public static final Type<AllianceActionPacket> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "alliance_action"));

    public static final StreamCodec<FriendlyByteBuf, AllianceActionPacket> STREAM_CODEC = StreamCodec.of(AllianceActionPacket::write, AllianceActionPacket::new);

    private AllianceActionPacket(FriendlyByteBuf buf) {
        // readEnum reads the constant's ordinal, so reordering ActionType changes which action a
        // given value means on both sides.
        this(buf.readEnum(ActionType.class), buf.readUtf());
    }

    private static void write(FriendlyByteBuf buf, AllianceActionPacket packet) {
        buf.writeEnum(packet.actionType);
        buf.writeUtf(packet.targetKingdomName);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
