/*
 * Shows a kingdom's coalition standing from a snapshot passed to the constructor, and turns button
 * presses into CoalitionActionPacket requests sent to the server. init() lays out widgets for one
 * of three cases (no kingdom, a kingdom outside any coalition, a kingdom inside one), while
 * render() draws text panels for the same case from the same fields. All snapshot fields are
 * final, so the screen keeps showing the state it was opened with after a packet is sent, until a
 * new instance is built. The Back button hands control to the screen given as parent.
 */
package com.dorrezo.claims.client.gui;

import com.dorrezo.claims.TerraboundClaimsMod;
import com.dorrezo.claims.network.CoalitionActionPacket;

import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class CoalitionScreen extends Screen {

    /**
     * Screen restored by the Back button; it is passed straight to setScreen.
     */
    private final Screen parentScreen;
    private final String kingdomName;
    private final boolean isOwner;
    private final String coalitionName;
    /**
     * Compared with the local player's UUID in init() to pick the founder controls, and shortened
     * for display in render().
     */
    private final UUID coalitionFounderUuid;
    /**
     * Both sets are iterated by init() and render() and only read here; an empty set gives no
     * rows.
     */
    private final Set<String> coalitionMemberKingdoms;
    private final Set<String> pendingCoalitionInvites;

    // UI Components
    private EditBox createCoalitionNameField;
    private Button createCoalitionButton;
    private EditBox inviteKingdomNameField;
    private Button inviteKingdomButton;
    private Button leaveCoalitionButton;
    private Button disbandCoalitionButton;


    /**
     * An empty kingdomName means the player has no kingdom, and an empty coalitionName means no
     * coalition; init() calls isEmpty() on both, so they are expected non-null.
     */
    public CoalitionScreen(Screen parentScreen, String kingdomName, boolean isOwner, String coalitionName,
                           UUID coalitionFounderUuid, Set<String> coalitionMemberKingdoms, Set<String> pendingCoalitionInvites) {
        super(Component.literal("Coalition Management"));
        this.parentScreen = parentScreen;
        this.kingdomName = kingdomName;
        this.isOwner = isOwner;
        this.coalitionName = coalitionName;
        this.coalitionFounderUuid = coalitionFounderUuid;
        this.coalitionMemberKingdoms = coalitionMemberKingdoms;
        this.pendingCoalitionInvites = pendingCoalitionInvites;
        TerraboundClaimsMod.LOGGER.info("CoalitionScreen Constructor: kingdomName='{}', isOwner={}, coalitionName='{}'", kingdomName, isOwner, coalitionName);
    }

    @Override
    protected void init() {
        super.init();
        // init() runs again when the window is resized, so old widgets are removed before the
        // layout is rebuilt.
        this.clearWidgets();

        int buttonWidth = 100;
        int buttonHeight = 20;
        int fieldWidth = 150;
        int fieldHeight = 20;
        // Centres a text field and a button placed side by side with a 5-pixel gap: for width 400,
        // startX = 200 - 125 = 75, so the field spans 75 to 225 and the button starts at 230.
        int startX = this.width / 2 - (buttonWidth + fieldWidth) / 2;
        int currentY = 30;

        // Back button
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(this.width / 2 - 50, this.height - 30, buttonWidth, buttonHeight).build());

        currentY += 25; // Start for other elements

        // A no-op button is used as a message label, and the early return leaves Back as the only
        // working control.
        if (kingdomName.isEmpty()) {
            addRenderableWidget(Button.builder(Component.literal("You must be in a kingdom to manage coalitions."), button -> {})
                    .bounds(this.width / 2 - 150, currentY, 300, buttonHeight).build());
            return;
        }

        // Outside a coalition, only a kingdom owner gets controls; a non-owner sees just the text
        // and Back.
        if (coalitionName.isEmpty()) {
            // Not in a coalition
            if (isOwner) {
                // Create Coalition section
                currentY += 10;
                createCoalitionNameField = addRenderableWidget(new EditBox(font, startX, currentY, fieldWidth, fieldHeight, Component.literal("New Coalition Name")));
                // The filter rejects any edit whose text would contain characters other than
                // letters, digits, '_' or '-', so the name sent never has spaces.
                createCoalitionNameField.setMaxLength(24);
                createCoalitionNameField.setFilter(s -> s.matches("[A-Za-z0-9_\\-]*"));
                // Focus goes to the name field so typing goes there without a click first.
                this.setFocused(createCoalitionNameField);

                createCoalitionButton = addRenderableWidget(Button.builder(Component.literal("Create Coalition"), button -> {
                    String name = createCoalitionNameField.getValue();
                    // An empty field sends nothing; the name is sent unchanged, with no '_' to
                    // space mapping, unlike the invite field.
                    if (!name.isEmpty()) {
                        PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.CREATE, name));
                    }
                }).bounds(startX + fieldWidth + 5, currentY, buttonWidth, buttonHeight).build());
                currentY += fieldHeight + 10;
            }

            // Pending Invites section (if any and current player is owner)
            if (isOwner && !pendingCoalitionInvites.isEmpty()) {
                currentY += 10;
                // Another click-free button serves as the heading for the invite rows.
                addRenderableWidget(Button.builder(Component.literal("Pending Invites:"), button -> {})
                        .bounds(this.width / 2 - 50, currentY, buttonWidth, buttonHeight).build());
                currentY += buttonHeight + 5;

                // Each invite gets one row of Accept and Decline buttons, each sending the invite
                // text exactly as received.
                for (String invite : pendingCoalitionInvites) {
                    addRenderableWidget(Button.builder(Component.literal("Accept " + invite), button -> {
                        PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.ACCEPT, invite));
                    }).bounds(startX, currentY, buttonWidth, buttonHeight).build());
                    addRenderableWidget(Button.builder(Component.literal("Decline " + invite), button -> {
                        PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.DECLINE, invite));
                    }).bounds(startX + buttonWidth + 5, currentY, buttonWidth, buttonHeight).build());
                    currentY += buttonHeight + 5;
                }
            }
        } else {
            // In a coalition
            currentY += 25*(3 + coalitionMemberKingdoms.size()); // Space for coalition details text
            // Widgets start below room reserved at 25 pixels per row for the three header panels
            // plus one row per member. Only the owner whose player UUID matches the founder gets
            // invite and disband; other owners and non-owners both get the same Leave button.
            if (isOwner) {
                // Coalition Owner/Member specific buttons
                if (Minecraft.getInstance().player.getUUID().equals(coalitionFounderUuid)) {
                    // Founder
                    currentY += 10;
                    // Same length limit and character filter as the create field.
                    inviteKingdomNameField = addRenderableWidget(new EditBox(font, startX, currentY, fieldWidth, fieldHeight, Component.literal("Kingdom to Invite")));
                    inviteKingdomNameField.setMaxLength(24);
                    inviteKingdomNameField.setFilter(s -> s.matches("[A-Za-z0-9_\\-]*"));

                    inviteKingdomButton = addRenderableWidget(Button.builder(Component.literal("Invite Kingdom"), button -> {
                        String name = inviteKingdomNameField.getValue();
                        if (!name.isEmpty()) {
                            // The filter forbids spaces, so '_' stands for one, as on the kingdom
                            // screens.
                            PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.INVITE, name.replace('_', ' ')));
                        }
                    }).bounds(startX + fieldWidth + 5, currentY, buttonWidth, buttonHeight).build());
                    currentY += fieldHeight + 10;

                    // Sends the current coalition name with the DISBAND action.
                    disbandCoalitionButton = addRenderableWidget(Button.builder(Component.literal("Disband Coalition"), button -> {
                        PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.DISBAND, coalitionName));
                    }).bounds(this.width / 2 - buttonWidth/2, currentY, buttonWidth, buttonHeight).build());
                    currentY += buttonHeight + 10;
                } else {
                    // Regular Member
                    currentY += 10;
                    leaveCoalitionButton = addRenderableWidget(Button.builder(Component.literal("Leave Coalition"), button -> {
                        PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.LEAVE, coalitionName));
                    }).bounds(this.width / 2 - buttonWidth/2, currentY, buttonWidth, buttonHeight).build());
                    currentY += buttonHeight + 10;
                }
            } else {
                // Regular Member (even if not owner)
                currentY += 10;
                leaveCoalitionButton = addRenderableWidget(Button.builder(Component.literal("Leave Coalition"), button -> {
                    PacketDistributor.sendToServer(new CoalitionActionPacket(CoalitionActionPacket.ActionType.LEAVE, coalitionName));
                }).bounds(this.width / 2 - buttonWidth/2, currentY, buttonWidth, buttonHeight).build());
                currentY += buttonHeight + 10;
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with an opaque black fill over the whole screen, so the
        // game world is hidden behind this screen.
        guiGraphics.fill(0, 0, width, height, 0xFF000000);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background above and the widgets first, so the text goes on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 5, 0xFFFFFF);

        // Text panels are 200 pixels wide and centred; each panel advances the text 17 pixels (15
        // plus 2), and each list line advances by the font line height plus 2.
        int textStartX = this.width / 2 - 100;
        int currentTextY = 30;
        int textPanelWidth = 200;
        int textPanelHeight = 15;
        int textPadding = 2;

        // Draw current kingdom name
        guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + this.font.lineHeight + textPadding, 0xCC202020);
        guiGraphics.drawString(this.font, "Your Kingdom: " + kingdomName, textStartX + textPadding, currentTextY, 0xFFFFFFFF);
        currentTextY += textPanelHeight + 2;

        if (!kingdomName.isEmpty()) {
            // Unlike init(), this branch also treats a null coalition name as not being in a
            // coalition.
            if (coalitionName != null && !coalitionName.isEmpty()) {
                // Draw current coalition info
                guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + this.font.lineHeight + textPadding, 0xCC202020);
                guiGraphics.drawString(this.font, "Coalition: " + coalitionName, textStartX + textPadding, currentTextY, 0xFFFFFF00);
                currentTextY += textPanelHeight + 2;

                guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + this.font.lineHeight + textPadding, 0xCC202020);
                // The founder shows as the first 8 characters of its UUID string plus "...", so
                // ab12cd34-… becomes "ab12cd34...". It is "N/A" when the UUID is null or equals
                // new UUID(0,0).
                String founderDisplay = (coalitionFounderUuid != null && !coalitionFounderUuid.equals(new UUID(0,0))) ?
                        coalitionFounderUuid.toString().substring(0, 8) + "..." : "N/A";
                guiGraphics.drawString(this.font, "Founder: " + founderDisplay, textStartX + textPadding, currentTextY, 0xFFFFFFFF);
                currentTextY += textPanelHeight + 2;

                guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + this.font.lineHeight + textPadding, 0xCC202020);
                guiGraphics.drawString(this.font, "Members (" + coalitionMemberKingdoms.size() + "):", textStartX + textPadding, currentTextY, 0xFFFFFFFF);
                currentTextY += textPanelHeight + 2;
                // Member names are indented 10 pixels further and drawn in grey without their own
                // panel background.
                for (String member : coalitionMemberKingdoms) {
                    guiGraphics.drawString(this.font, "  - " + member, textStartX + textPadding + 10, currentTextY, 0xFFAAAAAA);
                    currentTextY += this.font.lineHeight + 2;
                }
                currentTextY += 5; // Padding

            } else {
                // Not in a coalition
                guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + this.font.lineHeight + textPadding, 0xCC202020);
                guiGraphics.drawString(this.font, "Not in a Coalition", textStartX + textPadding, currentTextY, 0xFFCCCCCC);
                currentTextY += textPanelHeight + 2;
            }
        }

        // Display pending invites separately if not in a coalition and owner
        if (coalitionName.isEmpty() && isOwner && !pendingCoalitionInvites.isEmpty()) {
            // Lists invite names under a green heading, matching the case in which init() adds
            // Accept and Decline buttons.
            currentTextY += 10; // Extra padding
            guiGraphics.fill(textStartX, currentTextY - textPadding, textStartX + textPanelWidth, currentTextY + this.font.lineHeight + textPadding, 0xCC202020);
            guiGraphics.drawString(this.font, "Pending Invites (" + pendingCoalitionInvites.size() + "):", textStartX + textPadding, currentTextY, 0xFF00FF00);
            currentTextY += textPanelHeight + 2;
            for (String invite : pendingCoalitionInvites) {
                guiGraphics.drawString(this.font, "  - " + invite, textStartX + textPadding + 10, currentTextY, 0xFF00AA00);
                currentTextY += this.font.lineHeight + 2;
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
