// Stand-in for NeoForge's ClientPlayerNetworkEvent (the loader cannot be had here): the local player leaves the server.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
