// Stand-in for Minecraft 1.21.1's ServerPlayer (the game cannot be had here): a player on the server; the chat it is
// sent goes to the server's chat output.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        server.sendChat(getName().getString(), message.getString());
    }
}
