// Stand-in for NeoForge's ModConfig (NeoForge cannot be had here): only the config type names a mod registers its spec under.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
