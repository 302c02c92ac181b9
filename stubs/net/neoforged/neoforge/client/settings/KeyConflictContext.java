// Stand-in for NeoForge's KeyConflictContext (the loader cannot be had here): where a key binding is active.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    UNIVERSAL,
    GUI,
    IN_GAME
}
