// Stand-in for Minecraft 1.21.1's Camera (the game client cannot be had here): where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    public Camera(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }
}
