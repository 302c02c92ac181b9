package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.ClaimChunkPacket;
import com.dorrezo.claims.network.UnclaimChunkPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Read-only snapshot of the kingdom and the current chunk, passed in when the screen is opened.
 * Nothing here refreshes after a claim or unclaim packet is sent, so the displayed state stays as
 * given until a new instance is built. Only the chunk permissions saved from it are kept.
 */
public class ClaimsScreen extends Screen {

    // Store references to the parent screen for navigation
    private final Screen parentScreen;

    // --- Kingdom Stats ---
    private final String kingdomName;
    private final boolean isOwner;
    private final int memberCount;
    private final int usedClaimPower;
    private final int maxClaimPower;
    private final int availableClaimPower;
    private final int claimedChunksCount;

    // --- Power and Resilience Stats ---
    private final int chunkPowerCost;
    private final int currentResilience;
    private final int maxResilience;
    private final boolean isVulnerable;

    // --- Current Chunk Info ---
    private final BlockPos currentChunkPos;
    private final String currentChunkClaimer;
    private final boolean isCurrentChunkClaimedBySelf;
    private boolean currentChunkAllowNonMembersToInteract;
    private boolean currentChunkAllowAllFakePlayers;

    // --- All Kingdom Claimed Chunks Info ---
    private List<BlockPos> kingdomClaimedChunks = new ArrayList<>();

    // UI Components
    private Button claimCurrentChunkButton;
    private Button unclaimCurrentChunkButton;
    private Button permissionsButton;


    /**
     * currentChunkPos, currentChunkClaimer and kingdomClaimedChunks must be non-null, because init
     * and render call methods on them without checks. An empty claimer string means the chunk is
     * unclaimed. The list is kept by reference, not copied.
     */
    public ClaimsScreen(Screen parentScreen, String kingdomName, boolean isOwner, int memberCount,
                        int usedClaimPower, int maxClaimPower, int availableClaimPower, int claimedChunksCount,
                        int chunkPowerCost, int currentResilience, int maxResilience, boolean isVulnerable,
                        BlockPos currentChunkPos, String currentChunkClaimer, boolean isCurrentChunkClaimedBySelf,
                        List<BlockPos> kingdomClaimedChunks, boolean currentChunkAllowNonMembersToInteract, boolean currentChunkAllowAllFakePlayers) {
        super(Component.literal("Claims Management"));
        this.parentScreen = parentScreen;
        this.kingdomName = kingdomName;
        this.isOwner = isOwner;
        this.memberCount = memberCount;
        this.usedClaimPower = usedClaimPower;
        this.maxClaimPower = maxClaimPower;
        this.availableClaimPower = availableClaimPower;
        this.claimedChunksCount = claimedChunksCount;

        // Store the power and resilience stats
        this.chunkPowerCost = chunkPowerCost;
        this.currentResilience = currentResilience;
        this.maxResilience = maxResilience;
        this.isVulnerable = isVulnerable;

        this.currentChunkPos = currentChunkPos;
        this.currentChunkClaimer = currentChunkClaimer;
        this.isCurrentChunkClaimedBySelf = isCurrentChunkClaimedBySelf;
        this.kingdomClaimedChunks = kingdomClaimedChunks;
        this.currentChunkAllowNonMembersToInteract = currentChunkAllowNonMembersToInteract;
        this.currentChunkAllowAllFakePlayers = currentChunkAllowAllFakePlayers;
        TerraboundClaimsMod.LOGGER.info("ClaimsScreen Constructor (Client): kingdomName='{}', isOwner={}, currentChunkPos={}, currentChunkClaimer='{}', isCurrentChunkClaimedBySelf={}, allowNonMembers={}, allowFakePlayers={}",
                kingdomName, isOwner, currentChunkPos, currentChunkClaimer, isCurrentChunkClaimedBySelf, currentChunkAllowNonMembersToInteract, currentChunkAllowAllFakePlayers);
    }

