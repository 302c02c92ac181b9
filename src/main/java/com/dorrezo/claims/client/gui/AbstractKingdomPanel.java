package com.dorrezo.claims.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/**
 * Base for a panel of kingdom widgets drawn inside a parent screen. The panel keeps its own widget
 * list; subclasses fill it in init and draw it in render. Input focus stays with parentScreen.
 */
public abstract class AbstractKingdomPanel {
    protected final Font font;
    protected final int width;
    protected final String kingdomName;
    protected final boolean isOwner;
    protected final Screen parentScreen;
    protected final List<GuiEventListener> widgets = new ArrayList<>();

    protected AbstractKingdomPanel(Minecraft minecraft, Font font, int width, int height, String kingdomName, boolean isOwner, Screen parentScreen) {
        this.font = font;
        this.width = width;
        this.kingdomName = kingdomName;
        this.isOwner = isOwner;
        this.parentScreen = parentScreen;
    }

    /**
     * Adds the widget to this panel's list and returns it, so a caller can keep a typed reference.
     */
    protected <T extends GuiEventListener> T addWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public abstract void init();

    public abstract void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks);
}
