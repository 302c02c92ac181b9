// Stand-in for Minecraft 1.21.1's Minecraft client (the game client cannot be had here): the open screen, the local
// player and the level it sees; screens open at 400 x 240.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;

public class Minecraft {
    public static final int WINDOW_WIDTH = 400;
    public static final int WINDOW_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
