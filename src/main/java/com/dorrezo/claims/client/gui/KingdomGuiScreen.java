/*
 * Builds the kingdom menu from one snapshot of stats passed to the constructor. An empty
 * kingdomName picks the create-or-join path; any other name picks three buttons. Those buttons
 * open KingdomOverviewScreen, ask the server to open the claims screen through
 * RequestOpenClaimsGuiPacket, or open KingdomInfoScreen. The same values are handed on unchanged
 * to the two screens it builds. The creation and info screens get this instance as their parent,
 * so their Back buttons return here, while the overview screen is built without it. The mouse and
 * key overrides only log each event and then delegate, so input handling is the base screen's.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.RequestOpenClaimsGuiPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Entry screen for the kingdom menu. It shows one create-or-join button, or the management,
 * claims and info buttons when the player has a kingdom. The stats it holds are a snapshot from
 * construction and are only passed on, never refreshed.
 */
public class KingdomGuiScreen extends Screen {
    /**
     * Must not be null, because init calls isEmpty on it; the empty string means the player has no
     * kingdom.
     */
    private final String kingdomName;
    private final boolean isOwner;
    private final int memberCount;
    private final int usedClaimPower;
    private final int maxClaimPower;
    private final int availableClaimPower;
    private final int claimedChunks;
    private final int chunkPowerCost;
    private final int currentResilience;
    private final int maxResilience;
    private final boolean isVulnerable;
    private final String coalitionName;

    /**
     * The int arguments are passed on by position in this same order, so swapping two of them at a
     * call site compiles but shows the values under the wrong labels.
     */
    public KingdomGuiScreen(String kingdomName, boolean isOwner, int memberCount, int usedClaimPower, int maxClaimPower, int availableClaimPower, int claimedChunks, int chunkPowerCost, int currentResilience, int maxResilience, boolean isVulnerable, String coalitionName) {
        super(Component.literal("Kingdom Management"));
        this.kingdomName = kingdomName;
        this.isOwner = isOwner;
        this.memberCount = memberCount;
        this.usedClaimPower = usedClaimPower;
        this.maxClaimPower = maxClaimPower;
        this.availableClaimPower = availableClaimPower;
        this.claimedChunks = claimedChunks;
        this.chunkPowerCost = chunkPowerCost;
        this.currentResilience = currentResilience;
        this.maxResilience = maxResilience;
        this.isVulnerable = isVulnerable;
        this.coalitionName = coalitionName;
        TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen Constructor (Client): kingdomName='{}', isOwner={}, coalitionName='{}'", kingdomName, isOwner, coalitionName);
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets(); // Clear existing widgets to prevent duplication when re-initializing
        TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.init() called.");

        int buttonWidth = 150;
        int buttonHeight = 20;
        int startX = this.width / 2 - buttonWidth / 2;
        // Starts two button heights (40 px) above centre; with height 240 the buttons sit at y=80,
        // 105 and 130, each 25 px apart.
        int yOffset = this.height / 2 - (buttonHeight * 2);

        // With no kingdom only Create or Join and Close are added, which makes two widgets; with a
        // kingdom there are four.
        if (kingdomName.isEmpty()) {
            // Passes this screen as parent so the creation screen's Back returns here; kingdomName
            // is the empty string on this path.
            this.addRenderableWidget(Button.builder(Component.literal("Create or Join Kingdom"), button -> Minecraft.getInstance().setScreen(new KingdomCreationScreen(this, kingdomName, isOwner))).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.init(): Added 'Create or Join Kingdom' button.");
        } else {
            // Unlike the other two targets, no parent screen is passed here.
            this.addRenderableWidget(Button.builder(Component.literal("Manage Kingdom"), button -> Minecraft.getInstance().setScreen(new KingdomOverviewScreen(kingdomName, isOwner, memberCount, usedClaimPower, maxClaimPower, availableClaimPower, claimedChunks, chunkPowerCost, currentResilience, maxResilience, isVulnerable, coalitionName))).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.init(): Added 'Manage Kingdom' button.");
            yOffset += buttonHeight + 5;

            this.addRenderableWidget(Button.builder(Component.literal("Claims"), button -> {
                // This handler does not change the screen itself; any claims screen can only come
                // from the server's reply.
                PacketDistributor.sendToServer(new RequestOpenClaimsGuiPacket());
                TerraboundClaimsMod.LOGGER.info("Claims button clicked. Requesting ClaimsScreen from server.");
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.init(): Added 'Claims' button.");
            yOffset += buttonHeight + 5;

            // The info screen shows the stats this screen holds, and Back returns here.
            this.addRenderableWidget(Button.builder(Component.literal("Kingdom Info"), button -> Minecraft.getInstance().setScreen(new KingdomInfoScreen(this, kingdomName, isOwner, memberCount, usedClaimPower, maxClaimPower, availableClaimPower, claimedChunks, chunkPowerCost, currentResilience, maxResilience, isVulnerable, coalitionName))).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.init(): Added 'Kingdom Info' button.");
        }

        // Close sits 30 px above the bottom edge in both branches.
        this.addRenderableWidget(Button.builder(Component.literal("Close"), button -> this.onClose()).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build());
        TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.init(): Total widgets on screen: {}", this.children().size());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only adds logging; the super call still routes the click to the widgets.
        TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.mouseClicked() - Delegated to super. MouseX: {}, MouseY: {}, Button: {}", mouseX, mouseY, button);
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        TerraboundClaimsMod.LOGGER.info("KingdomGuiScreen.keyPressed() - KeyCode: {}, ScanCode: {}, Modifiers: {}", keyCode, scanCode, modifiers);
        // Keys such as Escape are still handled by the base screen through the super call.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses a single-player game while the menu is open.
        return true;
    }
}
