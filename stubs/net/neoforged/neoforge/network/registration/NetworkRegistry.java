// Stand-in for NeoForge's NetworkRegistry (the loader cannot be had here): the registered payloads, and the one
// connection between the server and the local client. A sent payload is encoded to bytes at once; its delivery
// (decode, then the handler) and every enqueueWork task run later on the main-thread queue, in order.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();
    private static final Deque<Runnable> MAIN_THREAD = new ArrayDeque<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration<>(codec, handler, toClient)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** Sends a payload to the server from the local client, or to the client of one player. */
    public static void send(CustomPacketPayload payload, boolean toClient, ServerPlayer serverSidePlayer) {
        Registration<?> registration = PAYLOADS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        }
        if (registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
        }
        ByteBuf bytes = Unpooled.buffer();
        registration.encode(new RegistryFriendlyByteBuf(bytes), payload);
        MAIN_THREAD.add(() -> registration.deliver(bytes, toClient, serverSidePlayer));
    }

    /** Runs queued deliveries and work, including any they queue in turn. */
    public static void runPending() {
        Runnable task;
        while ((task = MAIN_THREAD.poll()) != null) {
            task.run();
        }
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        @SuppressWarnings("unchecked")
        void encode(RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
            codec.encode(buf, (T) payload);
        }

        void deliver(ByteBuf bytes, boolean toClient, ServerPlayer serverSidePlayer) {
            T payload = codec.decode(new RegistryFriendlyByteBuf(bytes));
            if (bytes.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + bytes.readableBytes() + " bytes unread");
            }
            Player receiver = serverSidePlayer;
            if (toClient) {
                LocalPlayer local = Minecraft.getInstance().player;
                // Only one client exists here, so a clientbound payload for any other player, or
                // one sent while no client player exists, is dropped without error.
                if (local == null || local.getServerPlayer() != serverSidePlayer) {
                    return;
                }
                receiver = local;
            }
            Player contextPlayer = receiver;
            handler.handle(payload, new IPayloadContext() {
                @Override
                public Player player() {
                    return contextPlayer;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    CompletableFuture<Void> done = new CompletableFuture<>();
                    MAIN_THREAD.add(() -> {
                        task.run();
                        done.complete(null);
                    });
                    return done;
                }
            });
        }
    }
}
