// Stand-in for NeoForge's PacketDistributor (the loader cannot be had here): sends payloads between the local client
// and the server's players.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: not connected");
        }
        // Nothing is written to a connection: the payload is queued in NetworkRegistry and reaches
        // the server only when runPending drains the queue.
        NetworkRegistry.send(payload, false, local.getServerPlayer());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.send(payload, true, player);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkRegistry.send(payload, true, player);
        }
    }
}
