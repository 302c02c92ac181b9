/*
 * Sends a map of claimed chunks to the client, and on handling passes the whole decoded map to the
 * client-side chunk cache. The outer map is preceded by its size, and each entry is a string key
 * followed by a ClientClaimedChunkInfo encoded with that record's own codec. The handler defers
 * the cache update through the payload context rather than running it inline.
 */
package com.dorrezo.claims.network;

import com.dorrezo.claims.client.ClientClaimedChunkCache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncClaimedChunksPacket(Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> claimData) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "sync_claimed_chunks");
    public static final CustomPacketPayload.Type<SyncClaimedChunksPacket> TYPE = new CustomPacketPayload.Type<>(ID);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static final StreamCodec<FriendlyByteBuf, SyncClaimedChunksPacket> CODEC = StreamCodec.of(
            (buf, packet) -> SyncClaimedChunksPacket.encode(buf, packet),
            (buf) -> decode(buf)
    );

    private static void encode(FriendlyByteBuf buf, SyncClaimedChunksPacket packet) {
        buf.writeInt(packet.claimData.size());
        // Entries go out in the map's own iteration order; decode does not depend on that order
        // because it rebuilds a fresh HashMap.
        packet.claimData.forEach((key, info) -> {
            buf.writeUtf(key);
            ClientClaimedChunkInfo.CODEC.encode(buf, info);
        });
    }

    private static SyncClaimedChunksPacket decode(FriendlyByteBuf buf) {
        // The int read here bounds the loop, and a later duplicate key would overwrite an earlier
        // one through put.
        int size = buf.readInt();
        Map<String, ClientClaimedChunkInfo> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = buf.readUtf();
            ClientClaimedChunkInfo info = ClientClaimedChunkInfo.CODEC.decode(buf);
            map.put(key, info);
        }
        return new SyncClaimedChunksPacket(map);
    }

    public void handle(IPayloadContext ctx) {
        // enqueueWork moves the cache update onto the game's main thread instead of the network
        // thread the payload arrives on.
        ctx.enqueueWork(() -> {

            ClientClaimedChunkCache.setClaimedChunks(this.claimData);
        });
    }

    public record ClientClaimedChunkInfo(ResourceKey<Level> dimension, ChunkPos chunkPos, String kingdomName, String coalitionName) {

        /**
         * Joins the dimension id and the chunk coordinates with pipes; for the overworld and chunk
         * (3, -2) this gives minecraft:overworld|3|-2.
         */
        public static String createKey(ResourceKey<Level> dimension, ChunkPos chunkPos) {
            return dimension.location() + "|" + chunkPos.x + "|" + chunkPos.z;
        }

        public static final StreamCodec<FriendlyByteBuf, ClientClaimedChunkInfo> CODEC = StreamCodec.of(
                ClientClaimedChunkInfo::encode,
                ClientClaimedChunkInfo::decode
        );

        private static void encode(FriendlyByteBuf buf, ClientClaimedChunkInfo info) {
            buf.writeResourceLocation(info.dimension().location());
            buf.writeInt(info.chunkPos().x);
            buf.writeInt(info.chunkPos().z);
            buf.writeUtf(info.kingdomName());
            buf.writeUtf(info.coalitionName());
        }

        private static ClientClaimedChunkInfo decode(FriendlyByteBuf buf) {
            // Only the dimension's location travels on the wire, and the key is rebuilt against
            // the dimension registry; x is read before z to mirror encode.
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, buf.readResourceLocation());
            ChunkPos chunkPos = new ChunkPos(buf.readInt(), buf.readInt());
            String kingdomName = buf.readUtf();
            String coalitionName = buf.readUtf();
            return new ClientClaimedChunkInfo(dimension, chunkPos, kingdomName, coalitionName);
        }
    }
}
