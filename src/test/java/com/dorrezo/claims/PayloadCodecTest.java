package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorrezo.claims.network.AllianceActionPacket;
import com.dorrezo.claims.network.ClaimChunkPacket;
import com.dorrezo.claims.network.CoalitionActionPacket;
import com.dorrezo.claims.network.CreateKingdomPacket;
import com.dorrezo.claims.network.InvitePlayerPacket;
import com.dorrezo.claims.network.JoinKingdomPacket;
import com.dorrezo.claims.network.LeaveKingdomPacket;
import com.dorrezo.claims.network.OpenAllianceGuiPacket;
import com.dorrezo.claims.network.OpenClaimsGuiPacket;
import com.dorrezo.claims.network.OpenCoalitionGuiPacket;
import com.dorrezo.claims.network.OpenKingdomGuiPacket;
import com.dorrezo.claims.network.RequestOpenAllianceGuiPacket;
import com.dorrezo.claims.network.RequestOpenClaimsGuiPacket;
import com.dorrezo.claims.network.RequestOpenCoalitionGuiPacket;
import com.dorrezo.claims.network.RequestOpenKingdomGuiPacket;
import com.dorrezo.claims.network.SyncClaimedChunksPacket;
import com.dorrezo.claims.network.SyncClaimedChunksPacket.ClientClaimedChunkInfo;
import com.dorrezo.claims.network.SyncKingdomDataPacket;
import com.dorrezo.claims.network.SyncPlayerKingdomPacket;
import com.dorrezo.claims.network.UnclaimChunkPacket;
import com.dorrezo.claims.network.UpdateClaimPermissionsPacket;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Every payload of the mod survives its own codec: same value back, no bytes left over. */
class PayloadCodecTest {

    private static List<CustomPacketPayload> samples() {
        BlockPos pos = new BlockPos(-37, 70, 1041);
        ClientClaimedChunkInfo own = new ClientClaimedChunkInfo(Level.OVERWORLD, new ChunkPos(-3, 65), "Iron Keep", "");
        ClientClaimedChunkInfo pact = new ClientClaimedChunkInfo(Level.NETHER, new ChunkPos(7, -2), "", "Iron Pact");
        List<CustomPacketPayload> samples = new ArrayList<>(List.of(
                new ClaimChunkPacket(pos),
                new UnclaimChunkPacket(pos.offset(-100, 0, 3)),
                new UpdateClaimPermissionsPacket(pos, true, false),
                new UpdateClaimPermissionsPacket(pos, false, true),
                new CreateKingdomPacket("Iron Keep"),
                new InvitePlayerPacket("Bob_2"),
                new JoinKingdomPacket("Stone Hold"),
                new LeaveKingdomPacket(),
                new RequestOpenAllianceGuiPacket(),
                new RequestOpenClaimsGuiPacket(),
                new RequestOpenCoalitionGuiPacket(),
                new RequestOpenKingdomGuiPacket(),
                new SyncKingdomDataPacket("Iron Keep", true),
                new SyncPlayerKingdomPacket("Iron Keep", Set.of("stone hold", "ash vale"), "Iron Pact"),
                new SyncClaimedChunksPacket(Map.of(
                        ClientClaimedChunkInfo.createKey(own.dimension(), own.chunkPos()), own,
                        ClientClaimedChunkInfo.createKey(pact.dimension(), pact.chunkPos()), pact)),
                new OpenKingdomGuiPacket("Iron Keep", true, 3, 5, 32, 27, 4, 2, 9, 32, true, "Iron Pact"),
                new OpenClaimsGuiPacket("Iron Keep", true, 3, 5, 32, 27, 4, 2, 9, 31, true, pos, "Stone Hold", true,
                        List.of(new BlockPos(-48, 0, 16), new BlockPos(32, 0, -64)), true, false),
                new OpenAllianceGuiPacket("Iron Keep", true, Set.of("stone hold", "ash vale"), Set.of("north mark")),
                new OpenCoalitionGuiPacket("Iron Keep", true, "Iron Pact", new UUID(0x1234L, -5L),
                        Set.of("iron keep", "stone hold"), Set.of("east pact", "west pact"))));
        Arrays.stream(AllianceActionPacket.ActionType.values()).forEach(a -> samples.add(new AllianceActionPacket(a, "Stone Hold")));
        Arrays.stream(CoalitionActionPacket.ActionType.values()).forEach(a -> samples.add(new CoalitionActionPacket(a, "Iron Pact")));
        return samples;
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codecOf(Class<?> type) throws ReflectiveOperationException {
        Field field;
        try {
            field = type.getField("STREAM_CODEC");
        } catch (NoSuchFieldException e) {
            field = type.getField("CODEC");
        }
        return (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) field.get(null);
    }

    private static Set<String> payloadClassesInPackage() throws Exception {
        Path dir = Path.of(ClaimChunkPacket.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("com/dorrezo/claims/network");
        Set<String> names = new TreeSet<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String simple = file.getFileName().toString().replace(".class", "");
                Class<?> type = Class.forName("com.dorrezo.claims.network." + simple);
                if (CustomPacketPayload.class.isAssignableFrom(type) && !type.isInterface()) {
                    names.add(type.getName());
                }
            }
        }
        return names;
    }

    @Test
    void everyPayloadReadsBackThroughItsCodec() throws Exception {
        Set<String> covered = new TreeSet<>();
        for (CustomPacketPayload sample : samples()) {
            StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = codecOf(sample.getClass());
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, sample);
            assertEquals(sample, codec.decode(buf), sample.getClass().getSimpleName());
            assertEquals(0, buf.readableBytes(), () -> sample + " left bytes unread");
            covered.add(sample.getClass().getName());
        }
        assertEquals(payloadClassesInPackage(), covered);
    }
}
