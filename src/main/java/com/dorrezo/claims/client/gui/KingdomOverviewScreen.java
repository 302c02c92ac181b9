/*
 * Shows a full-screen kingdom menu of buttons for a player in a kingdom, stacked down the middle
 * from y 30. An owner also gets an invite field and button, and every member gets Alliances,
 * Coalitions and Leave, which only send requests to the server, plus a Back button at the bottom.
 * The stats and coalition name given to the constructor are not drawn here; they are passed
 * unchanged to a new KingdomGuiScreen when Back or the error button is pressed. An empty
 * kingdomName yields a lone error button instead of the menu.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.PacketHandler;
import com.dorrezo.claims.network.RequestOpenAllianceGuiPacket;
import com.dorrezo.claims.network.RequestOpenCoalitionGuiPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class KingdomOverviewScreen extends Screen {

    /**
     * All values are final, so the screen holds a snapshot, and Back carries that same snapshot
     * rather than fresh data.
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
     * These fields let callbacks and the per-frame log reach the widgets after init has built
     * them.
     */
    private EditBox invitedPlayerNameField;
    private Button invitePlayerButton;
    private Button leaveKingdomButton;
    private Button alliancesButton;
    private Button coalitionsButton;

    public KingdomOverviewScreen(String kingdomName, boolean isOwner, int memberCount, int usedClaimPower, int maxClaimPower, int availableClaimPower, int claimedChunks, int chunkPowerCost, int currentResilience, int maxResilience, boolean isVulnerable, String coalitionName) {
        super(Component.literal("Kingdom Overview"));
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
        TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen Constructor (Client): kingdomName='{}', isOwner={}, memberCount={}, coalitionName='{}'", kingdomName, isOwner, memberCount, coalitionName);
    }

    @Override
    protected void init() {
        // super.init runs before the layout, and clearWidgets then drops any earlier widgets, so
        // rerunning init does not stack duplicate buttons.
        super.init();

        clearWidgets();

        TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init() called. kingdomName='{}'", kingdomName);

        int buttonWidth = 100;
        int buttonHeight = 20;
        int startX = width / 2 - buttonWidth / 2; // Keep buttons centered
        int currentButtonY = 30; // Starting Y for the first button

        TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init(): Initializing management widgets for kingdom '{}', isOwner={}", kingdomName, isOwner);

        // Only the error button is added in this case, and the early return skips Back, so that
        // button is the sole on-screen way back.
        if (kingdomName.isEmpty()) {
            TerraboundClaimsMod.LOGGER.warn("KingdomOverviewScreen opened with empty kingdomName. This should not happen.");
            addRenderableWidget(Button.builder(Component.literal("Error: No Kingdom"), button -> Minecraft.getInstance().setScreen(new KingdomGuiScreen(kingdomName, isOwner, memberCount, usedClaimPower, maxClaimPower, availableClaimPower, claimedChunks, chunkPowerCost, currentResilience, maxResilience, isVulnerable, coalitionName))).bounds(width / 2 - 50, height / 2, 100, 20).build());
            return;
        } else {
            // Rows step 30 (20 tall plus a 10 gap): an owner gets the invite field at 30, Invite
            // at 60, Alliances at 90, Coalitions at 120 and Leave at 150, while a member starts
            // Alliances at 30, so Leave lands at 90.
            if (isOwner) {
                TerraboundClaimsMod.LOGGER.info("Player is owner. Initializing invite widgets.");
                invitedPlayerNameField = addRenderableWidget(new EditBox(font, startX - 50, currentButtonY, buttonWidth + 100, buttonHeight, Component.literal("Player Name")));
                invitedPlayerNameField.setMaxLength(16);
                invitedPlayerNameField.setValue("");
                setFocused(invitedPlayerNameField); // Set focus to the text field
                currentButtonY += buttonHeight + 10;

                invitePlayerButton = addRenderableWidget(Button.builder(Component.literal("Invite Player"), button -> {
                    // The name is sent exactly as typed, and an empty field sends nothing.
                    String invitedName = invitedPlayerNameField.getValue();
                    if (!invitedName.isEmpty()) {
                        PacketHandler.sendInvitePlayer(invitedName);
                    }
                }).bounds(startX, currentButtonY, buttonWidth, buttonHeight).build());
                currentButtonY += buttonHeight + 10;
            } else {
                TerraboundClaimsMod.LOGGER.info("Player is member. No invite widgets.");
            }

            // Alliances button
            alliancesButton = addRenderableWidget(Button.builder(Component.literal("Alliances"), button -> {
                // This only asks the server, and the current screen stays open until something
                // else replaces it.
                PacketDistributor.sendToServer(new RequestOpenAllianceGuiPacket());
                TerraboundClaimsMod.LOGGER.info("Alliances button clicked. Requesting AllianceScreen from server.");
            }).bounds(startX, currentButtonY, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init(): Added Alliances button at ({}, {}). Total widgets: {}", alliancesButton.getX(), alliancesButton.getY(), children().size());
            currentButtonY += buttonHeight + 10;

            // Coalitions button
            coalitionsButton = addRenderableWidget(Button.builder(Component.literal("Coalitions"), button -> {
                // This follows the same request-only pattern as Alliances, using the coalition
                // packet.
                PacketDistributor.sendToServer(new RequestOpenCoalitionGuiPacket());
                TerraboundClaimsMod.LOGGER.info("Coalitions button clicked. Requesting CoalitionScreen from server.");
            }).bounds(startX, currentButtonY, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init(): Added Coalitions button at ({}, {}). Total widgets: {}", coalitionsButton.getX(), coalitionsButton.getY(), children().size());
            currentButtonY += buttonHeight + 10;

            leaveKingdomButton = addRenderableWidget(Button.builder(Component.literal("Leave Kingdom"), button -> {
                PacketHandler.sendLeaveKingdom();
            }).bounds(startX, currentButtonY, buttonWidth, buttonHeight).build());
            TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init(): Added leaveKingdomButton at ({}, {}). Total widgets: {}", leaveKingdomButton.getX(), leaveKingdomButton.getY(), children().size());
            // Back is placed from the screen height rather than from currentButtonY, e.g. at y 210
            // when height is 240, so on a short window it can land over the stacked buttons.
            currentButtonY += buttonHeight + 15;
            TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init(): Finished management widgets setup. Final currentButtonY: {}", currentButtonY);
        }
        // Back button (positioned at the bottom)
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> Minecraft.getInstance().setScreen(new KingdomGuiScreen(kingdomName, isOwner, memberCount, usedClaimPower, maxClaimPower, availableClaimPower, claimedChunks, chunkPowerCost, currentResilience, maxResilience, isVulnerable, coalitionName))).bounds(width / 2 - 50, height - 30, 100, 20).build());
        TerraboundClaimsMod.LOGGER.info("KingdomOverviewScreen.init(): Total widgets on screen: {}", children().size());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Order matters: super.render draws the background and the widgets, then the title goes on top.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF); // Centered title

        // These log lines run on every frame while the buttons exist, so log output grows with the
        // frame rate.
        if (alliancesButton != null) {
            TerraboundClaimsMod.LOGGER.info("Alliances Button: x={}, y={}, width={}, height={}, visible={}", 
                alliancesButton.getX(), alliancesButton.getY(), alliancesButton.getWidth(), alliancesButton.getHeight(), alliancesButton.visible);
        }
        if (coalitionsButton != null) {
            TerraboundClaimsMod.LOGGER.info("Coalitions Button: x={}, y={}, width={}, height={}, visible={}", 
                coalitionsButton.getX(), coalitionsButton.getY(), coalitionsButton.getWidth(), coalitionsButton.getHeight(), coalitionsButton.visible);
        }
    }

    /**
     * These input overrides only delegate to Screen, which routes clicks, key presses and typed
     * characters to the child widgets.
     */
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

    /**
     * Returning true lets the game pause while this screen is open in single-player.
     */
    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
