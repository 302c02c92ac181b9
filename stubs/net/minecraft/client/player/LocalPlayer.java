// Stand-in for Minecraft 1.21.1's LocalPlayer (the game client cannot be had here): the client's own player; its
// inventory is the server player's, as if synced at once.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    /** The same player on the server, which the connection talks to. */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return serverPlayer.getItemInHand(hand);
    }
}
