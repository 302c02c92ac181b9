// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf (the game cannot be had here): the play-phase buffer; no registry data travels here.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
