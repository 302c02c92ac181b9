/*
 * Event handler that adds the core kingdom commands and then the claim commands to the server's
 * command dispatcher.
 */
package com.dorrezo.claims.commands;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class KingdomCommands {
    private KingdomCommands() {}

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        KingdomCoreCommands.register(event.getDispatcher());
        ClaimCommands.register(event.getDispatcher());
    }
}
