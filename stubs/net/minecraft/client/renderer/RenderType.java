// Stand-in for Minecraft 1.21.1's RenderType (the game client cannot be had here): named render types.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType lines() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
