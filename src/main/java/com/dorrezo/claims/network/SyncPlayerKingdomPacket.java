/*
 * Tells the client the player's kingdom, the allied kingdoms and the coalition name, then stores
 * all three in client-side state. On the wire come the kingdom name, an int count with that many
 * allied names, and then the coalition name, and encode and decode must keep that order. Handling
 * logs the received values and updates the state on the main thread.
 */
package com.dorrezo.claims.network;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.client.ClientModEvents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncPlayerKingdomPacket(
        String playerKingdomName,
        Set<String> alliedKingdoms,
        String coalitionName
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "sync_player_kingdom");
    public static final Type<SyncPlayerKingdomPacket> TYPE = new Type<>(ID);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static final StreamCodec<FriendlyByteBuf, SyncPlayerKingdomPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> SyncPlayerKingdomPacket.encode(buf, packet),
            (buf) -> decode(buf)
    );

    private static void encode(FriendlyByteBuf buf, SyncPlayerKingdomPacket packet) {
        buf.writeUtf(packet.playerKingdomName);

        // Encode kingdoms (Set<String>)
        buf.writeInt(packet.alliedKingdoms.size());
        for (String kingdom : packet.alliedKingdoms) {
            buf.writeUtf(kingdom);
        }

        buf.writeUtf(packet.coalitionName);
    }

    private static SyncPlayerKingdomPacket decode(FriendlyByteBuf buf) {
        String playerKingdomName = buf.readUtf();

        // Decode kingdoms (Set<String>)
        int size = buf.readInt();
        Set<String> alliedKingdoms = new HashSet<>();
        for (int i = 0; i < size; i++) {
            alliedKingdoms.add(buf.readUtf());
        }

        String coalitionName = buf.readUtf();
        return new SyncPlayerKingdomPacket(playerKingdomName, alliedKingdoms, coalitionName);
    }

    public void handle(IPayloadContext ctx) {
        // The setters run inside enqueueWork, so they happen on the main thread after the log
        // line, in the order kingdom, allies, coalition.
        ctx.enqueueWork(() -> {
            TerraboundClaimsMod.LOGGER.info("Received SyncPlayerKingdomPacket. Player Kingdom: {}, Allied Kingdoms: {}, Coalition: {}", this.playerKingdomName, this.alliedKingdoms, this.coalitionName);

            ClientModEvents.ClientForgeEvents.setClientPlayerKingdomName(this.playerKingdomName);
            // Convert Set<String> to a lowercase-keyed Map<String, Boolean>
            Map<String, Boolean> alliedMap = new HashMap<>();
            for (String allied : this.alliedKingdoms) {
                alliedMap.put(allied.toLowerCase(), true);
            }
            ClientModEvents.ClientForgeEvents.setClientAlliedKingdoms(alliedMap);
            ClientModEvents.ClientForgeEvents.setClientPlayerCoalitionName(this.coalitionName);
        });
    }
}
