package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.AllianceActionPacket;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A GUI screen for managing kingdom alliances.
 * Displays allied kingdoms and pending requests, and allows the owner to send new requests.
 */
public class AllianceScreen extends Screen {
    private final Screen parentScreen;
    private final String kingdomName;
    private final boolean isOwner;
    private final Set<String> alliedKingdoms;
    private final Set<String> pendingAllianceRequests;

    private EditBox targetKingdomNameField;
    private Button requestAllianceButton;
    private Button backButton;

    /**
     * Constructor for the AllianceScreen.
     * @param parentScreen The screen to return to when this screen is closed.
     * @param kingdomName The name of the kingdom.
     * @param isOwner Whether the current player is the owner of the kingdom.
     * @param alliedKingdoms A set of kingdoms that the current kingdom is allied with.
     * @param pendingAllianceRequests A set of kingdoms that have sent alliance requests.
     */
    public AllianceScreen(Screen parentScreen, String kingdomName, boolean isOwner, Set<String> alliedKingdoms, Set<String> pendingAllianceRequests) {
        super(Component.literal("Alliance Management"));
        this.parentScreen = parentScreen;
        this.kingdomName = kingdomName;
        this.isOwner = isOwner;
        // Null sets become empty ones, so the isEmpty checks in init and render never see null.
        this.alliedKingdoms = alliedKingdoms != null ? alliedKingdoms : new HashSet<>();
        this.pendingAllianceRequests = pendingAllianceRequests != null ? pendingAllianceRequests : new HashSet<>();
        TerraboundClaimsMod.LOGGER.info("AllianceScreen Constructor: kingdomName='{}', isOwner={}, alliedKingdoms={}, pendingRequests={}", kingdomName, isOwner, this.alliedKingdoms, this.pendingAllianceRequests);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on resize. Clearing first keeps the buttons from being added twice.
        clearWidgets();

        int buttonWidth = 120;
        int buttonHeight = 20;
        int startX = this.width / 2 - buttonWidth / 2;
        int yOffset = 30;

        // --- Allied Kingdoms Section ---
        yOffset += 40; // Space for kingdom name and rank lines
        yOffset += 15; // Space for "Allied Kingdoms:" title

        if (alliedKingdoms.isEmpty()) {
            yOffset += 15; // Space for "No active alliances."
        } else {
            // Buttons line up with the names only if this set iterates in the same order here and
            // in render, so it must not change while the screen is open.
            for (String ally : alliedKingdoms) {
                if (isOwner) {
                    addRenderableWidget(Button.builder(Component.literal("Unally " + ally), button -> {
                        PacketDistributor.sendToServer(new AllianceActionPacket(AllianceActionPacket.ActionType.UNALLY, ally));
                        // The lists are not updated here. The screen closes to the parent instead
                        // of showing the change.
                        Minecraft.getInstance().setScreen(parentScreen);
                    }).bounds(startX + buttonWidth + 5, yOffset - 5, 100, buttonHeight).build());
                }
                yOffset += 15; // Space for each ally line
            }
        }
        // Matches the 10-pixel gap that render adds after the allies list.
        yOffset += 10; // Extra spacing

        // --- Pending Requests Section ---
        yOffset += 15; // Space for "Pending Requests:" title
        if (pendingAllianceRequests.isEmpty()) {
            yOffset += 15; // Space for "No pending requests."
        } else {
            for (String requester : pendingAllianceRequests) {
                if (isOwner) {
                    addRenderableWidget(Button.builder(Component.literal("Accept " + requester), button -> {
                        PacketDistributor.sendToServer(new AllianceActionPacket(AllianceActionPacket.ActionType.ACCEPT, requester));
                        Minecraft.getInstance().setScreen(parentScreen);
                    }).bounds(startX + buttonWidth + 5, yOffset - 5, 100, buttonHeight).build());
                    // Placed at +110: the 100-wide Accept button plus a 10-pixel gap.
                    addRenderableWidget(Button.builder(Component.literal("Decline " + requester), button -> {
                        PacketDistributor.sendToServer(new AllianceActionPacket(AllianceActionPacket.ActionType.DECLINE, requester));
                        Minecraft.getInstance().setScreen(parentScreen);
                    }).bounds(startX + buttonWidth + 110, yOffset - 5, 100, buttonHeight).build());
                }
                yOffset += 15; // Space for each pending request line
            }
        }
        yOffset += 10; // Extra spacing

        // --- Request Alliance Section ---
        if (isOwner) {
            yOffset += 15; // Space for "Request Alliance:" title
            // Centred: startX - 50 = width/2 - 110, and a width of 220 ends at width/2 + 110.
            targetKingdomNameField = new EditBox(this.font, startX - 50, yOffset, buttonWidth + 100, buttonHeight, Component.literal("Target Kingdom Name"));
            addRenderableWidget(targetKingdomNameField);
            targetKingdomNameField.setMaxLength(24);
            targetKingdomNameField.setValue("");
            yOffset += buttonHeight + 5;

            requestAllianceButton = Button.builder(Component.literal("Send Request"), button -> {
                String targetName = targetKingdomNameField.getValue();
                // An empty field sends nothing and the screen stays open. Text made only of spaces
                // is still sent.
                if (!targetName.isEmpty()) {
                    PacketDistributor.sendToServer(new AllianceActionPacket(AllianceActionPacket.ActionType.REQUEST, targetName));
                    Minecraft.getInstance().setScreen(parentScreen);
                }
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build();
            addRenderableWidget(requestAllianceButton);
            yOffset += buttonHeight + 10; // Extra spacing
        }

        // Back Button
        backButton = Button.builder(Component.literal("Back"), button -> {
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(this.width / 2 - 50, this.height - 30, 100, buttonHeight).build();
        addRenderableWidget(backButton);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The game's own render draws the background and then the widgets, so the text goes on top.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        // Title stays at y = 5, above the 30-pixel start of the body text.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        int yOffset = 30;
        guiGraphics.drawCenteredString(this.font, Component.literal("Your Kingdom: " + kingdomName), this.width / 2, yOffset, 0xFFFFFFFF);
        yOffset += 15;
        guiGraphics.drawCenteredString(this.font, Component.literal("Rank: " + (isOwner ? "Owner" : "Member")), this.width / 2, yOffset, 0xFFFFFFFF);
        // 25 is one 15-pixel line plus a 10-pixel gap, giving the 40 that init adds for these two
        // lines.
        yOffset += 25;

        // Allied Kingdoms
        guiGraphics.drawCenteredString(this.font, Component.literal("Allied Kingdoms:"), this.width / 2, yOffset, 0xFFFFFFFF);
        yOffset += 15;
        if (alliedKingdoms.isEmpty()) {
            guiGraphics.drawCenteredString(this.font, Component.literal("No active alliances."), this.width / 2, yOffset, 0xFFAAAAAA);
            yOffset += 15;
        } else {
            for (String ally : alliedKingdoms) {
                guiGraphics.drawCenteredString(this.font, Component.literal("- " + ally), this.width / 2, yOffset, 0xFF00FF00);
                yOffset += 15;
            }
        }
        yOffset += 10;

        // Pending Requests
        guiGraphics.drawCenteredString(this.font, Component.literal("Pending Requests:"), this.width / 2, yOffset, 0xFFFFFFFF);
        yOffset += 15;
        if (pendingAllianceRequests.isEmpty()) {
            guiGraphics.drawCenteredString(this.font, Component.literal("No pending requests."), this.width / 2, yOffset, 0xFFAAAAAA);
            yOffset += 15;
        } else {
            for (String requester : pendingAllianceRequests) {
                guiGraphics.drawCenteredString(this.font, Component.literal("- " + requester), this.width / 2, yOffset, 0xFFFFFF00);
                yOffset += 15;
            }
        }
        yOffset += 10;

        // Request Alliance section label
        if (isOwner) {
            guiGraphics.drawCenteredString(this.font, Component.literal("Request Alliance:"), this.width / 2, yOffset, 0xFFFFFFFF);
            yOffset += 15;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
