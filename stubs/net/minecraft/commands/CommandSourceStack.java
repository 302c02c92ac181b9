// Stand-in for Minecraft 1.21.1's CommandSourceStack (the game cannot be had here): who runs a command, a player or
// the server console.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The game's sendFailure colours the message red itself and stays quiet for silent sources, but
 * this stub passes the message on as given.
 */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw NOT_PLAYER.create();
        }
        return player;
    }

    public void sendFailure(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            server.sendChat("console", message.getString());
        }
    }
}
