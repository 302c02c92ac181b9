/*
 * Payload carrying what an alliance screen needs: a kingdom name, an owner flag, the set of allied
 * kingdoms and the set of pending requests. Each set travels as an int count followed by that many
 * strings; write emits them and the private constructor rebuilds them through readStringSet in the
 * same field order.
 */
package com.dorrezo.claims.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenAllianceGuiPacket(
        String kingdomName,
        boolean isOwner,
        Set<String> alliedKingdoms,
        Set<String> pendingAllianceRequests
) implements CustomPacketPayload {

    public static final Type<OpenAllianceGuiPacket> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("terraboundclaimingmod", "open_alliance_gui"));

    public static final StreamCodec<FriendlyByteBuf, OpenAllianceGuiPacket> STREAM_CODEC =
            StreamCodec.of(OpenAllianceGuiPacket::write, OpenAllianceGuiPacket::new);

    /**
     * Java evaluates these arguments left to right, which is what makes the reads line up with the
     * order write uses.
     */
    private OpenAllianceGuiPacket(FriendlyByteBuf buf) {
        this(
                buf.readUtf(),
                buf.readBoolean(),
                readStringSet(buf),
                readStringSet(buf)
        );
    }

    private static void write(FriendlyByteBuf buf, OpenAllianceGuiPacket packet) {
        buf.writeUtf(packet.kingdomName);
        buf.writeBoolean(packet.isOwner);

        // Count first, then entries: allies {A, B} go out as int 2, "A", "B", and an empty set
        // writes just 0.
        buf.writeInt(packet.alliedKingdoms.size());
        for (String kingdom : packet.alliedKingdoms) {
            buf.writeUtf(kingdom);
        }

        buf.writeInt(packet.pendingAllianceRequests.size());
        for (String kingdom : packet.pendingAllianceRequests) {
            buf.writeUtf(kingdom);
        }
    }

    private static Set<String> readStringSet(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // Presizing from the count avoids rehashing; a negative count makes the HashSet
        // constructor throw, and a zero count yields an empty set whose iteration order is not
        // preserved anyway.
        Set<String> set = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            set.add(buf.readUtf());
        }
        return set;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
