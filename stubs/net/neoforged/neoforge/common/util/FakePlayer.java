// Stand-in for NeoForge's FakePlayer (the loader cannot be had here): a machine acting as a player, outside the player
// list; messages sent to it are dropped.
package net.neoforged.neoforge.common.util;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, String name) {
        super(level.getServer(), level, name);
    }

    @Override
    public void sendSystemMessage(Component message) {
    }
}
