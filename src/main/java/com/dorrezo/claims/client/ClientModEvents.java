package com.dorrezo.claims.client;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.items.ModItems;
import com.dorrezo.claims.network.RequestOpenKingdomGuiPacket;
import com.dorrezo.claims.network.SyncClaimedChunksPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Handles client-side mod events, including key mapping registration and entity renderer registration.
 */
@EventBusSubscriber(modid = "terraboundclaimingmod", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    /**
     * The IN_GAME context limits conflicts with other bindings to in-game use. KEYSYM means the
     * default is a keyboard key code, and players can rebind it.
     */
    public static final KeyMapping OPEN_KINGDOM_GUI_KEY = new KeyMapping(
            "key.terraboundclaims.open_kingdom_gui",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_APOSTROPHE,
            "key.categories.terraboundclaims"
    );

    /**
     * Key mappings must be registered on the mod bus. Otherwise the key is missing from the
     * controls menu and consumeClick never reports a press.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_KINGDOM_GUI_KEY);
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
    }

    /**
     * Client-side events for NeoForge, including key input, logout handling and claim outline rendering.
     */
    @EventBusSubscriber(modid = "terraboundclaimingmod", value = Dist.CLIENT)
    public static class ClientForgeEvents {

        // Client-side cache for kingdom and alliance data.
        private static String clientPlayerKingdomName = "";
        /**
         * Keys are lower-case kingdom names, because the outline colouring looks them up with
         * toLowerCase(). An entry with the value false counts as not allied.
         */
        private static Map<String, Boolean> clientAlliedKingdoms = new HashMap<>();

        // Client-side cache for coalition data
        private static String clientPlayerCoalitionName = "";

        /**
         * Updates the client-side cached kingdom name.
         * @param name The kingdom name.
         */
        public static void setClientPlayerKingdomName(String name) {
            clientPlayerKingdomName = name;
        }

        /**
         * Updates the client-side cached allied kingdoms.
         * @param alliedKingdoms The map of allied kingdoms.
         */
        public static void setClientAlliedKingdoms(Map<String, Boolean> alliedKingdoms) {
            // Stores the caller's map by reference. On logout clearClientData empties this same
            // map in place.
            clientAlliedKingdoms = alliedKingdoms;
        }

        /**
         * Updates the client-side cached coalition name.
         * @param name The coalition name.
         */
        public static void setClientPlayerCoalitionName(String name) {
            clientPlayerCoalitionName = name;
        }

        /**
         * Clears all client-side cached data when the player logs out.
         */
        private static void clearClientData() {
            ClientClaimedChunkCache.clear(); // Clears the claimed chunks cache
            clientPlayerKingdomName = "";
            // Cleared in place, so any map passed to setClientAlliedKingdoms is emptied as well.
            clientAlliedKingdoms.clear();
            clientPlayerCoalitionName = "";
            TerraboundClaimsMod.LOGGER.info("Client-side claim and kingdom data cleared.");
        }

        /**
         * Event handler for client player logging out.
         * Clears all cached client-side data.
         * @param event The {@link ClientPlayerNetworkEvent.LoggingOut} event.
         */
        @SubscribeEvent
        public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            clearClientData();
        }

        /**
         * Event handler for key input.
         * Requests the Kingdom GUI from the server when the configured key is pressed.
         * @param event The {@link InputEvent.Key} event.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Each call takes at most one pending press, so one key event sends at most one
            // request.
            if (ClientModEvents.OPEN_KINGDOM_GUI_KEY.consumeClick()) {
                TerraboundClaimsMod.LOGGER.info("Open Kingdom GUI key pressed.");
                PacketDistributor.sendToServer(new RequestOpenKingdomGuiPacket());
            }
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // This event fires once per render stage. Drawing at a single stage keeps each box
            // from being drawn several times a frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;

            // Only render the outlines if the player is holding the Siege Activator.
            if (player == null || !player.getMainHandItem().is(ModItems.SIEGE_ACTIVATOR.get())) {
                // The player is null before a world is joined. Without the held Siege Activator,
                // nothing is drawn.
                return;
            }

            PoseStack poseStack = event.getPoseStack();
            Vec3 camera = event.getCamera().getPosition();

            // Get claimed chunk data from the client cache
            Map<String, SyncClaimedChunksPacket.ClientClaimedChunkInfo> claimedChunks = ClientClaimedChunkCache.getClaimedChunks();

            // Walks every cached claim each frame and filters by dimension, so the cost grows with
            // the total number of claims, not just nearby ones.
            for (SyncClaimedChunksPacket.ClientClaimedChunkInfo chunkInfo : claimedChunks.values()) {
                // Only render claims in the player's current dimension
                if (!minecraft.level.dimension().equals(chunkInfo.dimension())) continue;

                int chunkX = chunkInfo.chunkPos().x;
                int chunkZ = chunkInfo.chunkPos().z;

                // Calculate the bounding box for the chunk, relative to the camera
                double minX = (chunkX * 16) - camera.x;
                // Positions are relative to the camera, and the box spans the full build height.
                // Example: chunk x = -2 gives world x from -32 to -16, then minus camera.x.
                double minY = minecraft.level.getMinBuildHeight() - camera.y;
                double minZ = (chunkZ * 16) - camera.z;
                double maxX = ((chunkX + 1) * 16) - camera.x;
                double maxY = minecraft.level.getMaxBuildHeight() - camera.y;
                double maxZ = ((chunkZ + 1) * 16) - camera.z;
                AABB box = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

                // Determine the color of the outline
                float r = 0, g = 0, b = 0, a = 1.0f;

                // The coalition name wins over the kingdom name. A chunk with both is coloured
                // only by its coalition.
                if (!chunkInfo.coalitionName().isEmpty()) {
                    // Coalition claims
                    if (chunkInfo.coalitionName().equalsIgnoreCase(clientPlayerCoalitionName)) {
                        r = 0.5f; g = 0.0f; b = 0.5f; // Purple for your coalition
                    } else {
                        r = 1.0f; g = 0.0f; b = 0.0f; // Red for enemy coalitions
                    }
                } else if (!chunkInfo.kingdomName().isEmpty()) {
                    // Kingdom claims
                    if (chunkInfo.kingdomName().equalsIgnoreCase(clientPlayerKingdomName)) {
                        r = 0.0f; g = 1.0f; b = 0.0f; // Green for your kingdom
                    } else if (clientAlliedKingdoms.containsKey(chunkInfo.kingdomName().toLowerCase()) && clientAlliedKingdoms.get(chunkInfo.kingdomName().toLowerCase())) {
                        r = 0.0f; g = 0.0f; b = 1.0f; // Blue for allied kingdoms
                    } else {
                        r = 1.0f; g = 0.0f; b = 0.0f; // Red for other kingdoms
                    }
                } else {
                    // Claims with neither a coalition nor a kingdom name
                    r = 1.0f; g = 1.0f; b = 1.0f; // White
                }

                // Render the outline
                poseStack.pushPose(); // Save the current pose
                // All boxes go into the shared lines buffer of the frame's buffer source.
                LevelRenderer.renderLineBox(poseStack, minecraft.renderBuffers().bufferSource().getBuffer(RenderType.lines()), box, r, g, b, a);
                poseStack.popPose(); // Restore the previous pose
            }
        }
    }
}
