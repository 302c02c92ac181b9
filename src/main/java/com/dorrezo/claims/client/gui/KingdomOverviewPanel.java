/*
 * Builds and draws the kingdom tab of a parent screen in one of two layouts, chosen by whether
 * kingdomName is empty. With no kingdom, init lays out create and join name fields, each with its
 * button; inside a kingdom, it lays out an owner-only invite row and a leave button. Button
 * callbacks read the text fields and pass the values to PacketHandler, and none of them alters
 * this panel's own fields. The stats are fixed at construction, and render draws them as text,
 * then the field labels, then every Renderable in widgets on top.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.PacketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KingdomOverviewPanel extends AbstractKingdomPanel {

    /**
     * These widget references are kept alongside the widgets list so button callbacks can read the
     * field text and render can place a label just above each field.
     */
    private EditBox kingdomNameField;
    private Button createKingdomButton;
    private EditBox invitedPlayerNameField;
    private Button invitePlayerButton;
    private EditBox joinKingdomNameField;
    private Button joinKingdomButton;
    private Button leaveKingdomButton;

    /**
     * The stats are only displayed, and being final they keep the values this panel was built with
     * until a new panel replaces it.
     */
    private final int memberCount;
    private final int usedClaimPower;
    private final int maxClaimPower;
    private final int availableClaimPower;
    private final int claimedChunks;
    private final int chunkPowerCost;
    private final int currentResilience;
    private final int maxResilience;
    private final boolean isVulnerable;

    /**
     * Every figure is stored as given with no checks, so a used power above the maximum, for
     * example, is drawn exactly as passed in.
     */
    public KingdomOverviewPanel(Minecraft minecraft, Font font, int width, int height, String kingdomName, boolean isOwner, Screen parentScreen,
                                int memberCount, int usedClaimPower, int maxClaimPower, int availableClaimPower, int claimedChunks, int chunkPowerCost,
                                int currentResilience, int maxResilience, boolean isVulnerable) {
        super(minecraft, font, width, height, kingdomName, isOwner, parentScreen);
        this.memberCount = memberCount;
        this.usedClaimPower = usedClaimPower;
        this.maxClaimPower = maxClaimPower;
        this.availableClaimPower = availableClaimPower;
        this.claimedChunks = claimedChunks;
        this.chunkPowerCost = chunkPowerCost;
        this.currentResilience = currentResilience;
        this.maxResilience = maxResilience;
        this.isVulnerable = isVulnerable;
    }

    @Override
    public void init() {
        widgets.clear(); // Clear previous widgets when re-initializing

        TerraboundClaimsMod.LOGGER.info("KingdomOverviewPanel.init() called. kingdomName: {}, isOwner: {}", kingdomName, isOwner);

        // Widgets are centered: startX puts a 100-wide button in the middle, and text fields start
        // 50 further left at 200 wide, so with width 400 a button spans 150 to 250 and a field
        // spans 100 to 300.
        int buttonWidth = 100;
        int buttonHeight = 20;
        int startX = width / 2 - buttonWidth / 2;
        int yOffset = 100;

        // kingdomName is dereferenced directly here, so it must be non-null; an empty string is
        // what selects the no-kingdom layout.
        if (kingdomName.isEmpty()) {
            // Player is not in a kingdom, display creation widgets
            TerraboundClaimsMod.LOGGER.info("Player is not in a kingdom. Initializing creation widgets.");
            // yOffset starts at 100 and grows by 25 after each widget, so the rows land at y 100,
            // 125, 150 and 175: name field, create button, join field, join button.
            kingdomNameField = addWidget(new EditBox(font, startX - 50, yOffset, buttonWidth + 100, buttonHeight, Component.literal("Kingdom Name")));
            kingdomNameField.setMaxLength(24);
            kingdomNameField.setValue(""); // Ensure it's empty on init
            // The filter rejects any edit whose resulting text would hold a character other than a
            // letter, digit, underscore or hyphen, so a space can't be typed and an underscore
            // stands in for it.
            kingdomNameField.setFilter(s -> s.matches("[A-Za-z0-9_\\-]*"));
            // Focus is given through parentScreen so typing goes into the name field without a
            // click first.
            parentScreen.setFocused(kingdomNameField);
            yOffset += buttonHeight + 5;

            createKingdomButton = addWidget(Button.builder(Component.literal("Create Kingdom"), button -> {
                String name = kingdomNameField.getValue();
                if (!name.isEmpty()) {
                    // Underscores become spaces before sending, so typing Iron_Crown sends Iron
                    // Crown; an empty field sends nothing.
                    String nameToSend = name.replace('_', ' ');
                    PacketHandler.sendCreateKingdom(nameToSend);
                }
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            yOffset += buttonHeight + 5;

            joinKingdomNameField = addWidget(new EditBox(font, startX - 50, yOffset, buttonWidth + 100, buttonHeight, Component.literal("Kingdom to Join")));
            joinKingdomNameField.setMaxLength(24);
            joinKingdomNameField.setValue(""); // Ensure it's empty on init
            joinKingdomNameField.setFilter(s -> s.matches("[A-Za-z0-9_\\-]*"));
            yOffset += buttonHeight + 5;

            joinKingdomButton = addWidget(Button.builder(Component.literal("Join Kingdom"), button -> {
                String name = joinKingdomNameField.getValue();
                if (!name.isEmpty()) {
                    String nameToSend = name.replace('_', ' ');
                    // This uses the same conversion as create, so a kingdom whose name has spaces
                    // must be typed with underscores to join it.
                    PacketHandler.sendJoinKingdom(nameToSend);
                }
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            yOffset += buttonHeight + 5;
            TerraboundClaimsMod.LOGGER.info("Added {} widgets for creation.", widgets.size());
        } else {
            // Player is in a kingdom, initialize management widgets
            TerraboundClaimsMod.LOGGER.info("Player is in a kingdom. Initializing management widgets.");
            // For an owner the invite field lands at 150, its button at 175 and Leave at 200; for
            // a member, Leave takes the 150 slot.
            if (isOwner) {
                TerraboundClaimsMod.LOGGER.info("Player is owner. Initializing invite widgets.");
                // Both branches move down 50 first, so member and owner layouts start at the same
                // height, below the stats that end with Status at y 130.
                yOffset += 50;
                invitedPlayerNameField = addWidget(new EditBox(font, startX - 50, yOffset, buttonWidth + 100, buttonHeight, Component.literal("Player Name")));
                // This field allows 16 characters and has no filter, unlike the kingdom name
                // fields, and the name is sent exactly as typed with no underscore conversion.
                invitedPlayerNameField.setMaxLength(16);
                invitedPlayerNameField.setValue(""); // Ensure it's empty
                yOffset += buttonHeight + 5;

                invitePlayerButton = addWidget(Button.builder(Component.literal("Invite Player"), button -> {
                    String invitedName = invitedPlayerNameField.getValue();
                    if (!invitedName.isEmpty()) {
                        PacketHandler.sendInvitePlayer(invitedName);
                    }
                }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
                yOffset += buttonHeight + 5;
            } else {
                TerraboundClaimsMod.LOGGER.info("Player is member. No invite widgets.");
                yOffset += 50;
            }
            // Leave Kingdom button, visible to all members
            leaveKingdomButton = addWidget(Button.builder(Component.literal("Leave Kingdom"), button -> {
                // There is no confirmation step, so one click sends the leave request.
                PacketHandler.sendLeaveKingdom();
            }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
            yOffset += buttonHeight + 5;
            TerraboundClaimsMod.LOGGER.info("Added {} widgets for management.", widgets.size());
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // A null name takes the else branch here.
        if (kingdomName != null && !kingdomName.isEmpty()) {
            // Underscores are drawn as spaces, matching the conversion applied when names are
            // sent.
            String displayKingdomName = kingdomName.replace('_', ' ');
            String kingdomStatusText = "Your Kingdom: " + displayKingdomName;
            // Text starts at width / 2 - 100, the same x as the text fields, so the stats and
            // labels line up with the left edge of the fields.
            guiGraphics.drawString(font, kingdomStatusText, width / 2 - 100, 50, 0xFFFFFF);
            guiGraphics.drawString(font, "Rank: " + (isOwner ? "Owner" : "Member"), width / 2 - 100, 70, 0xFFFFFF);

            // Stat lines step down 10 pixels from 90: Members at 90, Claim Power at 100, Claims at
            // 110 and Resilience at 120.
            int textY = 90;
            guiGraphics.drawString(font, "Members: " + memberCount, width / 2 - 100, textY, 0xFFFFFF);
            textY += 10;
            guiGraphics.drawString(font, "Claim Power: " + usedClaimPower + " / " + maxClaimPower + " (" + availableClaimPower + " available)", width / 2 - 100, textY, 0xFFFFFF);
            textY += 10;
            // The line shows count and cost side by side without computing a product, e.g. 4
            // chunks at cost 3 reads Claims: 4 x 3.
            guiGraphics.drawString(font, "Claims: " + claimedChunks + " x " + chunkPowerCost, width / 2 - 100, textY, 0xFFFFFF);
            textY += 10;
            guiGraphics.drawString(font, "Resilience: " + currentResilience + " / " + maxResilience, width / 2 - 100, textY, 0xFFFFFF);
            textY += 10;
            // Only the Status line is colored: red when vulnerable, green otherwise.
            guiGraphics.drawString(font, "Status: " + (isVulnerable ? "Vulnerable" : "Stable"), width / 2 - 100, textY, isVulnerable ? 0xFF0000 : 0x00FF00);

            // The label goes 10 pixels above the field, at y 140 in the owner layout, which is
            // between the Status line and the field.
            if (isOwner && invitedPlayerNameField != null && invitedPlayerNameField.visible) {
                guiGraphics.drawString(font, "Invite Player:", invitedPlayerNameField.getX(), invitedPlayerNameField.getY() - 10, 0xFFFFFF);
            }

        } else {
            // The creation labels below are drawn 10 pixels above their fields, at y 90 and 140
            // for fields at 100 and 150.
            String kingdomStatusText = "You are not currently in a kingdom.";
            guiGraphics.drawString(font, kingdomStatusText, width / 2 - 100, 50, 0xFFFFFF);

            // Labels for creation fields
            if (kingdomNameField != null && kingdomNameField.visible) {
                guiGraphics.drawString(font, "Kingdom Name:", kingdomNameField.getX(), kingdomNameField.getY() - 10, 0xFFFFFF);
            }
            if (joinKingdomNameField != null && joinKingdomNameField.visible) {
                guiGraphics.drawString(font, "Kingdom to Join:", joinKingdomNameField.getX(), joinKingdomNameField.getY() - 10, 0xFFFFFF);
            }
        }

        // Widgets are drawn after all the text so they cover it wherever they overlap; entries
        // that are not Renderable are skipped.
        for (GuiEventListener widget : widgets) {
            if (widget instanceof Renderable renderable) {
                renderable.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }
    }
}
