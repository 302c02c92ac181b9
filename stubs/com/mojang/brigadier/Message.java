// Stand-in for Brigadier's Message (Brigadier cannot be had here): text that an error or hint shows.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