    /** Keeps the permissions saved from ClaimPermissionsScreen, so opening it again from here shows them. */
    void setCurrentChunkPermissions(boolean allowNonMembersToInteract, boolean allowAllFakePlayers) {
        this.currentChunkAllowNonMembersToInteract = allowNonMembersToInteract;
        this.currentChunkAllowAllFakePlayers = allowAllFakePlayers;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the screen is resized, so widgets are cleared and rebuilt each
        // time instead of being added twice.
        this.clearWidgets(); // Clear all existing widgets first

        TerraboundClaimsMod.LOGGER.info("ClaimsScreen.init() called.");

        int buttonWidth = 150;
        int buttonHeight = 20;
        int startX = this.width / 2 - buttonWidth / 2;
        int yOffset = 100; // Starting Y position for the buttons

        // Button to claim the current chunk (only if not claimed by self/me)
        if (!isCurrentChunkClaimedBySelf) {
            // There is no claim button when another kingdom holds the chunk; render shows a red
            // "Cannot claim" line instead.
            if(currentChunkClaimer.isEmpty()){
                claimCurrentChunkButton = addRenderableWidget(Button.builder(Component.literal("Claim This Chunk"), button -> {
                    // The server decides whether the claim succeeds. This screen does not change
                    // its own state on click.
                    PacketDistributor.sendToServer(new ClaimChunkPacket(currentChunkPos));
                    TerraboundClaimsMod.LOGGER.info("Claim Current Chunk button clicked for: {}", currentChunkPos);
                }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
                TerraboundClaimsMod.LOGGER.info("ClaimsScreen.init(): Added Claim Current Chunk button at ({}, {}).", claimCurrentChunkButton.getX(), claimCurrentChunkButton.getY());
            }

        }else {
            // Shown whenever the chunk is claimed by self. Unlike the permissions button, this
            // does not depend on isOwner.
            unclaimCurrentChunkButton = addRenderableWidget(Button.builder(Component.literal("Unclaim This Chunk"), button -> {
                PacketDistributor.sendToServer(new UnclaimChunkPacket(currentChunkPos));
                TerraboundClaimsMod.LOGGER.info("Unclaim Current Chunk button clicked for: {}", currentChunkPos);
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("ClaimsScreen.init(): Added Unclaim Current Chunk button at ({}, {}).", unclaimCurrentChunkButton.getX(), unclaimCurrentChunkButton.getY());
        }

        // Increment yOffset for the next potential buttons
        yOffset += buttonHeight + 5;

        // Permissions Button (only for the kingdom owner on their own claimed chunk)
        if (isCurrentChunkClaimedBySelf && isOwner) {
            // yOffset was moved on even when no claim button was added, so this button always sits
            // at y=125 (100 + 20 + 5).
            permissionsButton = addRenderableWidget(Button.builder(Component.literal("Chunk Permissions"), button -> {
                // Passes this screen as the parent so the permissions screen can return here. The
                // two flags are the values this screen was built with, or the ones last saved from it.
                Minecraft.getInstance().setScreen(new ClaimPermissionsScreen(this, currentChunkPos, currentChunkAllowNonMembersToInteract, currentChunkAllowAllFakePlayers));
                TerraboundClaimsMod.LOGGER.info("Permissions button clicked for chunk: {}", currentChunkPos);
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("ClaimsScreen.init(): Added Permissions button at ({}, {}).", permissionsButton.getX(), permissionsButton.getY());
        }

        // Increment yOffset for next button
        yOffset += buttonHeight + 15; // Add some more padding

        // Back button (returns to parent screen)
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
            // A null parent closes the GUI, since setScreen(null) returns to the game.
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(this.width / 2 - 50, this.height - 30, 100, buttonHeight).build());
        TerraboundClaimsMod.LOGGER.info("ClaimsScreen.init(): Added Back button.");

        TerraboundClaimsMod.LOGGER.info("ClaimsScreen.init(): Total widgets on screen: {}", this.children().size());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        int textStartX = 10;
        int currentTextY = 30;

        // Shifts block coordinates by 4 to show the chunk position, so negative coordinates round
        // down: block x=40, z=-5 displays as "2, -1".
        guiGraphics.drawString(this.font, "Current Chunk: " + (currentChunkPos.getX() >> 4) + ", " + (currentChunkPos.getZ() >> 4), textStartX, currentTextY, 0xFFFFFFFF);
        currentTextY += 15;
        String claimStatus = currentChunkClaimer.isEmpty() ? "Unclaimed" : "Claimed by: " + currentChunkClaimer;
        guiGraphics.drawString(this.font, "Status: " + claimStatus, textStartX, currentTextY, 0xFFFFFFFF);
        currentTextY += 20;

        // Only drawn when someone else holds the chunk, meaning the claimer is non-empty and not
        // self. This matches the missing claim button in init.
        if (!isCurrentChunkClaimedBySelf && !currentChunkClaimer.isEmpty()) {
            guiGraphics.drawString(this.font, "Cannot claim: Chunk owned by another kingdom.", textStartX, currentTextY, 0xFFFF0000);
            currentTextY += 20;
        }

        // The stats block starts at a fixed y=140 whether or not the red warning line was drawn
        // above.
        currentTextY = 140;

        guiGraphics.drawString(this.font, "Claim Power: " + usedClaimPower + " / " + maxClaimPower + " (" + availableClaimPower + " available)", textStartX, currentTextY, 0xFFFFFFFF);
        currentTextY += 15;

        guiGraphics.drawString(this.font, "Total Claimed Chunks: " + claimedChunksCount, textStartX, currentTextY, 0xFFFFFFFF);
        currentTextY += 20;

        guiGraphics.drawString(this.font, "Kingdom Claims:", textStartX, currentTextY, 0xFFFFFFFF);
        currentTextY += 15;
        if (kingdomClaimedChunks.isEmpty()) {
            guiGraphics.drawString(this.font, "No chunks claimed yet.", textStartX, currentTextY, 0xFF888888);
        } else {
            // Lists at most three chunks. With 5 claimed, it shows the first three in list order
            // followed by "(...and 2 more)".
            int maxDisplayChunks = 3;
            for (int i = 0; i < Math.min(kingdomClaimedChunks.size(), maxDisplayChunks); i++) {
                BlockPos pos = kingdomClaimedChunks.get(i);
                guiGraphics.drawString(this.font, " - " + (pos.getX() / 16) + ", " + (pos.getZ() / 16), textStartX, currentTextY, 0xFFFFFFFF);
                currentTextY += 10;
            }
            if (kingdomClaimedChunks.size() > maxDisplayChunks) {
                guiGraphics.drawString(this.font, "(...and " + (kingdomClaimedChunks.size() - maxDisplayChunks) + " more)", textStartX, currentTextY, 0xFF888888);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Opening this screen pauses a single-player game.
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return super.charTyped(codePoint, modifiers);
    }
}
