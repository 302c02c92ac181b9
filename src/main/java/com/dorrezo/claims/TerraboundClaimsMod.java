/*
 * Entry point of the mod: its constructor wires registries, setup listeners and game event
 * handlers, and registers the common config. Mod-bus listeners handle setup logging, entity
 * attributes, network payload registration and creative tab contents. Game-bus handlers record the
 * running server and sync state to each player on login. On login the player first receives every
 * claimed chunk, then their own kingdom name, allies and coalition name, each as one packet.
 */
package com.dorrezo.claims;

import com.dorrezo.claims.claim.ClaimProtectionEvents;
import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;
import com.dorrezo.claims.commands.KingdomCommands;
import com.dorrezo.claims.entities.ModEntities;
import com.dorrezo.claims.entities.ModEntityEvents;
import com.dorrezo.claims.items.ModItems;
import com.dorrezo.claims.network.ModMessages;
import com.dorrezo.claims.network.PacketHandler;
import com.dorrezo.claims.network.SyncClaimedChunksPacket;
import com.dorrezo.claims.network.SyncPlayerKingdomPacket;
import com.dorrezo.claims.rules.SiegeEvents;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(TerraboundClaimsMod.MOD_ID)
public class TerraboundClaimsMod {

	public static final String MOD_ID = "terraboundclaimingmod";
	public static final Logger LOGGER = LogUtils.getLogger();

	private static MinecraftServer serverInstance;

	/**
	 * The mod bus carries load-time events such as registration and setup, while
	 * NeoForge.EVENT_BUS carries in-game events such as server start and player login.
	 */
	public TerraboundClaimsMod(IEventBus modEventBus, ModContainer modContainer) {
		ModItems.register(modEventBus);
		ModEntities.register(modEventBus);

		modEventBus.addListener(this::commonSetup);
		modEventBus.addListener(ModEntityEvents::registerEntityAttributes);
		modEventBus.addListener(PacketHandler::registerPayloadHandler);

		// Registering the instance subscribes its non-static @SubscribeEvent methods, the two
		// below; registering a Class, as on the next lines, subscribes only that class's static
		// handlers.
		NeoForge.EVENT_BUS.register(this);
		NeoForge.EVENT_BUS.register(KingdomCommands.class);
		NeoForge.EVENT_BUS.register(ClaimProtectionEvents.class);
		NeoForge.EVENT_BUS.register(SiegeEvents.class);

		modEventBus.addListener(this::addCreative);

		// Registered as COMMON, so the values in Config load on both client and server.
		modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
	}

	private void commonSetup(final FMLCommonSetupEvent event) {
		// With the defaults this logs "Magic Number: 42", the introduction and the number joined
		// with no separator.
		LOGGER.info("{}{}", Config.getMagicNumberIntroduction(), Config.getMagicNumber());

		Config.getItemStrings().forEach(item -> LOGGER.info("ITEM >> {}", item));
	}

	private void addCreative(BuildCreativeModeTabContentsEvent event) {
		// Only the Ingredients tab gets these four items; every other tab passes through
		// unchanged.
		if(event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			event.accept(ModItems.SENTINEL_CORE.get());
			event.accept(ModItems.SIEGE_ACTIVATOR.get());
			event.accept(ModItems.DETONATOR.get());
			event.accept(ModItems.LOCKPICK.get());
		}
	}

	@SubscribeEvent
	public void onServerStarting(ServerStartingEvent event) {
		LOGGER.info("Terrabound Territory Claims Engine initialized successfully.");
		// Stored statically so code outside an event can reach the server; getServerInstance
		// returns null until this runs.
		serverInstance = event.getServer();
	}

	public static MinecraftServer getServerInstance() {
		return serverInstance;
	}

	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            ClaimSavedData claimData = ClaimSavedData.get(serverPlayer.serverLevel());

            Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> clientClaimData = new HashMap<>();

            // Keys come from createKey on dimension and chunk position, so two claims with the
            // same key would leave only the later one in the map.
            for (ClaimedChunk claimedChunk : claimData.getClaims()) {
                String key = SyncClaimedChunksPacket.ClientClaimedChunkInfo.createKey(
                        claimedChunk.getDimension(),
                        claimedChunk.getChunkPos()
                );

                clientClaimData.put(
                        key,
                        new SyncClaimedChunksPacket.ClientClaimedChunkInfo(
                                claimedChunk.getDimension(),
                                claimedChunk.getChunkPos(),
                                claimedChunk.getKingdomName(),
                                claimedChunk.getCoalitionName()
                        )
                );
            }

            // The whole claim map goes out in one packet, so the player learns of every claim at
            // login, not just nearby ones.
            ModMessages.sendToPlayer(serverPlayer, new SyncClaimedChunksPacket(clientClaimData));

			KingdomSavedData kingdomData = KingdomSavedData.get(serverPlayer.serverLevel());
			Optional<Kingdom> playerKingdomOptional = kingdomData.getKingdomForPlayer(serverPlayer.getUUID());

			// Defaults sent when the player belongs to no kingdom: an empty name, no allies and an
			// empty coalition name.
			String playerKingdomName = "";
			Set<String> alliedKingdoms = new HashSet<>();
			String coalitionName = "";

			if (playerKingdomOptional.isPresent()) {
				Kingdom playerKingdom = playerKingdomOptional.get();
				playerKingdomName = playerKingdom.getName();
				alliedKingdoms = kingdomData.getAlliedKingdoms(playerKingdom.getName());
				coalitionName = playerKingdom.getCoalitionName();
			}

			ModMessages.sendToPlayer(serverPlayer, new SyncPlayerKingdomPacket(playerKingdomName, alliedKingdoms, coalitionName));
		}
	}
}
