/*
 * Offers two ways into a kingdom: one text field and button send a create request, and a second
 * pair sends a join request, both through PacketHandler. Each field accepts only letters, digits,
 * underscores and hyphens, up to 24 characters. Underscores become spaces before the name is sent.
 * A button with an empty field does nothing; otherwise it sends the name and closes the screen.
 * Back reopens the screen passed in as parent, which for the kingdom menu re-runs its init and
 * rebuilds its buttons.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.PacketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KingdomCreationScreen extends Screen {
    /**
     * Screen that Back reopens; it is kept as the same instance and is not rebuilt from new data.
     */
    private final Screen parentScreen;
    private final String kingdomName;
    private final boolean isOwner;
    private EditBox kingdomNameField;
    private Button createKingdomButton;
    private EditBox joinKingdomNameField;
    private Button joinKingdomButton;

    public KingdomCreationScreen(Screen parentScreen, String kingdomName, boolean isOwner) {
        super(Component.literal("Create or Join Kingdom"));
        this.parentScreen = parentScreen;
        this.kingdomName = kingdomName;
        this.isOwner = isOwner;
        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen Constructor: kingdomName='{}', isOwner={}", kingdomName, isOwner);
    }

    @Override
    protected void init() {
        super.init();
        // Clear existing widgets to prevent duplication when re-initializing
        this.clearWidgets();

        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init() called.");

        int buttonWidth = 100;
        int buttonHeight = 20;
        // Centres a 100 px button; with width 400, startX = 200 - 50 = 150. The fields start 50 px
        // further left and are 200 px wide, so they span 100 to 300 and are centred as well.
        int startX = this.width / 2 - buttonWidth / 2;
        // Starts 80 px above centre and steps down per row: with height 300 the name field is at
        // y=70, Create at 100, the join field at 140 and Join at 170.
        int yOffset = this.height / 2 - 80;

        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init(): Initializing creation widgets.");

        kingdomNameField = this.addRenderableWidget(new EditBox(this.font, startX - 50, yOffset, buttonWidth + 100, buttonHeight, Component.literal("Kingdom Name")));
        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init(): Added kingdomNameField at ({}, {}). Total widgets: {}", kingdomNameField.getX(), kingdomNameField.getY(), this.children().size());
        kingdomNameField.setMaxLength(24);
        kingdomNameField.setValue("");
        // The filter checks the whole text an edit would produce, so spaces cannot be typed and an
        // underscore stands in for one; the empty string matches, so the field can still be
        // cleared.
        kingdomNameField.setFilter(s -> s.matches("[A-Za-z0-9_\\-]*"));
        // Gives the create field focus at open, so typing goes straight into it without a click
        // first.
        this.setFocused(kingdomNameField);
        yOffset += buttonHeight + 10;

        createKingdomButton = this.addRenderableWidget(Button.builder(Component.literal("Create Kingdom"), button -> {
            String name = kingdomNameField.getValue();
            // With an empty field the click is ignored and the screen stays open.
            if (!name.isEmpty()) {
                // For example "Iron_Hold" is sent as "Iron Hold"; hyphens pass through unchanged.
                String nameToSend = name.replace('_', ' ');
                PacketHandler.sendCreateKingdom(nameToSend);
                // Closes the screen right after sending, without waiting for any reply to the
                // request.
                this.onClose();
            }
        }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init(): Added createKingdomButton at ({}, {}). Total widgets: {}", createKingdomButton.getX(), createKingdomButton.getY(), this.children().size());
        // The larger 20 px gap separates the create group from the join group.
        yOffset += buttonHeight + 20;

        joinKingdomNameField = this.addRenderableWidget(new EditBox(this.font, startX - 50, yOffset, buttonWidth + 100, buttonHeight, Component.literal("Kingdom to Join")));
        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init(): Added joinKingdomNameField at ({}, {}). Total widgets: {}", joinKingdomNameField.getX(), joinKingdomNameField.getY(), this.children().size());
        joinKingdomNameField.setMaxLength(24);
        joinKingdomNameField.setValue("");
        joinKingdomNameField.setFilter(s -> s.matches("[A-Za-z0-9_\\-]*"));
        yOffset += buttonHeight + 10;

        joinKingdomButton = this.addRenderableWidget(Button.builder(Component.literal("Join Kingdom"), button -> {
            String name = joinKingdomNameField.getValue();
            if (!name.isEmpty()) {
                String nameToSend = name.replace('_', ' ');
                PacketHandler.sendJoinKingdom(nameToSend);
                this.onClose();
            }
        }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init(): Added joinKingdomButton at ({}, {}). Total widgets: {}", joinKingdomButton.getX(), joinKingdomButton.getY(), this.children().size());
        yOffset += buttonHeight + 15;

        // Back is anchored 30 px above the bottom edge, so it does not move with yOffset.
        this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> Minecraft.getInstance().setScreen(parentScreen)).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build());

        TerraboundClaimsMod.LOGGER.info("KingdomCreationScreen.init(): Total widgets on screen: {}", this.children().size());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        // The fields are only assigned in init, so they are null if render runs before init.
        if (kingdomNameField != null && kingdomNameField.visible) {
            // Labels sit 10 px above their fields.
            guiGraphics.drawString(font, "Kingdom Name:", kingdomNameField.getX(), kingdomNameField.getY() - 10, 0xFFFFFFFF);
        }
        if (joinKingdomNameField != null && joinKingdomNameField.visible) {
            guiGraphics.drawString(font, "Kingdom to Join:", joinKingdomNameField.getX(), joinKingdomNameField.getY() - 10, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true pauses a single-player game while the screen is open.
        return true;
    }
}
