// Stand-in for Minecraft 1.21.1's ClientLevel (the game cannot be had here): the client's view of the dimension its
// player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
