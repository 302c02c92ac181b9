// Stand-in for NeoForge's InputEvent (the loader cannot be had here): a key was pressed on the client.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
    }
}
