/*
 * Payload carrying a coalition action and a target name, encoded as the enum followed by the
 * string. Unlike the alliance payload it exposes both the bare ResourceLocation and the Type
 * wrapping it, and its codec routes through static encode and decode helpers.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CoalitionActionPacket(ActionType actionType, String targetName) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "coalition_action");
    /**
     * type() returns TYPE; ID is only the location wrapped inside it.
     */
    public static final Type<CoalitionActionPacket> TYPE = new Type<>(ID);

    public enum ActionType {
        CREATE, INVITE, ACCEPT, DECLINE, LEAVE, DISBAND
    }

    public static final StreamCodec<FriendlyByteBuf, CoalitionActionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> encode(buf, pkt),
            buf -> decode(buf)
    );

    private static void encode(FriendlyByteBuf buf, CoalitionActionPacket packet) {
        buf.writeEnum(packet.actionType);
        buf.writeUtf(packet.targetName);
    }

    private static CoalitionActionPacket decode(FriendlyByteBuf buf) {
        // Reads must follow the order encode writes, enum ordinal first and then the string;
        // swapping either side would misread the buffer.
        ActionType actionType = buf.readEnum(ActionType.class);
        String targetName = buf.readUtf();
        return new CoalitionActionPacket(actionType, targetName);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
