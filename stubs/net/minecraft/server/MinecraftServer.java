// Stand-in for Minecraft 1.21.1's MinecraftServer (the game cannot be had here): the overworld, nether and end
// levels stored under one world folder, the player list, the command tree and the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Consumer<String> chatOutput;

    public MinecraftServer(Path worldDir, Consumer<String> chatOutput) {
        this.chatOutput = chatOutput;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldDir.resolve("DIM1")));
    }

    /** Announces the start and builds the command tree. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tickServer() {
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
    }

    /** Shows a chat line sent to a player, or to the console when the name is "console". */
    public void sendChat(String playerName, String message) {
        chatOutput.accept("[" + playerName + "] " + message);
    }
}
