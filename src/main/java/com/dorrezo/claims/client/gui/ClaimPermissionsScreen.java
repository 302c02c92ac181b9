/*
 * Shows two permission toggles for one chunk, which is identified by a block position, and sends
 * the chosen values to the server when Save is pressed. The constructor seeds two boolean fields
 * from the caller. init builds the checkboxes from those fields, and each checkbox's change
 * callback writes back into them. Save sends an UpdateClaimPermissionsPacket with the checkbox
 * states, copies them into the parent if it is a ClaimsScreen, and returns to the parent. Back
 * returns to the parent without sending anything.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.UpdateClaimPermissionsPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A GUI screen for setting permissions on a single claimed chunk.
 * Allows setting the following permissions:
 * - Allow Non-Members to Interact
 * - Allow All Fake Players
 */
public class ClaimPermissionsScreen extends Screen {
    private final Screen parentScreen;
    private final BlockPos chunkPos;
    /**
     * These fields are non-final because the checkbox callbacks update them. If init runs again,
     * for example after a window resize, the rebuilt checkboxes show the latest selection rather
     * than the constructor's values.
     */
    private boolean allowNonMembersToInteract;
    private boolean allowAllFakePlayers;

    private Checkbox allowNonMembersToInteractCheckbox;
    private Checkbox allowAllFakePlayersCheckbox;

    /**
     * Constructor for the ClaimPermissionsScreen.
     * @param parentScreen The screen to return to when this screen is closed.
     * @param chunkPos The position of the chunk to manage.
     * @param initialAllowNonMembersToInteract The initial state of the non-members interaction checkbox.
     * @param initialAllowAllFakePlayers The initial state of the fake players checkbox.
     */
    public ClaimPermissionsScreen(Screen parentScreen, BlockPos chunkPos, boolean initialAllowNonMembersToInteract, boolean initialAllowAllFakePlayers) {
        super(Component.literal("Chunk Permissions"));
        this.parentScreen = parentScreen;
        this.chunkPos = chunkPos;
        this.allowNonMembersToInteract = initialAllowNonMembersToInteract;
        this.allowAllFakePlayers = initialAllowAllFakePlayers;
        TerraboundClaimsMod.LOGGER.info("ClaimPermissionsScreen Constructor: chunkPos={}, allowNonMembersToInteract={}, allowAllFakePlayers={}", chunkPos, initialAllowNonMembersToInteract, initialAllowAllFakePlayers);
    }

    @Override
    protected void init() {
        super.init();
        // Removes the previous set of widgets so that a repeated init does not stack duplicate
        // checkboxes and buttons.
        clearWidgets();

        int buttonWidth = 100;
        int buttonHeight = 20;
        int startX = this.width / 2 - buttonWidth / 2;
        // Layout starts 40 pixels above the vertical centre. With a height of 240 this gives 80
        // for the first checkbox, 105 (+25) for the second, 140 (+35) for Save and 165 (+25) for
        // Back.
        int yOffset = this.height / 2 - 40;

        // x = width/2 - 100 with maxWidth 200 centres the checkbox area. The buttons use startX =
        // width/2 - 50 to centre their 100-pixel width.
        allowNonMembersToInteractCheckbox = Checkbox.builder(Component.literal("Allow Non-Members to Interact"), font)
                .pos(width / 2 - 100, yOffset)
                .selected(allowNonMembersToInteract)
                .onValueChange((checkbox, newValue) -> allowNonMembersToInteract = newValue)
                .maxWidth(200)
                .build();
        addRenderableWidget(allowNonMembersToInteractCheckbox);
        yOffset += buttonHeight + 5;

        allowAllFakePlayersCheckbox = Checkbox.builder(Component.literal("Allow All Fake Players"), font)
                .pos(width / 2 - 100, yOffset)
                .selected(allowAllFakePlayers)
                .onValueChange((checkbox, newValue) -> allowAllFakePlayers = newValue)
                .maxWidth(200)
                .build();
        addRenderableWidget(allowAllFakePlayersCheckbox);
        yOffset += buttonHeight + 15;

        // Save Button
        addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
            // Reads the checkbox states directly. They match the fields because every change
            // callback has already copied its new value into them.
            PacketDistributor.sendToServer(new UpdateClaimPermissionsPacket(chunkPos, allowNonMembersToInteractCheckbox.selected(), allowAllFakePlayersCheckbox.selected()));
            TerraboundClaimsMod.LOGGER.info("Save button clicked for chunk: {}, allowNonMembersToInteract={}, allowAllFakePlayers={}", chunkPos, allowNonMembersToInteractCheckbox.selected(), allowAllFakePlayersCheckbox.selected());
            // Only a ClaimsScreen parent has its cached permission values refreshed. Any other
            // parent is shown again with whatever it held before.
            if (parentScreen instanceof ClaimsScreen claimsScreen) {
                claimsScreen.setCurrentChunkPermissions(allowNonMembersToInteractCheckbox.selected(), allowAllFakePlayersCheckbox.selected());
            }
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
        yOffset += buttonHeight + 5; // Adjust offset for next button

        // Back Button
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(startX, yOffset, buttonWidth, buttonHeight).build());
        TerraboundClaimsMod.LOGGER.info("ClaimPermissionsScreen.init() called.");
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        // Text starts 80 pixels above centre, which is 40 above the first checkbox. With a height
        // of 240, the chunk line is drawn at 40 and the label at 60.
        int currentTextY = this.height / 2 - 80;
        // Shift rather than divide so negative block coordinates map to the right chunk
        guiGraphics.drawCenteredString(this.font, Component.literal("Chunk: [" + (chunkPos.getX() >> 4) + ", " + (chunkPos.getZ() >> 4) + "]"), this.width / 2, currentTextY, 0xFFFFFFFF);
        currentTextY += 20;

        guiGraphics.drawCenteredString(this.font, Component.literal("Permissions for this chunk:"), this.width / 2, currentTextY, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true pauses a single-player game while this screen is open.
        return true;
    }

    // Override the mouse clicked event
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // This override and the two below only delegate to Screen, so input handling is unchanged
        // from the base class.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // Override key pressed event
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // Override character typed event
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return super.charTyped(codePoint, modifiers);
    }
}
