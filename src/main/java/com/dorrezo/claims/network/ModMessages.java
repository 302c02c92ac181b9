/*
 * Registers two clientbound payloads with their codecs and client handlers when NeoForge fires the
 * payload-handler event. It also wraps PacketDistributor in three static send helpers: to the
 * server, to one player, or to every player. The helpers only forward the payload and add no
 * checks of their own.
 */
package com.dorrezo.claims.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * bus = MOD makes register be found and subscribed automatically on the mod's own event bus, where
 * RegisterPayloadHandlersEvent fires.
 */
@EventBusSubscriber(modid = "terraboundclaimingmod", bus = EventBusSubscriber.Bus.MOD)
public class ModMessages {

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        // The version string "1" must match between client and server, so changing it makes peers
        // on another version fail to connect on this channel.
        final PayloadRegistrar registrar = event.registrar("terraboundclaimingmod").versioned("1");

        // Clientbound packets
        registrar.playToClient(SyncClaimedChunksPacket.TYPE, SyncClaimedChunksPacket.CODEC, SyncClaimedChunksPacket::handle);
        // playToClient binds each type to its codec and to a handler that runs on the client when
        // the payload arrives.
        registrar.playToClient(SyncPlayerKingdomPacket.TYPE, SyncPlayerKingdomPacket.STREAM_CODEC, SyncPlayerKingdomPacket::handle);
    }

    public static void sendToServer(CustomPacketPayload message) {
        PacketDistributor.sendToServer(message);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload message) {
        PacketDistributor.sendToPlayer(player, message);
    }

    public static void sendToAllPlayers(CustomPacketPayload message) {
        // Reaches every player connected to the server, so call it only from the server side.
        PacketDistributor.sendToAllPlayers(message);
    }
}
