// Stand-in for NeoForge's TriState (the loader cannot be had here): allow, deny, or leave to the default.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE,
    DEFAULT,
    FALSE;

    public boolean isFalse() {
        return this == FALSE;
    }
}
