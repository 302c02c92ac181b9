/*
 * Sends the whole set of kingdom statistics for a kingdom screen in one payload: the name, an
 * owner flag, eight int counters for members, claim power, chunks and resilience, a vulnerability
 * flag and the coalition name. The record's component order is the wire order for both write and
 * the buffer constructor.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet to open the kingdom GUI, carrying all the data
 * the screen needs to display.
 */
public record OpenKingdomGuiPacket(
        String kingdomName, boolean isOwner, int memberCount, int usedClaimPower,
        int maxClaimPower, int availableClaimPower, int claimedChunks, int chunkPowerCost,
        int currentResilience, int maxResilience, boolean isVulnerable, String coalitionName
) implements CustomPacketPayload {

    public static final Type<OpenKingdomGuiPacket> ID = new Type<>(
            ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "open_kingdom_gui"));

    /**
     * CustomPacketPayload.codec pairs the instance writer with the private constructor that reads
     * from the buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenKingdomGuiPacket> STREAM_CODEC = CustomPacketPayload.codec(
            OpenKingdomGuiPacket::write, OpenKingdomGuiPacket::new);

    /**
     * Java evaluates constructor arguments left to right, so these reads run in the same order as
     * the writes in write; reordering the arguments or the record components would shift every
     * later field.
     */
    private OpenKingdomGuiPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readUtf(), buffer.readBoolean(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readBoolean(), buffer.readUtf());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(kingdomName);
        buffer.writeBoolean(isOwner);
        buffer.writeInt(memberCount);
        buffer.writeInt(usedClaimPower);
        buffer.writeInt(maxClaimPower);
        buffer.writeInt(availableClaimPower);
        buffer.writeInt(claimedChunks);
        buffer.writeInt(chunkPowerCost);
        buffer.writeInt(currentResilience);
        buffer.writeInt(maxResilience);
        buffer.writeBoolean(isVulnerable);
        buffer.writeUtf(coalitionName);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
