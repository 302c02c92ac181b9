// Stand-in for Brigadier's CommandExceptionType (Brigadier cannot be had here): names the kind of a command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
