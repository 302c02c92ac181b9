/*
 * Shows a read-only list of the kingdom stats it was built with, one row per value, plus a single
 * Back button that reopens the parent screen. It replaces the default background with an opaque
 * black fill. Each row is a dark strip with text drawn over it, and the rows step down by a fixed
 * pitch. Without a kingdom name only an error row is shown. Unlike the other kingdom screens, it
 * does not pause the game.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KingdomInfoScreen extends Screen {
    /**
     * Back reopens this exact instance; it is the screen that was passed in at construction.
     */
    private final Screen parentScreen;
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

    public KingdomInfoScreen(Screen parentScreen, String kingdomName, boolean isOwner, int memberCount, int usedClaimPower, int maxClaimPower, int availableClaimPower, int claimedChunks, int chunkPowerCost, int currentResilience, int maxResilience, boolean isVulnerable, String coalitionName) {
        super(Component.literal("Kingdom Information"));
        this.parentScreen = parentScreen;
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
        TerraboundClaimsMod.LOGGER.info("KingdomInfoScreen Constructor: kingdomName='{}', isOwner={}, memberCount={}, coalitionName='{}'", kingdomName, isOwner, memberCount, coalitionName);
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets(); // Clear existing widgets to prevent duplication when re-initializing
        int buttonWidth = 100;
        int buttonHeight = 20;
        // The only widget on this screen: a 100 px wide button, centred, placed 30 px above the
        // bottom edge.
        this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> Minecraft.getInstance().setScreen(parentScreen)).bounds(this.width / 2 - 50, this.height - 30, buttonWidth, buttonHeight).build());
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Paints the whole screen opaque black instead of the default background, so nothing shows
        // behind the rows.
        guiGraphics.fill(0, 0, this.width, this.height, 0xFF000000);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draws the background above and the Back button first, so the rows go on top.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        // Centres the 200 px panel; with width 400 the rows run from x=100 to x=300.
        int textStartX = this.width / 2 - 100;
        int currentTextY = 30;
        int textPanelWidth = 200;
        // The 15 px step plus 2 px spacing puts rows 17 px apart: y=30, 47, 64 and so on. With a
        // coalition there are seven rows, the last at y=132.
        int textPanelHeight = 15;
        int textPadding = 2;

        if (kingdomName != null && !kingdomName.isEmpty()) {
            // Underscores are shown as spaces, matching the conversion the creation screen applies
            // before sending.
            String displayKingdomName = kingdomName.replace('_', ' ');

            // The strip runs from 2 px above the text to 2 px below the font's line height; with a
            // 9 px line at y=30 it covers 28 to 41, leaving a gap before the next strip starts at
            // 45.
            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            guiGraphics.drawString(font, "Your Kingdom: " + displayKingdomName, textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;

            // The coalition row is skipped when the name is null or empty, and every later row
            // then moves up by one 17 px step.
            if (coalitionName != null && !coalitionName.isEmpty()) {
                String displayCoalitionName = coalitionName.replace('_', ' ');
                guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
                guiGraphics.drawString(font, "Coalition: " + displayCoalitionName, textStartX + textPadding, currentTextY, 0xFFFFFF00);
                currentTextY += textPanelHeight + 2;
            }

            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            guiGraphics.drawString(font, "Rank: " + (isOwner ? "Owner" : "Member"), textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;

            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            guiGraphics.drawString(font, "Members: " + memberCount, textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;

            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            // All three numbers are printed as given; available power is not derived from used and
            // max here.
            guiGraphics.drawString(font, "Claim Power: " + usedClaimPower + " / " + maxClaimPower + " (" + availableClaimPower + " available)", textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;

            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            // Prints the count and the per-chunk cost side by side, for example "Claims: 4 x 25";
            // the product is not computed.
            guiGraphics.drawString(font, "Claims: " + claimedChunks + " x " + chunkPowerCost, textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;

            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            guiGraphics.drawString(font, "Resilience: " + currentResilience + " / " + maxResilience, textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;

            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            // The text colour follows the same flag as the wording, so Vulnerable is drawn in red
            // and Stable in green.
            guiGraphics.drawString(font, "Status: " + (isVulnerable ? "Vulnerable" : "Stable"), textStartX + textPadding, currentTextY, (isVulnerable ? 0xFFFF0000 : 0xFF00FF00));
            currentTextY += textPanelHeight + 2;
        } else {
            // A null or empty kingdom name gets one error row and none of the stats.
            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + font.lineHeight + textPadding, 0xCC202020);
            guiGraphics.drawString(font, "Error: No Kingdom Data.", textStartX + textPadding, currentTextY, 0xFFFFFFFF);
            currentTextY += textPanelHeight + 2;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false lets a single-player game keep running while the info is shown.
        return false;
    }
}
